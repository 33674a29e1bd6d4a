/*
 * Shows the riddle submission terms. The OK button calls onBackPressed, so both OK and the back
 * key close the screen the same way, without an exit animation.
 */
package com.lanveto.blank.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lanveto.blank.R;

public class AddRiddleConditions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_riddle_conditions);

        Button okBtn = findViewById(R.id.okBtnTerms);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddRiddleConditions.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);

    }
}
