/*
 * Drives EqualizerActivity in tests the way a person would, through list rows, bars, menu items
 * and dialogs. It shares one application, its shadowed audio manager and its preferences with the
 * tests, so those can assert on what was sent and stored. restartWith writes preferences and
 * reruns the application's onCreate, so it must come before open for the activity to see the new
 * state. Each helper that acts ends by idling the main looper, so posted work and broadcasts have
 * run before the next assertion.
 */
package com.huawei.imedia.sws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.imedia.sws.adapter.Style;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The equalizer screen in tests, used through its views and menu as a person would. */
final class EqScreen {
    /**
     * Index i is the bar whose stored and sent value the tests read under HP_EQ(i + 1).
     */
    static final int[] BARS = {R.id.csr1, R.id.csr2, R.id.csr3, R.id.csr4, R.id.csr5,
            R.id.csr6, R.id.csr7, R.id.csr8, R.id.csr9, R.id.csr10};

    final GlobalVal app = (GlobalVal) RuntimeEnvironment.getApplication();
    final AudioManager audio = app.getSystemService(AudioManager.class);
    final SharedPreferences prefs = app.getSharedPreferences(GlobalVal.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    /**
     * Null until open is called; every helper that finds views needs it set.
     */
    EqualizerActivity activity;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void plugHeadphone() {
        MainScreen.plug(AudioDeviceInfo.TYPE_WIRED_HEADPHONES);
    }

    /** Stores values as an earlier run would have left them, then starts the app again. */
    void restartWith(Object... keyValues) {
        SharedPreferences.Editor editor = prefs.edit();
        // Takes key and value pairs; an odd count throws, and a value that is not an Integer or
        // String must be a String array, otherwise the cast throws. With no arguments it only
        // restarts the application.
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value instanceof Integer) {
                editor.putInt((String) keyValues[i], (Integer) value);
            } else if (value instanceof String) {
                editor.putString((String) keyValues[i], (String) value);
            } else {
                editor.putStringSet((String) keyValues[i], new HashSet<>(Arrays.asList((String[]) value)));
            }
        }
        // commit writes synchronously, so the onCreate below reads the new values.
        editor.commit();
        app.onCreate();
    }

    EqScreen open() {
        activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        idle();
        return this;
    }

    View row(int position) {
        // getChildAt counts only visible children, so positions match preference order only while
        // the list is unscrolled; the tests use 0 for the style row, 1 for the curve and 3 for the
        // bass.
        return ((ListView) activity.findViewById(android.R.id.list)).getChildAt(position);
    }

    VerticalDiscreteSeekBar bar(int band) {
        return activity.findViewById(BARS[band]);
    }

    String summary() {
        return ((TextView) row(0).findViewById(android.R.id.summary)).getText().toString();
    }

    String param(String key) {
        // Returns the last value set for the key, or null if none was set.
        return shadowOf(audio).getParameter(key);
    }

    /** Presses on the view at x1, y1, moves to x2, y2 and lets go there. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // All three events share one down time and are 10 ms apart; there is a single move,
        // straight to the end point, where the release happens too.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    void dragBarToTop(int band) {
        View bar = bar(band);
        // y 0 is above the track, so outside RTL the bar goes to its minimum progress, which the
        // tests see stored as 240.
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() / 2f, 0);
    }

    MenuItem menuItem(int id) {
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    void tapMenu(int id) {
        MenuItem item = menuItem(id);
        // Asserting first makes tapping a hidden or disabled item fail the test instead of
        // selecting it anyway.
        assertTrue(item.isVisible() && item.isEnabled());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the style row and returns the names its dialog lists. */
    List<String> openStyles() {
        row(0).performClick();
        idle();
        ListView list = dialog().findViewById(R.id.lv_eqstyle);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item must be a Style, or the cast throws.
            names.add(((Style) list.getAdapter().getItem(i)).getTitle());
        }
        return names;
    }

    void chooseStyle(int position) {
        openStyles();
        AlertDialog dialog = dialog();
        // Picking an item may close the dialog, so the positive button is pressed only if it is
        // still showing.
        shadowOf((ListView) dialog.findViewById(R.id.lv_eqstyle)).performItemClick(position);
        if (dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    static EditText nameField() {
        return dialog().findViewById(R.id.et_content);
    }

    static void enterName(String name) {
        nameField().setText(name);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for the writer thread of the saved styles, then compares what it stored. */
    void assertSaved(String... entries) throws InterruptedException {
        Set<String> expected = new HashSet<>(Arrays.asList(entries));
        // Polls up to 200 times at 10 ms, about two seconds, then lets the final assertion report
        // any difference.
        for (int i = 0; i < 200 && !expected.equals(prefs.getStringSet("SAVE_SET", null)); i++) {
            Thread.sleep(10);
        }
        assertEquals(expected, prefs.getStringSet("SAVE_SET", null));
    }

    /** A preset string: ten bands of the given value, one band changed, then the bass. */
    static String preset(int band, int bandValue, int others) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            b.append(i == band ? bandValue : others).append(',');
        }
        // preset(0, 240, 120) gives "240," followed by nine "120," and then "100".
        return b.append(100).toString();
    }
}
