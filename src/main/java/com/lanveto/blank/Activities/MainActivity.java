/*
 * Shows the main screen, whose three buttons each start another screen with no transition
 * animation, and registers the device on its first start. When no code is saved under
 * sixdigitcodepref, it opens InternetNeededDialog if there is no active network. Otherwise it
 * draws a random six-character code and writes a BlnkUser with zero hints under blnkusers/<code>.
 * The code is saved to the default preferences only after that write reports success, so a failed
 * write leaves nothing saved and the next start tries again.
 */
package com.lanveto.blank.Activities;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lanveto.blank.Models.BlnkUser;
import com.lanveto.blank.R;

import java.security.SecureRandom;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        opensOnClick(R.id.addRiddleBtnMain, AddRiddle.class);
        opensOnClick(R.id.sendHintBtnMain, SendHint.class);
        opensOnClick(R.id.addFreeHintsBtnMain, AddFreeHintsActivity.class);

        //on the first start the user gets a six digit code, registered in the database
        String sixDigitCode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("sixdigitcodepref", null);
        if (sixDigitCode == null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // Only the device's network state is checked here; null means there is no active
            // network at all.
            if (connectivityManager.getActiveNetworkInfo() == null) {
                startActivity(new Intent(this, InternetNeededDialog.class));
            } else {
                createSixDigitCode();
            }
        }
    }

    private void createSixDigitCode() {
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder code = new StringBuilder();
        // Each of the six characters is one of 36, so there are 36^6 = 2,176,782,336 possible
        // codes.
        for (int i = 0; i < 6; i++) {
            code.append(characters.charAt(random.nextInt(characters.length())));
        }
        final String sixDigitCode = code.toString();
        FirebaseDatabase.getInstance().getReference("blnkusers").child(sixDigitCode).setValue(new BlnkUser(0), new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                //keep the code only once the database holds it
                if (error == null) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit().putString("sixdigitcodepref", sixDigitCode).apply();
                }
            }
        });
    }

    private void opensOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the anonymous listener, this would mean the listener, so the activity is
                // named outright.
                MainActivity.this.startActivity(new Intent(MainActivity.this, screen).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
    }
}
