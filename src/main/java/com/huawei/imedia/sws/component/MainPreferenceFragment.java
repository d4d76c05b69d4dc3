/*
 * Builds the main sound-effect screen from the main_preference_fragment XML: four play-mode check
 * boxes used as one radio group, headset type and equalizer entries, a 3D effect category, a
 * Bluetooth prompt and a logo. The selected mode lives in the GlobalVal application object.
 * onPreferenceChange writes it there, and updatePreferenceState then moves the check mark, adds or
 * removes the preferences that belong to each mode, remeasures their heights and recalculates the
 * space above the logo. That calculation only takes effect once setMaxHeight has given a nonzero
 * list height, and its result is passed on only through GlobalVal.isOverScreen.
 * mLastSelectedPlayMode and mPromptPrefsIsRemoved carry the displayed state from one call to the
 * next.
 */
package com.huawei.imedia.sws.component;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.R;
import com.huawei.imedia.sws.SWSLog;
import com.huawei.imedia.sws.preference.ChoicePreference;
import com.huawei.imedia.sws.preference.Effect3DPreference;
import com.huawei.imedia.sws.preference.HistenLogoPreference;
import com.huawei.imedia.sws.preference.PromptPreference;
import com.huawei.imedia.sws.preference.SwsCheckBoxPreference;
import com.huawei.imedia.sws.preference.SwsPreferenceCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Initialize the main screen of View xml <br>
 * Fill the relevant data
 *
 */
public class MainPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    private static final String KEY_PLAY_MODE_CATEGORY = "play_mode_category";

    private static final String KEY_PLAY_MODE_AUTO = "play_mode_auto";

    private static final String KEY_PLAY_MODE_STANDARD = "play_mode_standard";

    private static final String KEY_PLAY_MODE_3D = "play_mode_3d";

    private static final String KEY_PLAY_MODE_HIFI = "play_mode_hifi";

    private static final String KEY_CATEGORY_TYPE_EQ = "category_type_eq";

    private static final String KEY_EFFECT_3D_CAT = "effect_3d_cat";

    private static final String KEY_PROMPT_PREFS = "bt_support_prompt";

    private static final String KEY_EARPHONE_TYPE = "earphone_type";

    private static final String KEY_EARPHONE_EQUALIZATION = "earphone_equlization";

    private static final String KEY_HISTEN_LOGO = "huawei_log";

    private static final String KEY_EFFECT_3D_PREFS = "effect_3d_prefs";

    private static final String KEY_EMPTY_PREFS = "empty_prefs";

    private static final String KEY_EMPTY_PREFS_3D = "empty_prefs_3d";

    /**
     * Headset types from this value upward index R.array.headset_models from its first element, so
     * type 4 shows element 0 and type 6 shows element 2.
     */
    private static final int START_CHOICE_BY_HEADSET_TYPE = 4;

    private PreferenceScreen mPrefsScreen;

    private SwsPreferenceCategory mPlayModeCat;

    private PreferenceCategory mTypeEqCat;

    private SwsPreferenceCategory mHeadphone3DCat;

    private Effect3DPreference mEffect3DPrefs;

    private PromptPreference mPromptPreference;

    private HistenLogoPreference mLogoPrefs;

    private Preference mEmptyPrefs;

    private Preference mEmptyPrefs3D;

    private ChoicePreference mHeadphoneTypePref;

    private ChoicePreference mHeadphoneEqPref;

    private GlobalVal mGlobalVal;

    private Resources mResources;

    /**
     * Indexed directly by the audio type from GlobalVal, so the order of the add calls in
     * initPlayModePreferences must not change.
     */
    private List<SwsCheckBoxPreference> mListRadioPref = new ArrayList<SwsCheckBoxPreference>();

    /**
     * The mode the screen currently shows; toShowPrefs compares against it to decide whether the
     * preferences must be rebuilt.
     */
    private int mLastSelectedPlayMode = 0;

    private int mLogoHt;

    private int mPositionalConst;

    private int m3DPrefsHt;

    private int mEqPrefsHt;

    private int mTypeEqCatHt;

    private int mTypePrefsHt;

    private int mPlayModeCatHt;

    /**
     * Zero means the list height is not yet known, and calculateAndSetMarginTop does nothing while
     * it stays zero.
     */
    private int mMaxHeight = 0;

    private int mLogoMinMarginTop;

    private int mPlayModePrefsHt;

    private int mPromptPrefsHt;

    /**
     * Records whether showBtPrompt last took the prompt off the screen, so that its height counts
     * as zero and outputDeviceChanged can detect a change.
     */
    private boolean mPromptPrefsIsRemoved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.main_preference_fragment);
        // Relies on the application object being a GlobalVal; any other application class makes
        // this cast throw.
        mGlobalVal = (GlobalVal) GlobalVal.getContext().getApplicationContext();
        mResources = getResources();
        mPrefsScreen = this.getPreferenceScreen();
        // The stored mode must be read before the two init calls, which check its box and remove
        // the preferences the mode does not use.
        mLastSelectedPlayMode = mGlobalVal.getSwsAudioType();
        initPlayModePreferences();
        initPrefsView();
        // These dimensions are only used by calculateAndSetMarginTop, which cannot run before
        // setMaxHeight, so reading them after the init calls is enough.
        mPositionalConst = (int) mResources.getDimension(R.dimen.sws_logo_posit_const);
        mTypeEqCatHt = (int) mResources.getDimension(R.dimen.prefs_categy_display_ht);
        mLogoMinMarginTop = (int) mResources.getDimension(R.dimen.sws_logo_min_margin_top);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listView = getView().findViewById(android.R.id.list);
        listView.setDivider(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initPlayModePreferences() {
        mPlayModeCat = (SwsPreferenceCategory) findPreference(KEY_PLAY_MODE_CATEGORY);
        // list index equals play mode: 0 auto, 1 3D, 2 HiFi, 3 standard
        mListRadioPref.add((SwsCheckBoxPreference) findPreference(KEY_PLAY_MODE_AUTO));
        mListRadioPref.add((SwsCheckBoxPreference) findPreference(KEY_PLAY_MODE_3D));
        mListRadioPref.add((SwsCheckBoxPreference) findPreference(KEY_PLAY_MODE_HIFI));
        mListRadioPref.add((SwsCheckBoxPreference) findPreference(KEY_PLAY_MODE_STANDARD));
        for (SwsCheckBoxPreference rdPref : mListRadioPref) {
            rdPref.setOnPreferenceChangeListener(this);
        }
        String[] playModeItemName;
        // The title array is read by position and needs at least four entries; one of two arrays
        // is chosen depending on whether HiFi exists.
        if (mGlobalVal.isHiFiExist()) {
            playModeItemName = mResources.getStringArray(R.array.entries_audio_type_name);
        } else {
            playModeItemName = mResources.getStringArray(R.array.entries_audio_type_name_nohifi);
        }
        for (int i = 0; i < mListRadioPref.size(); i++) {
            mListRadioPref.get(i).setTitle(playModeItemName[i]);
        }
        // The stored mode must lie between 0 and 3, or get throws IndexOutOfBoundsException.
        mListRadioPref.get(mLastSelectedPlayMode).setChecked(true);
    }

    private void initPrefsView() {
        mPromptPreference = (PromptPreference) findPreference(KEY_PROMPT_PREFS);
        mTypeEqCat = (PreferenceCategory) findPreference(KEY_CATEGORY_TYPE_EQ);
        mHeadphoneTypePref = (ChoicePreference) findPreference(KEY_EARPHONE_TYPE);
        mHeadphoneEqPref = (ChoicePreference) findPreference(KEY_EARPHONE_EQUALIZATION);
        mEmptyPrefs = findPreference(KEY_EMPTY_PREFS);
        // The screen-level spacer starts off the screen; only showPrefs in 3D mode adds it back.
        mPrefsScreen.removePreference(mEmptyPrefs);
        mEmptyPrefs3D = findPreference(KEY_EMPTY_PREFS_3D);
        mHeadphone3DCat = (SwsPreferenceCategory) findPreference(KEY_EFFECT_3D_CAT);
        mEffect3DPrefs = (Effect3DPreference) findPreference(KEY_EFFECT_3D_PREFS);
        mLogoPrefs = (HistenLogoPreference) findPreference(KEY_HISTEN_LOGO);
        showPrefs(mLastSelectedPlayMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads headset type, equalizer style and mode from GlobalVal on every resume, so the
        // summaries and check marks match the stored values.
        updateHeadset();
        updateEqualizer();
        updatePreferenceState();
    }

    private void updateHeadset() {
        int headsetType = mGlobalVal.getHeadsetType();

        SWSLog.d("in updateHeadset headsetType : " + headsetType);

        // Beside no choice and the three generic earphone types, the types are headset models
        if (GlobalVal.HEADSET_MODEL_NOCHOICE == headsetType) {
            mHeadphoneTypePref.setSummary(R.string.no_choice);
        } else if (headsetType == GlobalVal.HEADSET_MODEL_INEAR) {
            mHeadphoneTypePref.setSummary(R.string.earphone_type1);
        } else if (GlobalVal.HEADSET_MODEL_ONEAR == headsetType) {
            mHeadphoneTypePref.setSummary(R.string.earphone_type2);
        } else if (GlobalVal.HEADSET_MODEL_OUTEAR == headsetType) {
            mHeadphoneTypePref.setSummary(R.string.earphone_type3);
        } else {
            String[] headsetNames = mResources.getStringArray(R.array.headset_models);
            // Reached for every type that is not one of the four named constants; a type below 4
            // that still lands here gives a negative index and throws.
            mHeadphoneTypePref.setSummary(headsetNames[headsetType - START_CHOICE_BY_HEADSET_TYPE]);
        }
    }

    private void updateEqualizer() {
        mHeadphoneEqPref.setSummary(mGlobalVal.getEqstyle());
    }

    /**
     * Refresh View, entry or exit preferences page, and set the background logo <br>
     * List item is selected or the background logo changes
     */
    public void updatePreferenceState() {
        int swsAudioType = mGlobalVal.getSwsAudioType();
        if (mLastSelectedPlayMode != swsAudioType) {
            SWSLog.d("mode is change");
            // The old box has to be unchecked by hand because onPreferenceChange returns false, so
            // the framework never toggles these check boxes itself.
            mListRadioPref.get(mLastSelectedPlayMode).setChecked(false);
            mListRadioPref.get(swsAudioType).setChecked(true);
        }
        // toShowPrefs compares the new mode with mLastSelectedPlayMode, so the field must be
        // updated only after it; updating it first would skip the rebuild.
        toShowPrefs(swsAudioType);
        mLastSelectedPlayMode = swsAudioType;
        // Heights are remeasured after preferences were added or removed, then the margin is
        // recalculated from them.
        getChangingPrefsHeight();
        calculateAndSetMarginTop();
        setMainViewEnable();
    }

    /**
     * Set the available status & selector
     */
    public void setMainViewEnable() {
        // The whole screen is usable only with a wired headphone plugged in or a supported
        // Bluetooth device connected.
        mPrefsScreen.setEnabled(mGlobalVal.isHeadphonePlugIn() || mGlobalVal.isSupportedBtConnected());
        if (!mGlobalVal.isSwsVersion0500()) {
            // By operator precedence this reads (!plugged || usb) ? false : true, so the type
            // entry is enabled only for a plugged-in headphone that is not a USB headset, for
            // example plugged and not USB gives true.
            mHeadphoneTypePref.setEnabled(!mGlobalVal.isHeadphonePlugIn() || mGlobalVal.isUsbHeadsetPlugIn() ? false : true);
        } else {
            mHeadphoneTypePref.setEnabled(mGlobalVal.isHeadphonePlugIn());
        }
    }

    private void toShowPrefs(int newMode) {
        // The Bluetooth prompt is refreshed on every call, even when the mode is unchanged.
        showBtPrompt();
        if (newMode != mLastSelectedPlayMode) {
            // Adds every mode-dependent preference back first, because showPrefs mostly removes;
            // this way it always starts from the full set, whatever the previous mode took away.
            mPrefsScreen.addPreference(mTypeEqCat);
            mPrefsScreen.addPreference(mHeadphone3DCat);
            mTypeEqCat.addPreference(mHeadphoneEqPref);
            mTypeEqCat.addPreference(mEmptyPrefs3D);

            // The screen-level spacer is removed for every mode except 3D; in 3D mode showPrefs
            // adds it again.
            if (newMode != GlobalVal.SWS_MODE_3D) {
                mPrefsScreen.removePreference(mEmptyPrefs);
            }
            showPrefs(newMode);
        }
    }

    /**
     * Auto keeps only the type entry in the type and equalizer category and drops the 3D category.
     * 3D drops the equalizer entry and the in-category spacer and adds the screen-level spacer.
     * HiFi drops both categories. Standard keeps the type and equalizer category and drops only
     * the 3D category. Any other value changes nothing.
     */
    private void showPrefs(int prefsMode) {
        switch (prefsMode) {
            case GlobalVal.SWS_MODE_AUTO:
                mTypeEqCat.removePreference(mHeadphoneEqPref);
                mTypeEqCat.removePreference(mEmptyPrefs3D);
                mPrefsScreen.removePreference(mHeadphone3DCat);
                break;
            case GlobalVal.SWS_MODE_3D:
                mTypeEqCat.removePreference(mHeadphoneEqPref);
                mPrefsScreen.addPreference(mEmptyPrefs);
                mTypeEqCat.removePreference(mEmptyPrefs3D);
                break;
            case GlobalVal.SWS_MODE_HIFI:
                mPrefsScreen.removePreference(mTypeEqCat);
                mPrefsScreen.removePreference(mHeadphone3DCat);
                break;
            case GlobalVal.SWS_MODE_STANDARD:
                mPrefsScreen.removePreference(mHeadphone3DCat);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The new mode is written and the screen refreshed only when it differs from the stored
        // one, so clicking the already selected mode does nothing.
        int lastSwsAudioType = mGlobalVal.getSwsAudioType();
        // Unrecognized keys fall back to the auto mode.
        int newSwsAudioType = GlobalVal.SWS_MODE_AUTO;
        switch (preference.getKey()) {
            case KEY_PLAY_MODE_AUTO:
                newSwsAudioType = GlobalVal.SWS_MODE_AUTO;
                break;
            case KEY_PLAY_MODE_3D:
                newSwsAudioType = GlobalVal.SWS_MODE_3D;
                break;
            case KEY_PLAY_MODE_HIFI:
                newSwsAudioType = GlobalVal.SWS_MODE_HIFI;
                break;
            case KEY_PLAY_MODE_STANDARD:
                newSwsAudioType = GlobalVal.SWS_MODE_STANDARD;
                break;
            default:
                break;
        }
        if (lastSwsAudioType != newSwsAudioType) {
            mGlobalVal.setSwsAudioType(newSwsAudioType);
            updatePreferenceState();
        }
        // Returning false stops the framework from changing the check box, so check states come
        // only from updatePreferenceState.
        return false;
    }

    private void calculateAndSetMarginTop() {
        if (0 == mMaxHeight) {
            return;
        }
        // Starts from the list height minus the rows every mode shows. For example, 1000 − 40
        // (play-mode category) − 240 (four mode rows) − 300 (logo) − 20 (constant) − 0 (no prompt)
        // = 400. In auto mode it then subtracts 40 and 60 for the type category and type row,
        // which leaves 300.
        int marginTop = mMaxHeight - mPlayModeCatHt - mPlayModePrefsHt - mLogoHt - mPositionalConst - mPromptPrefsHt;
        // HiFi subtracts nothing more because it shows neither category. 3D also subtracts
        // mPlayModeCatHt a second time and the 3D effect height, and standard also subtracts the
        // equalizer row.
        switch (mGlobalVal.getSwsAudioType()) {
            case GlobalVal.SWS_MODE_AUTO:
                marginTop = marginTop - mTypeEqCatHt - mTypePrefsHt;
                break;
            case GlobalVal.SWS_MODE_3D:
                marginTop = marginTop - mTypeEqCatHt - mTypePrefsHt - mPlayModeCatHt - m3DPrefsHt;
                break;
            case GlobalVal.SWS_MODE_STANDARD:
                marginTop = marginTop - mTypeEqCatHt - mTypePrefsHt - mEqPrefsHt;
                break;
            default:
                break;
        }
        SWSLog.d("calculateAndSetMarginTop marginTop : " + marginTop);
        // With a minimum margin of 320, the 300 from the auto example sets isOverScreen to true.
        if (marginTop < mLogoMinMarginTop) {
            mGlobalVal.isOverScreen = true;
        } else {
            mGlobalVal.isOverScreen = false;
        }
    }

    /**
     * Set the size of the background logo
     *
     * @param height the height of the logo
     */
    public void updateLogoHeightVariation(int height) {
        mLogoPrefs.updateLayoutParams(height);
    }

    /**
     * Set the logo background arrow visibility
     *
     * @param visibility visibility
     */
    public void setLogoVisibility(boolean visibility) {
        mLogoPrefs.setLogoVisible(visibility);
    }

    /**
     * Set the vertical height of the entire ListView
     *
     * @param maxHeight the height of the ListView
     */
    public void setMaxHeight(int maxHeight) {
        // Stores the height, then measures the rows that stay the same in every mode, then the
        // rows that change, and finally recalculates the margin.
        mMaxHeight = maxHeight;
        getStablePrefsHeight();
        getChangingPrefsHeight();
        calculateAndSetMarginTop();
    }

    private void getStablePrefsHeight() {
        // The sum is reset first because it adds up the four mode rows on every call.
        mPlayModePrefsHt = 0;
        mPlayModeCatHt = mPlayModeCat.getViewHeight();
        for (SwsCheckBoxPreference rdPref : mListRadioPref) {
            mPlayModePrefsHt += rdPref.getViewHeight();
        }
        mLogoHt = mLogoPrefs.getViewHeight();
    }

    private void getChangingPrefsHeight() {
        // A removed prompt is counted as zero height, whatever its view reports.
        if (mPromptPrefsIsRemoved) {
            mPromptPrefsHt = 0;
        } else {
            mPromptPrefsHt = mPromptPreference.getViewHeight();
        }
        mTypePrefsHt = mHeadphoneTypePref.getViewHeight();
        mEqPrefsHt = mHeadphoneEqPref.getViewHeight();
        m3DPrefsHt = mEffect3DPrefs.getViewHeight();
        SWSLog.d(" m3DPrefsHt : " + m3DPrefsHt);
    }

    /**
     * Get the height of the logo image
     *
     * @return the height of the logo image
     */
    public int getImgHeight() {
        return mLogoPrefs.getImgHeight();
    }

    private void showBtPrompt() {
        // The prompt is shown only when a Bluetooth device is connected, that device is not a
        // supported one, and no wired headphone is plugged in; otherwise it is removed.
        if (!mGlobalVal.isSupportedBtConnected() && mGlobalVal.isBtConnected()
                && !mGlobalVal.isHeadphonePlugIn()) {
            mPrefsScreen.addPreference(mPromptPreference);
            mPromptPrefsIsRemoved = false;
        } else {
            mPrefsScreen.removePreference(mPromptPreference);
            mPromptPrefsIsRemoved = true;
        }
    }

    public void outputDeviceChanged() {
        // Saves the previous prompt state, so that heights and margin are recalculated only when
        // showBtPrompt actually showed or hid the prompt, the only height this method can change.
        boolean promptPrefsChanged = mPromptPrefsIsRemoved;
        showBtPrompt();
        if (promptPrefsChanged != mPromptPrefsIsRemoved) {
            getChangingPrefsHeight();
            calculateAndSetMarginTop();
        }
        // The enabled state is refreshed on every output change, because it depends on the plug
        // and Bluetooth state even when the prompt stays as it was.
        setMainViewEnable();
    }
}
