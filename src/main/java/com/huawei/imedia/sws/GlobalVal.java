/*
 * Holds the app-wide sound-effect state as the Application object: playback mode, headset type, 3D
 * effect level, equalizer style and band progresses, plus plug-in and Bluetooth flags that other
 * code sets. onCreate seeds default gains, probes HiFi support, and then loads and migrates stored
 * preferences through readDataFromXml. The persisting setters update the field, push a "key=value"
 * string to AudioManager.setParameters through setParamTOAudioManager, and save the value to the
 * shared preferences file. setAllParamsToAudioManager replays the whole stored state in one pass.
 * A static context lets other classes reach this instance through getContext.
 */
package com.huawei.imedia.sws;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.View;

import com.huawei.imedia.sws.report.ReportData;
import com.huawei.imedia.sws.util.BtConnectionUtility;
import com.huawei.imedia.sws.util.Utility;

import java.util.Arrays;

/**
 * The static context and the preference handles are set only in onCreate, so no member that reads
 * them may run before it.
 */
public class GlobalVal extends Application {
    /**
     * Set in onCreate to the application context and null before that, so getContext and isRtl
     * depend on onCreate having run.
     */
    private static Context mInstance;
    // Headphone state
    public static final String HIFI_ENABLED = "hifi_info#extern_headset_hifi_enable";
    public static final String PORT_NAME = "portName";
    public static final String STR_USB = "USB";
    public static final String STRING_TRUE = "true";
    public static final String STRING_FALSE = "false";
    public static final int HEADPHONE_STATE = 1;
    public static final int OTHER_STATE = 3;
    public static final int USBHEADPHONE_STATE = 2;
    public static final String PROP_SWS_VERSION = "ro.config.sws_version";

    // Audio output devices
    public static final int DEVICE_OUT_SPEAKER = 2;
    public static final int DEVICE_OUT_WIRED_HEADSET = 4;
    public static final int DEVICE_OUT_WIRED_HEADPHONE = 8;
    public static final int DEVICE_OUT_USB_DEVICE = 0x4000;
    public static final int DEVICE_OUT_USB_HEADSET = 0x4000000;
    public static final int DEVICE_OUT_USB_DEVICE_EXTENDED = 0x20000000;

    private String mCurrentVersion;
    private AudioManager mAudioManager;
    private boolean mNormalHeadsetPlugIn;
    private boolean mUsbHeadsetPlugIn;
    private boolean mHeadphoneState;
    // SharedPreferences name
    public static final String SHARED_PREFS_NAME = "com.huawei.imedia.sws_preferences";
    public static final String HP_MODE_IN_SHARED_PREFS = "sws_audio_mode";
    /**
     * Editor and reader over the same private preferences file. The setters persist with commit,
     * which is synchronous, while the migrations in readDataFromXml use apply.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mRead;
    private int mSwsAudioMode;
    private int mHeadsetType;
    private int mEffect3D;
    public static final String IMEDIA_CHOOSE_STYLE_NAME = "HUAWEIIMEDIAChooseStyleName";
    public static final String IMEDIA_CHOOSE_STYLE_NUMBER = "HUAWEIIMEDIAChooseStyleNunber";
    public static final String SWS_CHOOSE_STYLE_NUMBER = "sws_choose_style_number";
    // Below is equlizer effect style
    public static final int IMEDIA_EQ_STYLE_NONE = 0; // nothing
    public static final int IMEDIA_EQ_STYLE_POP = 1; // popular
    public static final int IMEDIA_EQ_STYLE_CLASSICAL = 2; // classical
    public static final int IMEDIA_EQ_STYLE_ROCK = 3; // rock
    public static final int IMEDIA_EQ_STYLE_JAZZ = 4; // jazz
    public static final int IMEDIA_EQ_STYLE_DANCE = 5; // dance
    public static final int IMEDIA_EQ_STYLE_DEFAULT_COUNT = 7;
    // monster add
    public final static int MONSTER_EQ_STYLE_POP = 0;
    public final static int MONSTER_EQ_STYLE_CLASSICAL = 1;
    public final static int MONSTER_EQ_STYLE_ROCK = 2;
    private String mEqstyle; // equlizer effect style
    private int mEqstyleNumber; // equlizer style number
    // The style count added by user
    private static final String IMEDIA_ADDED_NUMBER = "HUAWEIIMEDIAAddedNumber";
    public static final String IMEDIA_EQ_STYLE_COUNT = "HUAWEIIMEDIAChooseStyleCount";
    private int mEqStyleCount;
    /**
     * Gains derived from mProgress by setEqParamTOAudioManager: entries 0-9 are (progress - 120) *
     * 0.1 and entry 10 is progress * 0.1. Entry 11 is only ever zeroed in onCreate.
     */
    public final double[] mGain = new double[12];
    /**
     * Slider positions for ten bands, plus a bass slot at index 10. setEqParasUnderHeadsetType
     * replaces this array with a fresh copy instead of writing into it.
     */
    public int[] mProgress = new int[11];
    public static final float BASS_DEFAULT_PARAM = 10.0f;
    public static final float EQ_DEFAULT_PARAM = 0.0f;
    public static final float EQ_GAIN_PARAM = 0.1f;
    // Bluetooth state
    private boolean mSupportedBtState;
    private boolean mBtState;
    // To store the default system user information
    private boolean isSystemUser;

    private static final String KEY_SWS_SUPPORT_BTSTEREO = "current_channels";
    private static final String RESULT_SUPPORT_BTSTEREO = "AUDIO_CHANNEL_OUT_STEREO";
    private static final String KEY_SWS_BT_WL = "SWS_BT_WL";

    public static final String HEADSET_STATE = "state";
    public static final int HEADSET_PLUG_OUT = 0;
    public static final int HEADSET_PLUG_IN = 1;
    public static final String PROP_SWS_BTEARPHONE = "ro.config.sws_sup_monsterhp";
    public static final String TYPEC_SOUNDFX_SUPPORT = "typec_soundfx_support";

    public static final short HEADSET_MODEL_INEAR = 0;
    public static final short HEADSET_MODEL_ONEAR = 1;
    public static final short HEADSET_MODEL_OUTEAR = 2;
    public static final short HEADSET_MODEL_NOCHOICE = 3;
    public static final short HEADSET_MODEL_AM116 = 4;
    public static final short HEADSET_MODEL_AM115 = 5;
    public static final short HEADSET_MODEL_AM12PLUS = 6;
    public static final short HEADSET_MODEL_AM13 = 7;
    public static final short HEADSET_MODEL_AM185 = 8;
    public static final short HEADSET_MODEL_CM33 = 9;
    public static final short HEADSET_MODEL_AM15 = 10;
    public static final short HEADSET_MODEL_AM18 = 11;
    public static final short HEADSET_MODEL_AM17 = 12;
    public static final short HEADSET_MODEL_AM_NEW = 13;

    /**
     * Band sliders run from 0 to 240, with 120 meaning zero gain. EQ_GAIN_ZERO is the step sent to
     * the audio system for zero gain and the default for the bass slot.
     */
    public static final int SEEKBAR_MAX_PROGRESS = 240;
    public static final int SEEKBAR_MIDDLE_PROGRESS = 120;
    public static final int EQ_PROGRESS_COUNT = 10;
    public static final int EQ_PROGRESS_SERIAL_NUMBER = 11;
    public static final int EQ_PRESET_PARA_COUNT = 11;
    public static final int EQ_GAIN_ZERO = 100;

    /**
     * Rows are picked by style number minus one in setEqParasUnderHeadsetType, so they cover
     * styles 1 to 3. Each row holds ten band progresses and then the bass slot.
     */
    public static final int[][] presetsMonsterAM15 = {
            {0x9c, 0xb4, 0x90, 0x90, 0x84, 0x9c, 0x90, 0x9c, 0xa8, 0xa8, 100},
            {0x84, 0xa8, 0x90, 0x9c, 0xa8, 0xb4, 0xb4, 0xb4, 0xa8, 0xa8, 100},
            {0x9c, 0xd8, 0xa8, 0x9c, 0xa8, 0xa8, 0xc0, 0xa8, 0xa8, 0xc0, 100}};

    public static final int[][] presetsMonsterAM17 = {
            {0x84, 0xb4, 0x9c, 0x90, 0x90, 0x84, 0x84, 0x84, 0x84, 0x90, 100},
            {0x78, 0x9c, 0x90, 0x9c, 0x90, 0x84, 0x84, 0x84, 0x84, 0x90, 100},
            {0xa8, 0xcc, 0xa8, 0x9c, 0xa8, 0x90, 0x90, 0x90, 0x90, 0x90, 100}};

    /**
     * Indexed directly by style number, unlike the two tables above. Row 0 is flat at the middle
     * progress, and each row ends with the bass slot.
     */
    public static final int[][] presetParas = {
            {120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 100},
            {160, 170, 160, 150, 140, 160, 142, 152, 170, 190, 100},
            {130, 140, 152, 160, 166, 180, 180, 170, 170, 170, 100},
            {190, 190, 156, 150, 150, 158, 162, 162, 170, 180, 100},
            {150, 150, 160, 160, 180, 180, 170, 160, 182, 170, 100},
            {174, 180, 152, 154, 144, 142, 136, 160, 170, 190, 100}};

    public static final int GAIN_MAX_SIZE = 12;

    public static final int SWS_MODE_AUTO = 0;
    public static final int SWS_MODE_3D = 1;
    public static final int SWS_MODE_HIFI = 2;
    public static final int SWS_MODE_STANDARD = 3;

    public static final String SWS_HP_3D_MODE = "HP_3D_MODE";
    public static final int SWS_HP_3D_MODE_VAL_DEFAULT = 4;
    public static final String SWS_HP_TYPE = "HP_TYPE";
    public static final String SWS_HP_MODE = "HP_MODE";
    public static final String SWS_HP_EQ11 = "HP_EQ11";
    public static final String SWS_HP_PREGAIN = "HP_PREGAIN";
    public static final String SWS_PLAYBACK_MODE = "sws_playback_mode";
    private static final String DELIMITER_STR = ",";
    public static final int SWS_HP_PREGAIN_VAL_DEFAULT = 9;
    public static final String SWS_HP_EQS[] = new String[] {
            "HP_EQ1", "HP_EQ2", "HP_EQ3", "HP_EQ4", "HP_EQ5",
            "HP_EQ6", "HP_EQ7", "HP_EQ8", "HP_EQ9","HP_EQ10", "HP_EQ11"
    };
    /**
     * Older progress keys that readDataFromXml moves over to the SWS_HP_EQS keys and then deletes.
     */
    public static final String iMediaProgress[] = new String[] {
            "HUAWEIIMEDIAprogress0", "HUAWEIIMEDIAprogress1", "HUAWEIIMEDIAprogress2", "HUAWEIIMEDIAprogress3",
            "HUAWEIIMEDIAprogress4", "HUAWEIIMEDIAprogress5", "HUAWEIIMEDIAprogress6", "HUAWEIIMEDIAprogress7",
            "HUAWEIIMEDIAprogress8", "HUAWEIIMEDIAprogress9", "HUAWEIIMEDIAprogress10"
    };
    public static final String EQUAL_SIGN = "=";
    public static final String SWS_VERSION_0500 = "0500";
    public boolean isOverScreen = false;
    // The pixel width of safe area to exclude
    private int safeLeft = 0;
    // Whether the headset HiFi is supported
    private boolean mIsHiFiExist;
    // Whether the stored audio mode was saved as int by an older app version
    private boolean mLastAppVersionIs303 = false;

    @Override
    public void onCreate() {
        mInstance = getApplicationContext();
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mEditor = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        mRead = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        isSystemUser = Utility.isSystemUser(this);
        // Seeds defaults that readDataFromXml later uses as fallbacks. Indices 0-9 get gain 0 and
        // progress 120, index 10 gets gain 10.0 and progress 100, and index 11 only gets a zero
        // gain, since mProgress has 11 slots.
        for (int i = 0; i < GAIN_MAX_SIZE; i++) {
            if (i < EQ_PROGRESS_COUNT) {
                mGain[i] = EQ_DEFAULT_PARAM;
                mProgress[i] = SEEKBAR_MIDDLE_PROGRESS;
            } else if (i == EQ_PROGRESS_COUNT) {
                mGain[i] = BASS_DEFAULT_PARAM;
                mProgress[i] = EQ_GAIN_ZERO;
            } else {
                mGain[i] = EQ_DEFAULT_PARAM;
            }
        }
        // HiFi counts as present only when the parameter equals "true" exactly; null or any other
        // reply leaves it off.
        String hifiEnabled = mAudioManager.getParameters(HIFI_ENABLED);
        SWSLog.e("GlobalVal hifiEnabled : " + hifiEnabled);
        if (STRING_TRUE.equals(hifiEnabled)) {
            mIsHiFiExist = true;
        } else {
            mIsHiFiExist = false;
        }
        // Must follow the seeding loop, because every stored band falls back to the current
        // mProgress entry.
        readDataFromXml();
        // Read last, so isSwsVersion0500 may only be called once onCreate has finished.
        mCurrentVersion = Utility.getSystemProperty(PROP_SWS_VERSION);
        super.onCreate();
    }

    public int getSafeLeft() {
        return safeLeft;
    }

    public void setSafeLeft(int safeLeft) {
        this.safeLeft = safeLeft;
    }

    public int getEffect3D() {
        return mEffect3D;
    }

    /**
     * Pushes the level to the audio system first, then persists and reports it. The same order is
     * used by setSwsAudioType and, apart from the type-driven EQ reset, by setHeadsetType.
     */
    public void setEffect3D(int effect) {
        mEffect3D = effect;
        setParamTOAudioManager(SWS_HP_3D_MODE, Integer.toString(effect));
        mEditor.putInt(SWS_HP_3D_MODE, effect);
        mEditor.commit();
        ReportData.report3dEffect(mInstance, mEffect3D);
    }

    public int getHeadsetType() {
        return mHeadsetType;
    }

    private void setEqParasUnderHeadsetType() {
        // Only styles 1 to 3 get a headset-specific preset; every other style keeps its current
        // progresses.
        if (mEqstyleNumber >= IMEDIA_EQ_STYLE_POP && mEqstyleNumber <= IMEDIA_EQ_STYLE_ROCK) {
            switch (mHeadsetType) {
                case GlobalVal.HEADSET_MODEL_AM15:
                    mProgress = Arrays.copyOf(presetsMonsterAM15[mEqstyleNumber - 1], EQ_PROGRESS_SERIAL_NUMBER);
                    break;
                case GlobalVal.HEADSET_MODEL_AM17:
                    mProgress = Arrays.copyOf(presetsMonsterAM17[mEqstyleNumber - 1], EQ_PROGRESS_SERIAL_NUMBER);
                    break;
                default:
                    // Example: style 2 on a non-AM15/AM17 headset copies presetParas[2], while on
                    // AM17 it copies presetsMonsterAM17[1].
                    mProgress = Arrays.copyOf(presetParas[mEqstyleNumber], EQ_PROGRESS_SERIAL_NUMBER);
                    break;
            }
            // Values go only into the editor. They are committed by the commit in setHeadsetType
            // and are not sent to the audio system here.
            for (int j = 0; j < mProgress.length; j++) {
                mEditor.putInt(SWS_HP_EQS[j], mProgress[j]);
            }
        }
    }

    /**
     * True only when the type really changes and either side lies in 10 to 12, which covers AM15,
     * AM18 and AM17. Example: 3 to 10 gives true, 3 to 4 gives false, and 10 to 10 gives false.
     */
    private boolean isNeedChangeEQPara(int orgType, int newType) {
        boolean ret = false;
        if (orgType == newType) {
            return ret;
        }
        // If type changes to or from a Monster type, the EQ will be changed correspondingly
        if (((HEADSET_MODEL_AM15 <= orgType && orgType <= HEADSET_MODEL_AM17)
                || (HEADSET_MODEL_AM15 <= newType && newType <= HEADSET_MODEL_AM17))) {
            ret = true;
            SWSLog.d("isNeedChangeEQPara return true ");
        }
        return ret;
    }

    /**
     * The old type is captured before the field is overwritten, because isNeedChangeEQPara
     * compares old against new.
     */
    public void setHeadsetType(int type) {
        setParamTOAudioManager(SWS_HP_TYPE, Integer.toString(type));
        int orgType = mHeadsetType;
        mHeadsetType = type;
        if (isNeedChangeEQPara(orgType, type)) {
            setEqParasUnderHeadsetType();
        }
        mEditor.putInt(SWS_HP_TYPE, mHeadsetType);
        mEditor.commit();
        ReportData.reportHptype(mInstance, ReportData.REPORT_SELECT_HPTYPE, mHeadsetType, mSwsAudioMode);
    }

    public String getEqstyle() {
        SWSLog.d("GlobalVal getEqstyle:" + mEqstyle);
        // Maps built-in numbers 0-5 to localized labels, and the last number (count - 1) to the
        // custom label. Example: with count 7, number 6 is custom. Any other number keeps whatever
        // mEqstyle already holds.
        switch (mEqstyleNumber) {
            case IMEDIA_EQ_STYLE_NONE:
                mEqstyle = getResources().getString(R.string.nothing);
                break;
            case IMEDIA_EQ_STYLE_POP:
                mEqstyle = getResources().getString(R.string.popular);
                break;
            case IMEDIA_EQ_STYLE_CLASSICAL:
                mEqstyle = getResources().getString(R.string.classical);
                break;
            case IMEDIA_EQ_STYLE_ROCK:
                mEqstyle = getResources().getString(R.string.rock);
                break;
            case IMEDIA_EQ_STYLE_JAZZ:
                mEqstyle = getResources().getString(R.string.jazz);
                break;
            case IMEDIA_EQ_STYLE_DANCE:
                mEqstyle = getResources().getString(R.string.dance);
                break;
            default:
                if (mEqstyleNumber == mEqStyleCount - 1) {
                    mEqstyle = getResources().getString(R.string.custom);
                }
                break;
        }
        return mEqstyle;
    }

    /**
     * Persists only the name; the style number is kept separately by setEqstyleNumber.
     */
    public void setEqstyle(String eqstyle) {
        SWSLog.d("GlobalVal setEqstyle() eqstyle : " + eqstyle);
        mEqstyle = eqstyle;
        mEditor.putString(IMEDIA_CHOOSE_STYLE_NAME, eqstyle);
        mEditor.commit();
    }

    public void setEqstyleNumber(int eqStyleNumber) {
        SWSLog.d("GlobalVal setEqstyleNumber() eqStyleNumber : " + eqStyleNumber);
        mEqstyleNumber = eqStyleNumber;
        mEditor.putInt(SWS_CHOOSE_STYLE_NUMBER, eqStyleNumber);
        mEditor.commit();
    }

    public int getEqstyleNumber() {
        return mEqstyleNumber;
    }

    public void setEqstyleCount(int eqStyleCount) {
        SWSLog.d("GlobalVal setEqstyleCount() eqStyleCount : " + eqStyleCount);
        mEqStyleCount = eqStyleCount;
        mEditor.putInt(IMEDIA_EQ_STYLE_COUNT, eqStyleCount);
        mEditor.commit();
    }

    public int getEqstyleCount() {
        return mEqStyleCount;
    }

    public boolean isUsbHeadsetPlugIn() {
        return mUsbHeadsetPlugIn;
    }

    public void setUsbHeadsetPlugIn(boolean state) {
        mUsbHeadsetPlugIn = state;
    }
    
    public boolean isNormalHeadsetPlugIn() {
        return mNormalHeadsetPlugIn;
    }

    public void setNormalHeadsetPlugIn(boolean mNormalHeadsetPlugIn) {
        this.mNormalHeadsetPlugIn = mNormalHeadsetPlugIn;
    }

    public boolean isHeadphonePlugIn() {
        return mHeadphoneState;
    }

    public void setHeadphonePlugIn(boolean state) {
        SWSLog.d("GlobalVal setHeadphonePlugIn() state : " + state);
        mHeadphoneState = state;
    }

    public boolean isSupportedBtConnected() {
        return mSupportedBtState;
    }

    public void setSupportedBtState(boolean state) {
        SWSLog.d("GlobalVal setSupportedBtState state : " + state);
        mSupportedBtState = state;
    }

    public boolean isBtConnected() {
        return mBtState;
    }

    public void setBtState(boolean state) {
        SWSLog.d("GlobalVal setBtState state : " + state);
        mBtState = state;
    }

    public boolean isSystemUser() {
        SWSLog.i("process uid is system uid headphone state: " + isSystemUser);
        return isSystemUser;
    }

    public boolean isSwsVersion0500() {
        // Throws if the system property was read as null.
        return mCurrentVersion.equals(SWS_VERSION_0500);
    }

    public static Context getContext() {
        return mInstance;
    }

    public static boolean isRtl() {
        // Uses the static context, so it needs onCreate to have run.
        Configuration config = mInstance.getResources().getConfiguration();
        return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public void setSwsAudioType(int type) {
        mSwsAudioMode = type;
        setParamTOAudioManager(SWS_HP_MODE, Integer.toString(mSwsAudioMode));
        // In 3D mode the current 3D level is resent right after the mode switch.
        if (GlobalVal.SWS_MODE_3D == mSwsAudioMode) {
            setParamTOAudioManager(SWS_HP_3D_MODE, Integer.toString(mEffect3D));
        }
        mEditor.putInt(SWS_PLAYBACK_MODE, type);
        mEditor.commit();
        ReportData.reportSelectModel(mInstance, mSwsAudioMode);
    }

    public int getSwsAudioType() {
        return mSwsAudioMode;
    }

    public boolean isHiFiExist() {
        return mIsHiFiExist;
    }

    /**
     * Only an exact "false" disables support. A null reply or any other text counts as supported.
     */
    public boolean isSupportTypeCSoundfx() {
        boolean typecSoundfxSupport;
        String typecSupport = mAudioManager.getParameters(TYPEC_SOUNDFX_SUPPORT);
        SWSLog.e("typec soundfx support:" + typecSupport);
        if (typecSupport != null && typecSupport.equals(STRING_FALSE)) {
            typecSoundfxSupport = false;
        } else {
            typecSoundfxSupport = true;
        }
        return typecSoundfxSupport;
    }

    /**
     * Loads persisted state into the fields and moves older keys to their current names, removing
     * each legacy key after its value is rewritten.
     */
    public void readDataFromXml() {
        int eqStyleNumber;
        int swsAudioType = mRead.getInt(GlobalVal.SWS_PLAYBACK_MODE, 0);
        // The legacy mode key, when present, overrides the current one.
        if (mRead.contains(HP_MODE_IN_SHARED_PREFS)) {
             try {
                 swsAudioType = Integer.valueOf(mRead.getString(HP_MODE_IN_SHARED_PREFS, Integer.toString(0)));
                 SWSLog.e("read string " + HP_MODE_IN_SHARED_PREFS + " : " + swsAudioType);
             } catch (ClassCastException e) {
                 swsAudioType = mRead.getInt(HP_MODE_IN_SHARED_PREFS, 0);
                 mLastAppVersionIs303 = true;
                 SWSLog.e("read string error, read int " + HP_MODE_IN_SHARED_PREFS +" : " + swsAudioType);
             }
             mEditor.remove(HP_MODE_IN_SHARED_PREFS);
             mEditor.putInt(GlobalVal.SWS_PLAYBACK_MODE, swsAudioType).apply();
        }
        mSwsAudioMode = swsAudioType;
        mHeadsetType = mRead.getInt(GlobalVal.SWS_HP_TYPE, GlobalVal.HEADSET_MODEL_NOCHOICE);
        mEqStyleCount = mRead.getInt(GlobalVal.IMEDIA_EQ_STYLE_COUNT, IMEDIA_EQ_STYLE_DEFAULT_COUNT);
        if (mRead.contains(IMEDIA_ADDED_NUMBER)) {
            // Example: a stored count of 7 plus 2 added styles gives 9, saved under the current
            // key.
            mEqStyleCount += mRead.getInt(IMEDIA_ADDED_NUMBER, 0);
            mEditor.remove(IMEDIA_ADDED_NUMBER);
            mEditor.putInt(IMEDIA_EQ_STYLE_COUNT, mEqStyleCount).apply();
        }
        SWSLog.d("EqStyleCount : " + mEqStyleCount);
        eqStyleNumber = mRead.getInt(GlobalVal.SWS_CHOOSE_STYLE_NUMBER, 0);
        if (mRead.contains(IMEDIA_CHOOSE_STYLE_NUMBER)) {
            eqStyleNumber = mRead.getInt(IMEDIA_CHOOSE_STYLE_NUMBER, 0);
            SWSLog.d("HUAWEIIMEDIAChooseStyleNunber : " + eqStyleNumber);
            if (!mLastAppVersionIs303) {
                // Legacy numbers are remapped unless the int-mode flag is set. With count 9,
                // legacy 0 becomes 8 (custom), legacy 8 becomes 6, and legacy 3 becomes 2.
                if (eqStyleNumber == 0) {
                    // For custom Eq, the pref value is 0, here need change to the biggest number
                    eqStyleNumber = getCustomStyleNumber();
                } else if (eqStyleNumber >= 7) {
                    // From 7 on, the stored style number is shifted by 2
                    eqStyleNumber -= 2;
                } else {
                    eqStyleNumber -= 1;
                }
            }
            mEditor.remove(IMEDIA_CHOOSE_STYLE_NUMBER);
            mEditor.putInt(GlobalVal.SWS_CHOOSE_STYLE_NUMBER, eqStyleNumber).apply();
        }
        mEqstyleNumber = eqStyleNumber;
        SWSLog.d("EqstyleNumber : " + mEqstyleNumber);
        // Falls back to the localized "nothing" label when no name has been stored.
        mEqstyle = mRead.getString(GlobalVal.IMEDIA_CHOOSE_STYLE_NAME,
                getResources().getString(R.string.nothing));
        int progress[] = new int[EQ_PROGRESS_SERIAL_NUMBER];

        // Each band reads the current key first. A legacy key, if present, wins, and it is
        // migrated one band at a time.
        for (int i = 0; i < progress.length; i++) {
            progress[i] = mRead.getInt(GlobalVal.SWS_HP_EQS[i], mProgress[i]);
            if (mRead.contains(iMediaProgress[i])) {
                progress[i] = mRead.getInt(iMediaProgress[i], mProgress[i]);
                mEditor.remove(iMediaProgress[i]);
                mEditor.putInt(SWS_HP_EQS[i], progress[i]);
                mEditor.apply();
            }
            mProgress[i] = progress[i];
        }
        // Defaults to 4 when no level has been stored.
        mEffect3D = mRead.getInt(SWS_HP_3D_MODE, SWS_HP_3D_MODE_VAL_DEFAULT);
    }

    private int getCustomStyleNumber() {
        // Custom is always the last style number; getEqstyle and the legacy migration both rely on
        // this.
        return mEqStyleCount - 1;
    }

    /**
     * Persists only; nothing is sent to the audio system.
     */
    public void setDataForXml(String key, int value) {
        mEditor.putInt(key, value).apply();
    }

    /**
     * Order sent: mode, type, EQ bands and pregain, then 3D level. The Bluetooth whitelist is sent
     * only on version 0500.
     */
    public void setAllParamsToAudioManager() {
        setParamTOAudioManager(SWS_HP_MODE, Integer.toString(mSwsAudioMode));
        setParamTOAudioManager(SWS_HP_TYPE, Integer.toString(mHeadsetType));
        setEqParamTOAudioManager();
        setParamTOAudioManager(SWS_HP_3D_MODE, Integer.toString(mEffect3D));
        if (isSwsVersion0500()) {
            setBtWhiteListTOAudioManager();
        }
    }

    public void setEqParamTOAudioManager() {
        for (int step = 0; step < EQ_PROGRESS_SERIAL_NUMBER; ++step) {
            if (step < EQ_PROGRESS_COUNT) {
                // Example: progress 160 gives gain (160 - 120) * 0.1 = 4.0.
                mGain[step] = (mProgress[step] - SEEKBAR_MIDDLE_PROGRESS) * EQ_GAIN_PARAM;
                setEqParamTOAudioManager(step);
            } else {
                // The bass slot sends its raw progress as HP_EQ11, together with a fixed pregain
                // of 9.
                mGain[step] = mProgress[step] * EQ_GAIN_PARAM;
                setParamTOAudioManager(SWS_HP_EQ11, Integer.toString(mProgress[step]));
                setParamTOAudioManager(SWS_HP_PREGAIN, Integer.toString(SWS_HP_PREGAIN_VAL_DEFAULT));
            }
        }
    }

    public void setEqParamTOAudioManager(int pos) {
        // Maps gain back to a step around 100. Gain 4.0 gives 100 + 20 = 120, and the slider
        // extremes 0 and 240 give 40 and 160.
        int step = (int) (GlobalVal.EQ_GAIN_ZERO + mGain[pos] * 5);
        setParamTOAudioManager(SWS_HP_EQS[pos], Integer.toString(step));
    }

    public void setParamTOAudioManager(String param, String val) {
        StringBuilder strParam = new StringBuilder();
        // Example: key HP_TYPE with value "3" is sent as "HP_TYPE=3".
        strParam.append(param).append(EQUAL_SIGN).append(val);
        mAudioManager.setParameters(strParam.toString());
        SWSLog.e(strParam.toString());
    }

    public void setBtWhiteListTOAudioManager() {
        int btWlLength = BtConnectionUtility.mBTWhiteList.length;
        SWSLog.d("btWlLength : " + btWlLength);
        StringBuilder sb = new StringBuilder();
        // Joins the entries with commas and no trailing comma, so entries a, b, c give
        // "SWS_BT_WL=a,b,c", and an empty list gives "SWS_BT_WL=".
        for (int i = 0; i < btWlLength; i++) {
            sb.append(BtConnectionUtility.mBTWhiteList[i]);
            if (i != btWlLength - 1) {
                sb.append(DELIMITER_STR);
            }
        }
        setParamTOAudioManager(KEY_SWS_BT_WL, sb.toString());
    }

    public boolean isSupportedBtStereo() {
        String channels = mAudioManager.getParameters(KEY_SWS_SUPPORT_BTSTEREO);
        SWSLog.d("BT : " + channels);
        // Stereo counts as supported when the returned channel text contains the stereo token
        // anywhere.
        return channels.contains(RESULT_SUPPORT_BTSTEREO);
    }
}
