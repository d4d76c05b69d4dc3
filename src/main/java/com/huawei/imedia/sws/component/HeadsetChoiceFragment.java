/*
 * Shows the headset choices as a preference screen, with all of its items loaded from the
 * headset_choice_fragment XML resource.
 */
package com.huawei.imedia.sws.component;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.huawei.imedia.sws.R;

public class HeadsetChoiceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.headset_choice_fragment);
    }
}
