/*
 * Lets the user submit a riddle and its answer to the shared database. A submit click checks that
 * the riddle is not empty, then starts AsyncCaller. AsyncCaller shows a blocking progress dialog,
 * probes real Internet access on a background thread, and then writes a NewRiddle on the UI
 * thread. The riddle and answer fields are filled by the click and read later by onPostExecute, so
 * the write uses the text as it was at click time. Tapping an empty area hides the soft keyboard.
 */
package com.lanveto.blank.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lanveto.blank.Models.NewRiddle;
import com.lanveto.blank.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddRiddle extends AppCompatActivity {
    EditText riddleEdit, answerEdit;
    /**
     * Set on each submit click and read by AsyncCaller.onPostExecute. The non-cancelable dialog
     * keeps them from changing while a submit is in flight.
     */
    String riddle, answer;
    TextView message;
    boolean doesItHaveInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_riddle);

        riddleEdit = findViewById(R.id.riddleEditAdd);
        answerEdit = findViewById(R.id.answerEditAdd);
        Button submitBtn = findViewById(R.id.submitBtn);
        message = findViewById(R.id.messageLblAdd);
        Button termsBtn = findViewById(R.id.termsBtnAdd);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                riddle = riddleEdit.getText().toString();
                answer = answerEdit.getText().toString();
                //first of check if the riddle is valid. if it is then do the async task. if not show a message.
                if (riddle.length()== 0){
                    // Only the riddle is checked, so an empty answer is accepted and saved.
                    message.setText("The riddle must be at least 1 character long.");
                }else {
                    // A new task is created per click because an AsyncTask instance can be
                    // executed only once.
                    new AddRiddle.AsyncCaller().execute();
                }
            }
        });
        termsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            //after click moves to terms&conditions activity.
                AddRiddle.this.startActivity(new Intent(AddRiddle.this, AddRiddleConditions.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
    }

    /**
     * Runs in three steps: onPreExecute on the UI thread shows the dialog, doInBackground on a
     * worker thread sets hasInternetConnection, and onPostExecute on the UI thread reads that flag
     * and acts.
     */
    private class AsyncCaller extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog progress;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the UI thread.
         */
        boolean hasInternetConnection;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            //  Code running in UI thread
            progress = new ProgressDialog(AddRiddle.this);
            progress.setTitle("Please wait");
            progress.setMessage("So what's up?");
            // Non-cancelable, so back cannot dismiss it and the user cannot submit again until
            // onPostExecute closes it.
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
            // A non-null active network only means a network is attached, not that it reaches the
            // Internet, hence the HTTP probe that follows.
            boolean isNetworkAvailable = activeNetworkInfo != null;

            if(isNetworkAvailable){
                HttpURLConnection urlc = null;
                try {
                    urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
                    urlc.setRequestProperty("User-Agent", "Test");
                    urlc.setRequestProperty("Connection", "close");
                    // Limits only the connect phase to 1.5 seconds; no read timeout is set.
                    urlc.setConnectTimeout(1500);
                    urlc.connect();
                    // Only a 200 response counts as online; any other status leaves the flag
                    // false.
                    hasInternetConnection = (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
                } catch (IOException e) {
                    // Any I/O failure, including a connect timeout, is treated as having no
                    // Internet.
                    hasInternetConnection = false;
                } finally {
                    if (urlc != null) {
                        // Runs on both the success and failure paths so the probe connection is
                        // always released.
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
                Calendar c = Calendar.getInstance();
                // Second-precision local time, so riddles sent in the same second share one date
                // child and are kept apart by their push keys.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c.getTime());
                System.out.println("Async class acomplished");
                System.out.println(doesItHaveInternet);
                NewRiddle newRiddle = new NewRiddle(riddle, answer);
                // Write the new riddle to the database, under the current date and time and a key of its own
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                DatabaseReference myRef = database.getReference("newriddles");

                // push() creates a unique key under the date child. setValue completes
                // asynchronously, so the listener runs after this method has already dismissed the
                // dialog.
                myRef.child(formattedDate).push().setValue(newRiddle, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                        if (error != null) {
                            System.out.println("Data not saved");
                            message.setText("Your riddle could not be saved. Please try again.");
                        } else {
                            System.out.println("Data saved successfully.");
                            message.setText("Thank you for your help! You are part of the team now!");
                            // The inputs are cleared only on success, so after a failed save the
                            // user can resend the same text.
                            riddleEdit.setText("");
                            answerEdit.setText("");
                        }
                    }
                });
            } else {
                message.setText("Someone's got no Internet connection.");
                System.out.println("No money no honey");
            }
            // Dismissed on both branches once the connectivity result is known, without waiting
            // for the database write.
            progress.dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives touches that no child view consumed, such as taps on empty space. Returning
        // true marks the event as handled.
        super.onTouchEvent(event);
        // Get context activity using getSystemService() and call hideSoftInputFromWindow()
        InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        return true;
    }
}
