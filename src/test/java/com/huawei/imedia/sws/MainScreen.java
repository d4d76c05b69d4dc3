/*
 * Acts on the running application through Robolectric shadows. It adds output devices to the
 * shadowed AudioManager and reads back parameters the app set on it. It also clicks a preference's
 * row the way the list would, passing the row view the adapter builds. Actions that change state
 * idle the main looper, so listeners and posted work run before the caller checks the result.
 */
package com.huawei.imedia.sws;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.shadows.AudioDeviceInfoBuilder;

/**
 * What a person does on the phone: plug a device in, tap a row of a preference list.
 */
final class MainScreen {
    private MainScreen() {
    }

    static AudioDeviceInfo plug(int deviceType) {
        AudioManager audioManager = GlobalVal.getContext().getSystemService(AudioManager.class);
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(deviceType).build();
        shadowOf(audioManager).addOutputDevice(device, true);
        // Idling delivers the device-added callback to registered listeners before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    static String sent(String key) {
        AudioManager audioManager = GlobalVal.getContext().getSystemService(AudioManager.class);
        return shadowOf(audioManager).getParameter(key);
    }

    static PreferenceFragment fragment(Activity activity, int containerId) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(containerId);
    }

    /** Taps the list row of the preference with this key; false when the list does not show it. */
    static boolean tap(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // The adapter's own row view is passed so click handlers get a real view; only the
                // first row with the key is tapped.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }
}
