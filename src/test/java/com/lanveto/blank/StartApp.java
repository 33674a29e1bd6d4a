/*
 * Runs MainActivity through its full setup under Robolectric and prints the text of every TextView
 * on the first screen, button labels included, since Button is a TextView. Starting it also runs
 * the first-start registration, here against the in-memory database.
 */
package com.lanveto.blank;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.blank.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app as a phone would, under Robolectric (mvn test -Dtest=StartApp): prints the
// texts that the first screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth first, in child order, so texts print in the order the layout holds them.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
