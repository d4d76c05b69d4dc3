/*
 * Shows two HeadSetBasePreference entries, a style list and a model list, loaded from the
 * headset_fragment XML. The fragment is the click listener of both, and a click in one calls
 * clearIndex on the other. setViewEnable turns the whole preference screen on or off.
 */
package com.huawei.imedia.sws.component;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.huawei.imedia.sws.R;
import com.huawei.imedia.sws.preference.HeadSetBasePreference;

/**
 * Product model and style subclass
 *
 */
public class HeadSetFragment extends PreferenceFragment implements HeadSetBasePreference.OnClickListener {
    private static final String STYLE_PREFERENCE_KEY = "HeadStylePreference";

    private static final String MODEL_PREFERENCE_KEY = "HeadModelPreference";

    private HeadSetBasePreference stylePreference;

    private HeadSetBasePreference modelPreference;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.headset_fragment);
        initPreferences();
    }

    /**
     * Must run after addPreferencesFromResource in onCreate; otherwise findPreference finds
     * nothing and setListener is called on null.
     */
    private void initPreferences() {
        stylePreference = (HeadSetBasePreference) findPreference(STYLE_PREFERENCE_KEY);
        modelPreference = (HeadSetBasePreference) findPreference(MODEL_PREFERENCE_KEY);
        stylePreference.setListener(this);
        modelPreference.setListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is available here because onActivityCreated runs after the fragment's view is
        // created; android.R.id.list is the list that PreferenceFragment fills.
        ListView listView = getView().findViewById(android.R.id.list);
        listView.setDivider(null);
    }

    @Override
    public void onclick(Preference preference, int position) {
        // Chooses the other preference by the clicked key; the position argument is not used, and
        // a key other than the two known ones changes nothing.
        switch (preference.getKey()) {
            case STYLE_PREFERENCE_KEY:
                modelPreference.clearIndex();
                break;
            case MODEL_PREFERENCE_KEY:
                stylePreference.clearIndex();
                break;
            default:
                break;
        }
    }

    public void setViewEnable(boolean isEnable) {
        getPreferenceScreen().setEnabled(isEnable);
    }
}
