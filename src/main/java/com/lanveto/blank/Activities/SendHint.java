/*
 * Lets the player credit another player with a free hint by entering that player's six-character
 * code. A click uppercases the input and rejects it if its length is not six or if it equals the
 * player's own stored code. Otherwise AsyncCaller checks connectivity and reads blnkusers/<code>
 * once. If that entry exists, a transaction increments its hintsGained, the input is hidden, and a
 * preference is set. Because onCreate reads that preference, every later visit opens in the
 * hidden, congratulated state.
 */
package com.lanveto.blank.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.lanveto.blank.Models.BlnkUser;
import com.lanveto.blank.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class SendHint extends AppCompatActivity {

    EditText enterCodeEditText;
    Button submitBtn;
    TextView message;
    /**
     * Written by the click handler and read later inside the async and database callbacks.
     */
    String sixDigitCode;
    String HINT_SENT_PREF_NAME = "hintSentPrefName";//used to set a shared preference, whether the person has sent a hint or not yet.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_hint);
        //use this to check if it's your own six digit code.
        final String mySixDigitCode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("sixdigitcodepref", null);

        enterCodeEditText = findViewById(R.id.sixDigitCodeSendHint);
        submitBtn = findViewById(R.id.submitBtnSendHint);
        message = findViewById(R.id.messageSendHint);

        // Defaults to false when the preference was never written, so the input stays visible on a
        // first visit.
        boolean hintSent = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(HINT_SENT_PREF_NAME, false);
        if(hintSent){
            enterCodeEditText.setVisibility(View.INVISIBLE);
            submitBtn.setVisibility(View.INVISIBLE);
            message.setText("Congratulations! Your hint is on its way!");
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uppercasing makes input such as "ab12cd" become "AB12CD" before it is compared
                // and used as the database key.
                sixDigitCode = enterCodeEditText.getText().toString().toUpperCase();

                //check if length is valid
                if(sixDigitCode.length()!=6){
                    // Only the character count is checked, so "ABC123" passes and "12345" is
                    // rejected. Letters are allowed despite the wording.
                    message.setText("Invalid code. The code needs to have exactly 6 digits.");
                }
                //check if it's your own code
                else if(sixDigitCode.equals(mySixDigitCode)){
                    // If no own code is stored, mySixDigitCode is null, equals returns false, and
                    // the lookup proceeds.
                    message.setText("You cannot send a hint to yourself.");
                }//check the database if the code exists
                else {
                    new SendHint.AsyncCaller().execute();
                }
            }
        });

    }
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same keyboard handling as the other input screen: taps on empty space hide the soft
        // keyboard and the event is consumed.
        super.onTouchEvent(event);
        // Get context activity using getSystemService() and call hideSoftInputFromWindow()
        InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Shows a blocking dialog, probes for a reachable web page in the background, then on the UI
     * thread runs the database lookup or reports no connection.
     */
    private class AsyncCaller extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog progress;
        boolean hasInternetConnection;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            //  Code running in UI thread
            progress = new ProgressDialog(SendHint.this);
            progress.setTitle("Please wait");
            progress.setMessage("So what's up?");
            // Non-cancelable, so the user cannot start a second lookup while this one is running.
            progress.setCancelable(false);
            progress.show();
        }


        @Override
        protected  Void  doInBackground(Void... params)
        {
            //here, check for internet connection: an active network and a reachable web page.
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // An attached network is not proof of Internet access, so an HTTP request confirms it.
            boolean isNetworkAvailable = activeNetworkInfo != null;

            if(isNetworkAvailable){
                HttpURLConnection urlc = null;
                try {
                    urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
                    urlc.setRequestProperty("User-Agent", "Test");
                    urlc.setRequestProperty("Connection", "close");
                    urlc.setConnectTimeout(1500);
                    urlc.connect();
                    // Only an HTTP 200 within the 1.5-second connect timeout counts as online.
                    hasInternetConnection = (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
                } catch (IOException e) {
                    // Any I/O failure, including a timeout, leaves the flag false and leads to the
                    // no-connection message.
                    hasInternetConnection = false;
                } finally {
                    if (urlc != null) {
                        // Runs whether or not the request succeeded, so the connection is always
                        // released.
                        urlc.disconnect();
                    }
                }
            }else {
                hasInternetConnection = false;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            //  check if there is Internet connection.

            if (hasInternetConnection) {
                //you got internet. so you can check what's up?
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                final DatabaseReference blnkUsersRef = database.getReference("blnkusers");
                // A single-value listener fetches the node once and then detaches, so this
                // callback runs at most once per lookup.
                blnkUsersRef.child(sixDigitCode).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        System.out.println("MPIKE!!!");
                        // True only when the node under the entered code holds data, which is how
                        // the code is judged to belong to a user.
                        if (snapshot.exists()) {
                            //in one transaction, so that hints sent at the same time all count
                            blnkUsersRef.child(sixDigitCode).runTransaction(new Transaction.Handler() {
                                @Override
                                public Transaction.Result doTransaction(MutableData currentData) {
                                    // A first run can see null from the local cache even though
                                    // the node exists. Returning it unchanged lets the server
                                    // reject the attempt and retry with the real value.
                                    if (currentData.getValue() == null) {
                                        return Transaction.success(currentData);
                                    }
                                    //retrieve hintsGained and add 1
                                    int hintsGainedFB = Integer.parseInt(String.valueOf(currentData
                                            .child("hintsGained").getValue()));
                                    // The stored value arrives as a number and is turned into a
                                    // string and parsed. For example, a stored 3 becomes "3", then
                                    // 3, then 4 after the increment.
                                    hintsGainedFB++;
                                    BlnkUser newBlnkUser = new BlnkUser(hintsGainedFB);
                                    //write the incremented hint count back to the user's entry
                                    currentData.setValue(newBlnkUser);
                                    return Transaction.success(currentData);
                                }

                                @Override
                                public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                                }
                            });
                            // Puts the screen in the same hidden state that onCreate sets up when
                            // the preference is true.
                            enterCodeEditText.setVisibility(View.INVISIBLE);
                            submitBtn.setVisibility(View.INVISIBLE);
                            message.setText("Congratulations! Your hint is on its way!");
                            //after sending a hint set a SharedPreference that you have sent a hint.
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                    .edit().putBoolean(HINT_SENT_PREF_NAME, true).apply();
                        } else {
                            //no user with this code
                            message.setText("There is no user corresponding to this code. Please try again.");
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                        // Called when the read is denied or fails, which leaves the entry
                        // untouched.
                        message.setText("The code could not be checked. Please try again.");
                    }
                });
            } else {
                message.setText("Someone's got no Internet connection.");
                System.out.println("No money no honey");
            }

            // Closes the dialog as soon as the connectivity result is known; the lookup callbacks
            // update the message afterwards.
            progress.dismiss();
        }

    }
}
