/*
 * Shows a notice that Internet is needed. When it is paused, finishAffinity closes it together
 * with the activities below it in the task that share its affinity.
 */
package com.lanveto.blank.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanveto.blank.R;

public class InternetNeededDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_needed_dialog);
    }
    @Override
    protected void onPause() {
        super.onPause();
        finishAffinity();
    }
}
