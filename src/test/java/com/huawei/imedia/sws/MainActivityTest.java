/*
 * Starts the main activity and checks that its preference list, in the ll_earphone_mode container,
 * holds the four play-mode rows as SwsCheckBoxPreference, and that the action bar shows the
 * title_name string.
 */
package com.huawei.imedia.sws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceFragment;

import com.huawei.imedia.sws.preference.SwsCheckBoxPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsFourPlayModeRows() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.ll_earphone_mode);
        String[] keys = {"play_mode_auto", "play_mode_3d", "play_mode_hifi", "play_mode_standard"};
        for (String key : keys) {
            assertTrue(fragment.findPreference(key) instanceof SwsCheckBoxPreference);
        }
        assertEquals(activity.getString(R.string.title_name), activity.getActionBar().getTitle());
    }
}
