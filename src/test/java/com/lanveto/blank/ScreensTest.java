/*
 * Drives each screen under Robolectric against the in-memory database, checking what each screen
 * shows, which screen it starts and what it stores. The ConnectivityManager shadow reports a
 * network. Java's HTTP proxy properties send requests either to a local server that answers 200 to
 * everything or to a port where nothing listens. AsyncTask work waits on a paused executor until
 * click() runs it, and database answers wait on the main looper until it is idled, so every check
 * follows click() or read().
 */
package com.lanveto.blank;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.firebase.database.*;
import com.lanveto.blank.Activities.*;
import com.lanveto.blank.Models.BlnkUser;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.*;
import java.net.*;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static android.view.View.INVISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The screens through the app's own activities, the database stand-in and a local proxy for the web.
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String NO_INTERNET = "Someone's got no Internet connection.";
    private static final String HINT_SENT = "Congratulations! Your hint is on its way!";
    private static ServerSocket web;
    /**
     * A port that was free and then released, so a proxy pointed there refuses connections, which
     * the screens report as NO_INTERNET.
     */
    private static int closedPort;
    /**
     * Replaces AsyncTask's executor, so background work runs only when click() calls runAll, and
     * work from several clicks can queue up and run together.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private final DatabaseReference users = FirebaseDatabase.getInstance().getReference("blnkusers");
    private SharedPreferences prefs;

    // the internet check goes through this proxy, which answers 200 to any request
    @BeforeClass
    public static void startWeb() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed at once so that nothing
        // listens there.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }
        web = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                // One thread serves one connection at a time, and each socket closes once its
                // answer is written.
                try (Socket socket = web.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads and drops the request head up to the blank line before replying.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                    // Content-Length 0 lets the client finish at once, without waiting for a body.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
                } catch (IOException e) {
                    // A failed connection is only logged, and the loop goes on to the next one.
                    e.printStackTrace();
                }
            }
        });
        // The loop never ends, so the thread must be a daemon for the JVM to exit after the tests.
        thread.setDaemon(true);
        thread.start();
    }

    @Before
    public void setUp() {
        internet(true);
        ShadowPausedAsyncTask.overrideExecutor(executor);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The database is one static tree for the whole process, so entries from earlier tests
        // would remain without these two clears.
        users.setValue(null);
        FirebaseDatabase.getInstance().getReference("newriddles").setValue(null);
    }

    private static void internet(boolean on) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(on ? web.getLocalPort() : closedPort));
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs the queued AsyncTask work first and then idles the main looper, so results and
        // database answers posted by that work are delivered before the caller checks anything.
        executor.runAll();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static Intent next(Activity screen) {
        // Takes the next started intent off Robolectric's list, so each call sees one start, and a
        // call with none left gives null.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Object read(String path) {
        // A one-slot array, because the anonymous listener can capture only effectively final
        // locals; it stays null when nothing is stored at the path.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // The answer is posted to the main looper, so it arrives only once the looper is idled.
        shadowOf(getMainLooper()).idle();
        return value[0];
    }

    @Test
    public void startRegistersACodeOnceAndOpensTheScreens() {
        MainActivity main = open(MainActivity.class);
        String code = prefs.getString("sixdigitcodepref", null);
        // The code is passed as the message, so a failed match shows it.
        assertTrue(code, code.matches("[A-Z0-9]{6}"));
        // The int is stored as given, so it reads back as Integer 0.
        assertEquals(0, read("blnkusers/" + code + "/hintsGained"));
        open(MainActivity.class);
        assertEquals(code, prefs.getString("sixdigitcodepref", null));
        // One entry under blnkusers shows that the second start registered nothing more.
        assertEquals(1, ((Map<?, ?>) read("blnkusers")).size());

        click(main, R.id.addRiddleBtnMain);
        assertEquals(AddRiddle.class.getName(), next(main).getComponent().getClassName());
        click(main, R.id.sendHintBtnMain);
        assertEquals(SendHint.class.getName(), next(main).getComponent().getClassName());
        click(main, R.id.addFreeHintsBtnMain);
        assertEquals(AddFreeHintsActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void startWithoutNetworkAsksForInternet() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = open(MainActivity.class);
        assertEquals(InternetNeededDialog.class.getName(), next(main).getComponent().getClassName());
        // With no active network, neither the preference nor the database gets a code.
        assertNull(prefs.getString("sixdigitcodepref", null));
        assertNull(read("blnkusers"));
    }

    private String submit(AddRiddle screen, String riddle) {
        type(screen, R.id.riddleEditAdd, riddle);
        type(screen, R.id.answerEditAdd, "A piano");
        click(screen, R.id.submitBtn);
        return text(screen, R.id.messageLblAdd);
    }

    @Test
    public void addRiddleStoresItThanksAndClears() {
        AddRiddle screen = open(AddRiddle.class);
        assertEquals("Thank you for your help! You are part of the team now!", submit(screen, "What has keys?"));
        // The joined text is empty only when both fields were cleared.
        assertEquals("", text(screen, R.id.riddleEditAdd) + text(screen, R.id.answerEditAdd));
        // The same riddle again, most likely sent within the same second as the first.
        submit(screen, "What has keys?");
        Map<?, ?> riddles = (Map<?, ?>) read("newriddles");
        String key = (String) riddles.keySet().iterator().next();
        // Top-level keys are date times in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(key, key.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Each date-time entry holds riddles under keys of their own; the first one is read here.
        Map<?, ?> riddle = (Map<?, ?>) ((Map<?, ?>) riddles.get(key)).values().iterator().next();
        assertEquals("What has keys?", riddle.get("riddle"));
        assertEquals("A piano", riddle.get("answer"));
        // both riddles stay, even when sent within the same second
        assertEquals(2, riddles.values().stream().mapToInt(second -> ((Map<?, ?>) second).size()).sum());
    }

    @Test
    public void addRiddleRefusesAnEmptyRiddleAndNeedsInternet() {
        AddRiddle screen = open(AddRiddle.class);
        assertEquals("The riddle must be at least 1 character long.", submit(screen, ""));
        internet(false);
        assertEquals(NO_INTERNET, submit(screen, "What has keys?"));
        // null shows that neither the refused empty riddle nor the offline one was stored.
        assertNull(read("newriddles"));
    }

    @Test
    public void termsOpenFromAddRiddleAndOkCloses() {
        AddRiddle screen = open(AddRiddle.class);
        click(screen, R.id.termsBtnAdd);
        // The terms screen is built from the intent that AddRiddle started, so it gets whatever
        // extras AddRiddle put in.
        AddRiddleConditions terms = Robolectric.buildActivity(AddRiddleConditions.class, next(screen)).setup().get();
        click(terms, R.id.okBtnTerms);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void freeHintsShowsAndSharesTheCode() {
        // commit writes at once, so the code is saved before onCreate reads it.
        prefs.edit().putString("sixdigitcodepref", "K7Q2ZD").commit();
        AddFreeHintsActivity screen = open(AddFreeHintsActivity.class);
        assertEquals("K7Q2ZD", text(screen, R.id.sixDigitCodeTextView));
        click(screen, R.id.shareBtnAddFreeHints);
        // The started intent carries the ACTION_SEND intent under EXTRA_INTENT, as a chooser does.
        Intent share = next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("'K7Q2ZD'"));
    }

    @Test
    public void freeHintsWithoutACodeSaysSo() {
        AddFreeHintsActivity screen = open(AddFreeHintsActivity.class);
        assertEquals(INVISIBLE, screen.findViewById(R.id.sixDigitCodeTextView).getVisibility());
        assertEquals(INVISIBLE, screen.findViewById(R.id.shareBtnAddFreeHints).getVisibility());
        assertTrue(text(screen, R.id.textBAddFreeHints).startsWith("YOU DO NOT HAVE A SIX DIGIT CODE"));
    }

    private String send(SendHint screen, String code) {
        type(screen, R.id.sixDigitCodeSendHint, code);
        click(screen, R.id.submitBtnSendHint);
        return text(screen, R.id.messageSendHint);
    }

    @Test
    public void sendHintGivesTheFriendAHintOnce() {
        users.child("FRND42").setValue(new BlnkUser(2));
        SendHint screen = open(SendHint.class), other = open(SendHint.class);
        type(other, R.id.sixDigitCodeSendHint, "FRND42");
        // Clicked without click(), so its work stays queued, and send() below runs both screens'
        // work in one runAll.
        other.findViewById(R.id.submitBtnSendHint).performClick();
        // The lower-case code is accepted as FRND42.
        assertEquals(HINT_SENT, send(screen, "frnd42"));
        // two hints sent at the same time both count
        assertEquals(4, read("blnkusers/FRND42/hintsGained"));
        assertEquals(INVISIBLE, screen.findViewById(R.id.sixDigitCodeSendHint).getVisibility());
        SendHint again = open(SendHint.class);
        // A new screen still shows the hint as sent and hides submit, so a second hint cannot be
        // sent from it.
        assertEquals(INVISIBLE, again.findViewById(R.id.submitBtnSendHint).getVisibility());
        assertEquals(HINT_SENT, text(again, R.id.messageSendHint));
    }

    @Test
    public void sendHintRefusesBadCodes() {
        users.child("FRND42").setValue(new BlnkUser(2));
        prefs.edit().putString("sixdigitcodepref", "K7Q2ZD").commit();
        SendHint screen = open(SendHint.class);
        assertEquals("Invalid code. The code needs to have exactly 6 digits.", send(screen, "FRND4"));
        // The own-code check ignores case.
        assertEquals("You cannot send a hint to yourself.", send(screen, "k7q2zd"));
        assertEquals("There is no user corresponding to this code. Please try again.", send(screen, "NOBODY"));
        internet(false);
        assertEquals(NO_INTERNET, send(screen, "FRND42"));
        assertEquals(2, read("blnkusers/FRND42/hintsGained"));
    }

    @Test
    public void internetDialogClosesTheAppWhenLeft() {
        // pause() stands for leaving the dialog, which then finishes itself.
        InternetNeededDialog dialog = Robolectric.buildActivity(InternetNeededDialog.class).setup().pause().get();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aTouchOutsideTheInputsHidesTheKeyboard() {
        for (Activity screen : new Activity[]{open(AddRiddle.class), open(SendHint.class)}) {
            InputMethodManager keyboard = screen.getSystemService(InputMethodManager.class);
            View input = screen.findViewById(screen instanceof AddRiddle ? R.id.riddleEditAdd : R.id.sixDigitCodeSendHint);
            shadowOf(screen).setCurrentFocus(input);
            keyboard.showSoftInput(input, 0);
            // A down touch at 0,0 reaches the activity itself rather than an input, and it must
            // hide the keyboard that showSoftInput opened.
            screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertFalse(shadowOf(keyboard).isSoftInputVisible());
        }
    }

    @Test
    public void backFinishesEachScreen() {
        // A raw Class array, since Java cannot create arrays of a generic type.
        for (Class<? extends Activity> type : new Class[]{AddRiddle.class, AddRiddleConditions.class, AddFreeHintsActivity.class, SendHint.class}) {
            Activity screen = open(type);
            screen.onBackPressed();
            assertTrue(type.getName(), screen.isFinishing());
        }
    }
}
