/*
 * Runs an equalizer screen that ties a style list, a response curve, one vertical seekbar per band
 * and a horizontal bass seekbar to the shared mProgress and mGain arrays held in GlobalVal. Each
 * control change comes back through the OnChangeListener callbacks, which update those arrays,
 * push values to the audio manager and can switch the selected style. The style list is rebuilt on
 * each onResume: six fixed styles, then saved custom styles read from SharedPreferences, then a
 * trailing placeholder entry. Saved styles are written back as a string set of
 * "number:title-preset" entries. The selected index picks a MenuStyle, which sets the visible menu
 * actions and the bass seekbar's bottom margin.
 */
package com.huawei.imedia.sws.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.R;
import com.huawei.imedia.sws.SWSLog;
import com.huawei.imedia.sws.adapter.Style;
import com.huawei.imedia.sws.preference.CurvePreference;
import com.huawei.imedia.sws.preference.HorSeekbarPreference;
import com.huawei.imedia.sws.preference.ListPreference;
import com.huawei.imedia.sws.preference.OnChangeListener;
import com.huawei.imedia.sws.preference.VerSeekbarsPreference;
import com.huawei.imedia.sws.report.ReportData;
import com.huawei.imedia.sws.util.ConvertStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EqualizerPreferenceFragment extends PreferenceFragment implements OnChangeListener {
    /**
     * Preference keys passed to findPreference in initPreference; they must match the keys in the
     * inflated preference XML.
     */
    public static final String STYLE = "sws_eq_style";

    public static final String CURVE = "sws_eq_curve";

    public static final String VERSEEKBAR = "sws_eq_verseekbar";

    public static final String HORSEEKBAR = "sws_eq_horseekbar";

    /**
     * SharedPreferences key of the string set that holds one entry per saved custom style.
     */
    private static final String SAVE_SET_KEY = "SAVE_SET";

    private static final int SYSTEM_DEFAULT_STYLE_COUNT = 6;

    private static final int CUSTOM_STYLE_MAX_COUNT = 10;

    /**
     * Six fixed styles, up to ten saved ones and the trailing placeholder, which gives 17 list
     * entries at most.
     */
    private static final int STYLE_MAX_COUNT = SYSTEM_DEFAULT_STYLE_COUNT + CUSTOM_STYLE_MAX_COUNT + 1;

    private static final int CUSTOM_STYLE_NAME_MAX_LEN = 16;

    private static final int SAVE_DIALOG_PADDING = 16;

    /**
     * Index in mProgress and mGain used by the horizontal bass seekbar; the slot after it in mGain
     * gets the last moved band index plus one.
     */
    private static final int SEEKBAR_BASS_NUMBER = 10;

    /**
     * Fills in the saved-slot number, the title and the preset string; initShowList splits the
     * title at the first colon and the last hyphen.
     */
    private static final String SAVE_SET_ENTRY_FORMAT = "%s:%s-%s";

    /**
     * Scales seekbar steps to gain, so a bass progress of 30 becomes a gain of 3.0.
     */
    private static final float EQ_GAIN_PARAM = 0.1f;

    private ListPreference mListPreference;

    private CurvePreference mCurvePreference;

    private VerSeekbarsPreference mVerSeekbarsPreference;

    private HorSeekbarPreference mHorSeekbarPreference;

    private boolean isEnable;

    private GlobalVal mGlobalVal;

    /**
     * Layout: index 0-5 are the fixed styles, then saved custom styles sorted by number, and the
     * last index is always the placeholder.
     */
    private List<Style> mShowList;

    private EditText mSaveEditText;

    private AlertDialog mDialog;

    private AlertDialog mDeleteDialog;

    /**
     * Set in onAttach, which runs before onCreate, so initShowList and the save paths can read and
     * write it.
     */
    private SharedPreferences mRead;

    /**
     * Stays null until the first setMenuStyle call, so that first call always applies the
     * visibility.
     */
    private MenuStyle mStyle;

    private Menu mMenu;

    private ConvertStrings mConvertStrings;

    /**
     * Tracks whether any menu action is visible, so calculateViewHeight runs only when that
     * changes.
     */
    private boolean menuIsVisible;

    private boolean isLandscape;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlobalVal = (GlobalVal) GlobalVal.getContext().getApplicationContext();
        addPreferencesFromResource(R.xml.equalizer_preference_fragment);
        // The starting orientation is read here; later changes arrive in onConfigurationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        initPreference(getPreferenceManager());
        setHasOptionsMenu(true);
        // setEnabled calls into the preference objects, so it has to come after initPreference.
        setEnabled(isEnable);
        ReportData.reportEnterEqualize(getActivity(), mGlobalVal.getEqstyleNumber(),
                mGlobalVal.mProgress[SEEKBAR_BASS_NUMBER]);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = menu;
        inflater.inflate(R.menu.eq_main, menu);
        // Sets the menu for the style already selected; onResume repeats this only once mMenu is
        // non-null.
        updateMenu(mListPreference.getSelect());
        setMenuEnable(isEnable);
    }

    /**
     * Maps a list index to a menu mode. With 6 fixed and 2 saved styles (size 9), index 3 gives
     * Gone, index 7 gives All and index 8, the placeholder, gives Save.
     */
    private void updateMenu(int index) {
        if (index < SYSTEM_DEFAULT_STYLE_COUNT) {
            setMenuStyle(MenuStyle.Gone);
        } else {
            if (index < mShowList.size() - 1) {
                setMenuStyle(MenuStyle.All);
            } else {
                setMenuStyle(MenuStyle.Save);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btn_preset:
                // Loads the first preset row into the bars and the bass seekbar; the selected
                // style stays the same.
                System.arraycopy(GlobalVal.presetParas[0], 0, mGlobalVal.mProgress, 0, mGlobalVal.mProgress.length);
                mVerSeekbarsPreference.resetVerSeekBars(mGlobalVal.mProgress);
                mHorSeekbarPreference.setProgress(mGlobalVal.mProgress[SEEKBAR_BASS_NUMBER]);
                break;
            case R.id.btn_save:
                // With a saved style selected, save overwrites its preset in place. On the
                // placeholder it opens the naming dialog to add a new style.
                if (mStyle == MenuStyle.All) {
                    saveHisData();
                } else {
                    // At size 17 the list already holds ten saved styles, so a toast is shown
                    // instead of the dialog.
                    if (mShowList.size() < STYLE_MAX_COUNT) {
                        createDialog();
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.reach_limit), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            case R.id.btn_rename:
                createDialog();
                break;
            case R.id.btn_delete:
                createDelDialog();
                break;
            // Any other item, such as the home button, finishes the hosting activity and returns
            // true without calling super.
            default:
                ((Activity) getContext()).finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listview = getView().findViewById(android.R.id.list);
        listview.setDivider(null);
    }

    /**
     * Casts each preference found by key and registers this fragment as the change listener on the
     * list and both seekbars; the curve only receives values.
     */
    private void initPreference(PreferenceManager preferenceManager) {
        mListPreference = (ListPreference) preferenceManager.findPreference(STYLE);

        mCurvePreference = (CurvePreference) preferenceManager.findPreference(CURVE);

        mVerSeekbarsPreference = (VerSeekbarsPreference) preferenceManager.findPreference(VERSEEKBAR);

        mHorSeekbarPreference = (HorSeekbarPreference) preferenceManager.findPreference(HORSEEKBAR);
        mListPreference.setOnChangeListener(this);
        mVerSeekbarsPreference.setOnChangeListener(this);
        mHorSeekbarPreference.setOnChangeListener(this);
    }

    @Override
    public void onAttach(Context context) {
        mGlobalVal = (GlobalVal) context.getApplicationContext();
        mRead = context.getSharedPreferences(GlobalVal.SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        super.onAttach(context);
    }

    /**
     * Must run after initShowList, because it hands mShowList to the list preference and picks the
     * selection from it.
     */
    private void initView() {
        mCurvePreference.setGain(mGlobalVal.mGain);
        mListPreference.setList(mShowList);
        int styleNumber = mGlobalVal.getEqstyleNumber();
        // A stored number out of range falls back to the placeholder. With size 8, a stored 9 or
        // -1 becomes 7.
        if (styleNumber < 0 || styleNumber > mShowList.size() - 1) {
            styleNumber = mShowList.size() - 1;
        }
        mListPreference.setSelect(styleNumber);
        mListPreference.updateSummary();
        mVerSeekbarsPreference.resetVerSeekBars(mGlobalVal.mProgress);
        mHorSeekbarPreference.setProgress(mGlobalVal.mProgress[SEEKBAR_BASS_NUMBER]);
    }

    @Override
    public void onResume() {
        initShowList(mGlobalVal);
        initView();
        if (mMenu != null) {
            int styleNumber = mGlobalVal.getEqstyleNumber();
            updateMenu(styleNumber);
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // Recomputes the bass seekbar margin, because the action-bar offset only applies in
        // portrait.
        calculateViewHeight();
        mVerSeekbarsPreference.onConfigurationChanged();
    }

    /**
     * Clears and refills the shared list in place, so the ListPreference keeps the same list
     * object across resumes.
     */
    private void initShowList(Context context) {
        if (mShowList == null) {
            mShowList = new ArrayList<>();
        } else {
            mShowList.clear();
        }

        mShowList.add(new Style(context.getResources().getString(R.string.nothing), GlobalVal.presetParas[0]));

        // Slots 1-3 come from headset tables for the AM15 and AM17 types, otherwise from presetParas 1-3.
        switch(mGlobalVal.getHeadsetType()) {
            case GlobalVal.HEADSET_MODEL_AM15:
                mShowList.add(new Style(context.getResources().getString(R.string.popular), GlobalVal.presetsMonsterAM15[0]));
                mShowList.add(new Style(context.getResources().getString(R.string.classical), GlobalVal.presetsMonsterAM15[1]));
                mShowList.add(new Style(context.getResources().getString(R.string.rock), GlobalVal.presetsMonsterAM15[2]));
                break;
            case GlobalVal.HEADSET_MODEL_AM17:
                mShowList.add(new Style(context.getResources().getString(R.string.popular), GlobalVal.presetsMonsterAM17[0]));
                mShowList.add(new Style(context.getResources().getString(R.string.classical), GlobalVal.presetsMonsterAM17[1]));
                mShowList.add(new Style(context.getResources().getString(R.string.rock), GlobalVal.presetsMonsterAM17[2]));
                break;
            default:
                mShowList.add(new Style(context.getResources().getString(R.string.popular), GlobalVal.presetParas[1]));
                mShowList.add(new Style(context.getResources().getString(R.string.classical), GlobalVal.presetParas[2]));
                mShowList.add(new Style(context.getResources().getString(R.string.rock), GlobalVal.presetParas[3]));
        }
        // Slots 4 and 5 always come from presetParas, whatever the headset type.
        mShowList.add(new Style(context.getResources().getString(R.string.jazz), GlobalVal.presetParas[4]));
        mShowList.add(new Style(context.getResources().getString(R.string.dance), GlobalVal.presetParas[5]));

        // If no string set is stored yet, the else branch imports styles from per-index string
        // keys instead.
        Set<String> set = mRead.getStringSet(SAVE_SET_KEY, null);
        boolean needDeleteData = false;
        if (null != set) {
            ArrayList<Style> sList = new ArrayList<>();
            for (String entry : set) {
                SWSLog.v("Set is :" + entry);
                Style s = new Style();
                // Trace for "2:My-Mix-abc": number 2, then the title is cut at the last hyphen,
                // giving "My-Mix", and "abc" is passed to setPreset. A non-numeric prefix before
                // the colon makes parseInt throw NumberFormatException.
                int indexOfColon = entry.indexOf(":");
                int indexOfHyphen;
                if (indexOfColon != -1) {
                    int index = Integer.parseInt(entry.substring(0, indexOfColon));
                    s.setNumber(index);
                    entry = entry.substring(indexOfColon + 1);

                    indexOfHyphen = entry.lastIndexOf("-");
                    if (indexOfHyphen != -1) {
                        s.setTitle(entry.substring(0, indexOfHyphen));
                        entry = entry.substring(indexOfHyphen + 1);
                        s.setPreset(entry);
                        // Entries with no colon or hyphen, or whose parsed preset length does not
                        // match mProgress, are dropped without notice.
                        if (s.getPreset() != null && s.getPreset().length == mGlobalVal.mProgress.length) {
                            sList.add(s);
                        }
                    }
                }
            }
            // HashSet iteration order is not defined, so entries are sorted by their stored number
            // to keep a stable list order.
            Collections.sort(sList, new Comparator<Style>() {
                @Override
                public int compare(Style firStyle, Style secStyle) {
                    return firStyle.getNumber() - secStyle.getNumber();
                }
            });
            mShowList.addAll(sList);
        } else {
            // Loop count is the stored style count minus the default count, so zero or a negative
            // value imports nothing.
            int addedNumber = mGlobalVal.getEqstyleCount() - GlobalVal.IMEDIA_EQ_STYLE_DEFAULT_COUNT;
            SharedPreferences.Editor dataEdit = mRead.edit();
            SWSLog.d("Eq set is null addedNumber: " + addedNumber);
            for (int i = 0; i < addedNumber; i++) {
                // Keys "1", "2", … hold titles, and each title is in turn the key of its preset
                // string; both keys are removed as they are read.
                String title = mRead.getString(String.valueOf(i + 1), "");
                if ("".equals(title)) {
                    continue;
                }
                // Marks that imported data must be rewritten in the SAVE_SET format once the
                // placeholder has been appended.
                needDeleteData = true;
                dataEdit.remove(String.valueOf(i + 1));
                Style s = new Style();
                s.setNumber(i);
                s.setTitle(title);
                String data = mRead.getString(title, "");
                dataEdit.remove(title);
                dataEdit.apply();
                s.setPreset(data);
                mShowList.add(s);
            }
        }
        mShowList.add(new Style(context.getResources().getString(R.string.custom), GlobalVal.presetParas[0]));
        if (needDeleteData) {
            // saveDataToSp runs last so the copy it takes includes the placeholder, which its loop
            // then leaves out.
            saveDataToSp();
        }
    }

    @Override
    public void onVerSeekbarChange(int index, int position, boolean isTracking) {
        // In left-to-right layouts the reported position is flipped (SEEKBAR_MAX_PROGRESS minus
        // position) before it is stored.
        if (!GlobalVal.isRtl()) {
            position = GlobalVal.SEEKBAR_MAX_PROGRESS - position;
        }
        // Gain is measured from the middle step: a position five steps above
        // SEEKBAR_MIDDLE_PROGRESS gives 0.5, five steps below gives -0.5.
        mGlobalVal.mGain[index] = (position - GlobalVal.SEEKBAR_MIDDLE_PROGRESS) * EQ_GAIN_PARAM;
        mGlobalVal.mProgress[index] = position;
        mGlobalVal.mGain[SEEKBAR_BASS_NUMBER + 1] = index + 1;
        mCurvePreference.setCurveToView(mGlobalVal.mGain);
        // Only a drag in progress passes the band index to the curve.
        if (isTracking) {
            mCurvePreference.setPosition(index);
        }
        mGlobalVal.setEqParamTOAudioManager(index);
        mGlobalVal.setParamTOAudioManager(GlobalVal.SWS_HP_PREGAIN,
                Integer.toString(GlobalVal.SWS_HP_PREGAIN_VAL_DEFAULT));
        // The band's progress is persisted via setDataForXml, while the bass value below goes into
        // mRead instead.
        mGlobalVal.setDataForXml(GlobalVal.SWS_HP_EQS[index], mGlobalVal.mProgress[index]);
        // Moving a band on a fixed style moves the selection to the placeholder.
        resetListPreference(isTracking);
    }

    @Override
    public void onHorSeekbarChange(int progress, boolean isTracking) {
        mGlobalVal.mGain[SEEKBAR_BASS_NUMBER] = progress * EQ_GAIN_PARAM;
        mGlobalVal.mProgress[SEEKBAR_BASS_NUMBER] = progress;
        mRead.edit().putInt(GlobalVal.SWS_HP_EQS[SEEKBAR_BASS_NUMBER], mGlobalVal.mProgress[SEEKBAR_BASS_NUMBER])
                .apply();
        mGlobalVal.setParamTOAudioManager(GlobalVal.SWS_HP_EQS[SEEKBAR_BASS_NUMBER], String.valueOf(progress));
        mGlobalVal.setParamTOAudioManager(GlobalVal.SWS_HP_PREGAIN,
                Integer.toString(GlobalVal.SWS_HP_PREGAIN_VAL_DEFAULT));

        resetListPreference(isTracking);
    }

    /**
     * Applies the chosen style: copies its preset into mProgress, resets both seekbar widgets and
     * stores the selection in GlobalVal. It passes -1 to the curve instead of a band index.
     */
    @Override
    public void onListChange(int position) {
        updateMenu(position);
        Style style = mShowList.get(position);
        System.arraycopy(style.getPreset(), 0, mGlobalVal.mProgress, 0, mGlobalVal.mProgress.length);
        mVerSeekbarsPreference.resetVerSeekBars(mGlobalVal.mProgress);
        mHorSeekbarPreference.setProgress(mGlobalVal.mProgress[SEEKBAR_BASS_NUMBER]);
        mCurvePreference.setPosition(-1);

        mGlobalVal.setEqstyleNumber(position);
        mGlobalVal.setEqstyle(style.getTitle());

        ReportData.reportSelectEqualize(getActivity(), position);
    }

    /**
     * Applies only while a fixed style is selected (Gone) and the user is dragging. The selection
     * then moves to the placeholder so the fixed preset is not shown as edited. With a saved style
     * or the placeholder selected, nothing changes.
     */
    private void resetListPreference(boolean isTracking) {
        if (mStyle == MenuStyle.Gone) {
            if (isTracking) {
                int lastIndex = mShowList.size() - 1;
                mListPreference.setSelect(lastIndex);
                mGlobalVal.setEqstyleNumber(lastIndex);
                mGlobalVal.setEqstyle(mShowList.get(lastIndex).getTitle());

                setMenuStyle(MenuStyle.Save);
            }
        }
    }

    /**
     * Builds the naming dialog once and reuses it. On later calls it only reshows it with a fresh
     * suggested name and puts the cursor at the end.
     */
    private void createDialog() {
        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.show();
                mSaveEditText.setText(getShowStr());
                mSaveEditText.setSelection(mSaveEditText.getText().toString().length());
            }
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.custom_mode_title));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit, null);
        mSaveEditText = view.findViewById(R.id.et_content);
        // Names are limited to 16 characters as they are typed.
        mSaveEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(CUSTOM_STYLE_NAME_MAX_LEN) });
        mSaveEditText.setText(getShowStr());
        builder.setView(view);
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveData();
            }
        });

        mDialog = builder.create();
        mDialog.show();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSaveEditText.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 16 dp to pixels: at 480 dpi the density is 3.0, so each margin is 48 px.
        float density = dm.densityDpi / 160.0f;
        params.setMargins((int) (SAVE_DIALOG_PADDING * density),
                (int) (SAVE_DIALOG_PADDING * density),
                (int) (SAVE_DIALOG_PADDING * density), 0);
        mSaveEditText.setLayoutParams(params);
        Window window = mDialog.getWindow();
        // Clearing these flags lets the edit text take focus and receive the soft keyboard while
        // the dialog is shown.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mSaveEditText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) mSaveEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Overwrites the selected saved style's preset array with the current mProgress values, then
     * persists the whole list.
     */
    private void saveHisData() {
        int which = mListPreference.getSelect();
        System.arraycopy(mGlobalVal.mProgress, 0,
                mShowList.get(which).getPreset(), 0, mGlobalVal.mProgress.length);
        saveDataToSp();
    }

    private void saveData() {
        String content = mSaveEditText.getText().toString();
        // Rejects, in order, an empty name, a name already in the list and a name of digits only.
        // A rename to the unchanged name is therefore also rejected as a duplicate.
        if (content.equals("")) {
            Toast.makeText(getContext(), getResources().getString(R.string.mode_noempty), Toast.LENGTH_SHORT).show();
            return;
        } else if (mShowList.contains(new Style(content))) {
            Toast.makeText(getContext(), getResources().getString(R.string.repeat_change), Toast.LENGTH_SHORT).show();
            return;
        } else if (isNumeric(content)) {
            Toast.makeText(getContext(), getResources().getString(R.string.mode_nopurenumber), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final String lastStyle = mGlobalVal.getEqstyle();

        int which;

        // In All mode the selected saved style is renamed. Otherwise the new style is inserted at
        // the placeholder's index, which pushes the placeholder back one. With size 9, the new
        // style takes index 8 and the placeholder moves to 9.
        if (mStyle == MenuStyle.All) {
            which = mListPreference.getSelect();
            mShowList.get(which).setTitle(content);
        } else {
            // add mode
            which = mShowList.size() - 1;
            mShowList.add(which, new Style(content, mGlobalVal.mProgress));
            setMenuStyle(MenuStyle.All);
            mGlobalVal.setEqstyleNumber(which);
        }
        mListPreference.setSelect(which);
        mListPreference.updateSummary();
        saveDataToSp();

        // A report is sent only when the name differs from the style name stored before this save.
        mGlobalVal.setEqstyle(content);
        if (!content.equals(lastStyle)) {
            ReportData.reportSelectEqualize(getActivity(), which);
        }
    }

    private void saveDataToSp() {
        // Runs on a new thread that writes the style count and SAVE_SET from a copy of mShowList
        // taken here, so later changes to the list don't reach it; the count includes fixed and
        // placeholder entries.
        final List<Style> list = new ArrayList<>(mShowList);
        new Thread() {
            @Override
            public void run() {
                mGlobalVal.setEqstyleCount(list.size());
                Set<String> set = new HashSet<>();
                // Only indexes from 6 up to size minus 2 are written, numbered from 0. With size
                // 9, indexes 6 and 7 are stored as numbers 0 and 1, so numbers are reassigned
                // after a delete.
                for (int i = SYSTEM_DEFAULT_STYLE_COUNT, length = list.size() - 1;
                        i < length; i++) {
                    set.add(String.format(SAVE_SET_ENTRY_FORMAT,
                            i - SYSTEM_DEFAULT_STYLE_COUNT,
                            list.get(i).getTitle(),
                            list.get(i).getPresetString()));
                }
                mRead.edit().putStringSet(SAVE_SET_KEY, set).apply();
            }
        }.start();
    }

    /**
     * In Save mode it suggests the placeholder title plus the first suffix from 1 to 10 whose
     * Style is not yet in the list, falling back to the bare title. In other modes it returns the
     * selected style's title for rename or delete.
     */
    private String getShowStr() {
        if (mStyle == MenuStyle.Save) {
            if (mConvertStrings == null) {
                // The argument is 3, the length of "100".
                mConvertStrings = new ConvertStrings(String.valueOf(100).length());
            }
            String str = mShowList.get(mShowList.size() - 1).getTitle();
            for (int i = 1; i <= CUSTOM_STYLE_MAX_COUNT; i++) {
                String ts = str + mConvertStrings.convertValueToString(i);
                if (!mShowList.contains(new Style(ts))) {
                    return ts;
                }
            }
            return str;
        }
        return mShowList
                .get(mListPreference.getSelect())
                .getTitle();
    }

    /**
     * Builds the delete confirmation once. On reuse the message is reset after show() so it names
     * the style now selected.
     */
    private void createDelDialog() {
        if (mDeleteDialog != null) {
            if (!mDeleteDialog.isShowing()) {
                mDeleteDialog.show();
                String reminder = getResources().getString(R.string.custom_eq_del_reminder);
                mDeleteDialog.setMessage(String.format(reminder, getShowStr()));
            }
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the selected saved style, then selects index 0 and applies its preset to
                // the arrays, the widgets, the menu and GlobalVal before persisting.
                mShowList.remove(mListPreference.getSelect());
                int defaultPosition = 0;
                System.arraycopy(mShowList.get(defaultPosition).getPreset(), 0, mGlobalVal.mProgress, 0,
                        mGlobalVal.mProgress.length);
                mListPreference.setSelect(defaultPosition);
                mVerSeekbarsPreference.resetVerSeekBars(mGlobalVal.mProgress);
                updateMenu(defaultPosition);
                mCurvePreference.setPosition(-1);
                mHorSeekbarPreference.setProgress(mGlobalVal.mProgress[SEEKBAR_BASS_NUMBER]);

                mGlobalVal.setEqstyleNumber(defaultPosition);
                mGlobalVal.setEqstyle(mShowList.get(defaultPosition).getTitle());

                saveDataToSp();

                ReportData.reportSelectEqualize(getActivity(), defaultPosition);
            }
        });

        mDeleteDialog = builder.create();
        String reminder = getResources().getString(R.string.custom_eq_del_reminder);
        mDeleteDialog.setMessage(String.format(reminder, getShowStr()));
        mDeleteDialog.show();
        // getButton is called after show(), when the dialog's buttons exist.
        Button btn = mDeleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setTextColor(Color.RED);
    }

    /**
     * Public toggle for all four preferences and the menu items. It needs initPreference to have
     * run, and the value is kept in isEnable for onCreateOptionsMenu.
     */
    public void setEnabled(boolean enable) {
        isEnable = enable;
        mListPreference.setEnabled(enable);
        mCurvePreference.setEnabled(enable);
        mVerSeekbarsPreference.setEnabled(enable);
        mHorSeekbarPreference.setEnabled(enable);
        setMenuEnable(enable);
    }

    /**
     * Preset and save share one visibility flag, and rename and delete share the other.
     */
    private void showMenuVisible(boolean resetVisible, boolean deleteVisible) {
        mMenu.findItem(R.id.btn_preset).setVisible(resetVisible);
        mMenu.findItem(R.id.btn_save).setVisible(resetVisible);
        mMenu.findItem(R.id.btn_rename).setVisible(deleteVisible);
        mMenu.findItem(R.id.btn_delete).setVisible(deleteVisible);
    }

    private void setMenuEnable(boolean enable) {
        if (mMenu != null) {
            mMenu.findItem(R.id.btn_preset).setEnabled(enable);
            mMenu.findItem(R.id.btn_save).setEnabled(enable);
            mMenu.findItem(R.id.btn_rename).setEnabled(enable);
            mMenu.findItem(R.id.btn_delete).setEnabled(enable);
        }
    }

    /**
     * Returns early on an unchanged mode, so the margin is recomputed only when the menu goes
     * between shown and hidden.
     */
    private void setMenuStyle(MenuStyle style) {
        if (mStyle == style) {
            return;
        }

        mStyle = style;
        boolean isVisible = false;

        switch (mStyle) {
            case All:
                showMenuVisible(true, true);
                isVisible = true;
                break;
            case Save:
                showMenuVisible(true, false);
                isVisible = true;
                break;
            case Gone:
                showMenuVisible(false, false);
                break;
            default:
                SWSLog.e("Error Style");
        }

        if (menuIsVisible != isVisible) {
            menuIsVisible = isVisible;
            calculateViewHeight();
        }
    }

    /**
     * In portrait with menu actions visible, the action bar height is added to the bass seekbar's
     * bottom margin. In landscape, or with no actions visible, only the dimension resource is
     * used.
     */
    private void calculateViewHeight() {
        int actionBarHeight = getActivity().getActionBar().getHeight();
        int bottomHeight = (int) GlobalVal.getContext().getResources()
                .getDimension(R.dimen.horseekbar_margin_bottom);
        if (menuIsVisible && !isLandscape) {
            mHorSeekbarPreference.setHorSeekbarMargin(actionBarHeight + bottomHeight);
        } else {
            mHorSeekbarPreference.setHorSeekbarMargin(bottomHeight);
        }
    }

    /**
     * The pattern must match the whole string, so "123" counts as numeric and "12a" does not. The
     * empty string would match, but saveData rejects it earlier.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The exit report sends the current style number and the bass progress when mGlobalVal has
        // been set.
        if (mGlobalVal != null) {
            ReportData.reportExitEqualize(getActivity(), mGlobalVal.getEqstyleNumber(),
                    mGlobalVal.mProgress[SEEKBAR_BASS_NUMBER]);
        }
        super.onDestroy();
    }

    /**
     * All: a saved style is selected and save, rename and delete apply. Save: the placeholder is
     * selected and save adds a new style. Gone: a fixed style is selected and no actions are
     * shown.
     */
    private enum MenuStyle {
        All, Save, Gone
    }
}
