/*
 * Builds the about screen's preference list from a single XML resource when the fragment is
 * created.
 */
package com.huawei.imedia.sws.component;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.huawei.imedia.sws.R;

/**
 * The about screen's content.
 */
public class HistenInfoFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.histen_info_preference_fragement);
    }
}
