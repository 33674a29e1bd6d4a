/*
 * Shows the player's own six-digit code, read from default shared preferences, and lets them share
 * it. The share button sends it as plain text through a system chooser so a friend can enter it.
 * If no code was ever stored, the code view and share button are hidden and an explanation is
 * shown instead.
 */
package com.lanveto.blank.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanveto.blank.R;

public class AddFreeHintsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_free_hints);
        //get my six digit code and display it
        TextView sixDigitCodeTextView = findViewById(R.id.sixDigitCodeTextView);
        TextView textBAddFreeHints = findViewById(R.id.textBAddFreeHints);
        // Returns null when the preference was never written, which is the case the check below
        // handles.
        final String sixDigitCode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("sixdigitcodepref", null);
        sixDigitCodeTextView.setText(sixDigitCode);
        //share button
        ImageButton shareBtn = findViewById(R.id.shareBtnAddFreeHints);
        if(sixDigitCode==null){
            sixDigitCodeTextView.setVisibility(View.INVISIBLE);
            shareBtn.setVisibility(View.INVISIBLE);
            textBAddFreeHints.setText("You do not have a six digit code created for you. You need to check your internet connection and relaunch the app.".toUpperCase());
        }

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                // sixDigitCode is captured from onCreate, so the shared text always holds the code
                // read when the screen opened.
                String shareBody = "I need your help to solve more riddles and finish BLNK! Download BLNK: https://riddle-game.example/download . Don't forget to enter my personal six digit code '"+sixDigitCode+"' so I could earn a free hint!";
                myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser lets the user pick any app that accepts ACTION_SEND with text/plain.
                startActivity(Intent.createChooser(myIntent, "Ask a friend using"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // Passing 0 for both animations right after finish closes the screen with no exit
        // transition.
        overridePendingTransition(0, 0);
    }
}
