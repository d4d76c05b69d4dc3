/*
 * Formats usage events into short brace-delimited text messages and hands each one, with a numeric
 * event id, to Reporter.e. Each public method builds its message from lookups that turn mode,
 * headset, 3D effect and equalizer indexes into names. Lookups that are given an index past the
 * end of their table return an empty name. report is the single exit point, and it drops every
 * event when isSupportBigData is false.
 */
package com.huawei.imedia.sws.report;

import android.content.Context;

import com.huawei.bd.Reporter;
import com.huawei.imedia.sws.GlobalVal;

public class ReportData {
    //消息ID定义
    private static final int REPORT_ENTER_HISTEN = 1;
    private static final int REPORT_SELECT_MODEL = 2;
    public static final int REPORT_SELECT_HPTYPE = 4;
    public static final int REPORT_ENTER_HPTYPE = 3;
    public static final int REPORT_EXIT_HPTYPE = 5;
    private static final int REPORT_SELECT_3D = 6;
    private static final int REPORT_ENTER_EQUALIZE = 7;
    private static final int REPORT_SELECT_EQUALIZE = 8;
    private static final int REPORT_SELECT_EQBASS = 9;
    private static final int REPORT_UPDATE_SEEK = 10;
    private static final int REPORT_EXIT_EQUALIZE = 11;
    private static final int REPORT_EXIT_HISTEN = 12;
    private static final int REPORT_HEADSET_NUM = 12;
    private static final int REPORT_HEADSET_STATE = 13;

    /**
     * Checked on every report call; setting it to false silences every method here.
     */
    private static boolean isSupportBigData = true;
    private static final String[] modelArray = {"Smart", "3Dimmerse", "Hi-Fi", "Normal"};
    private static final String[] typeArray = {"UniversalIn-ear", "UniversalEarplug", "UniversalHeadset", "Null",
            "Honorruermetal", "Honorruer", "Honorengineplus", "Honorengine2", "Huaweidenoise", "Huaweiclassic",
            "HonorMonsterHp", "HonorMonsterHp2", "HonorMonsterHp3"};
    private static final String[] sws3dArray = {"Listen", "Front-facing", "Broad", "Grand"};
    private static final String[] balanceArray = {"Null", "Popular", "Classical", "Rock", "Jazz", "Dance"};

    /**
     * 加入耳机
     * Count the number of plug
     */
    public static void reportInsertHp(Context mContext, int model, int hpType, int equalizer) {
        String data = String.format("{Playmode:%s, HeadsetType:%s, EqualizerType:%s}",
                getPlayModel(model), getHpType(hpType), getBalancer(equalizer));
        report(mContext, REPORT_HEADSET_STATE, data);
    }

    /**
     * 进入听声辨位 统计进入听声辨位的次数
     * Count entry SWS audi-o
     */
    public static void reportEnterHisten(Context mContext, int model, int hpType, int equalizer) {
        String data = String.format("{Playmode:%s, HeadsetType:%s, EqualizerType:%s}",
                getPlayModel(model), getHpType(hpType), getBalancer(equalizer));
        report(mContext, REPORT_ENTER_HISTEN, data);
    }

    /**
     * 模式选择 统计模式选择的分类
     * Count entry SWS model
     */
    public static void reportSelectModel(Context mContext, int model) {
        String data = String.format("{Playmode:%s}", getPlayModel(model));
        report(mContext, REPORT_SELECT_MODEL, data);
    }

    /**
     * Reports the headset type together with the play mode.
     *
     * @param acthp event id to report
     * @param hpType headset type
     * @param model play mode
     */
    public static void reportHptype(Context mContext, int acthp, int hpType, int model) {
        String data = String.format("{HeadsetType:%s, Playmode:%s}", getHpType(hpType), getPlayModel(model));
        report(mContext, acthp, data);
    }

    /**
     * 3D音效 统计用户选择的3D音效
     * Count 3D sound effects selected by the user
     */
    public static void report3dEffect(Context mContext, int sws3ddatas) {
        // sws3ddatas is 1-based: 1 maps to index 0, "Listen", and 4 maps to "Grand"; 5 or more
        // gives an empty name.
        String data = String.format("{Playmode:3Dimmerse,3Dsound:%s}", get3dModel(sws3ddatas - 1));
        report(mContext, REPORT_SELECT_3D, data);
    }

    /**
     *重负低音已经选了多少次和三段均衡
     *assorted Bass data reported
     *
     */
    public static void reportEnterEqualize(Context mContext, int balancer, int hpLow) {
        String data = String.format("{EqualizerType:%s, OverweightBassNum:%s}", getBalancer(balancer), hpLow);
        report(mContext, REPORT_ENTER_EQUALIZE, data);
    }

    /**
     * 均衡器
     * Equalizer data reported
     */
    public static void reportSelectEqualize(Context mContext, int balancer) {
        String data;
        // Values 0 to 5 are preset names from balanceArray; 6 and above are labelled Custom and
        // named from the current equalizer style held by GlobalVal.
        if (balancer < 6) {
            /*预置风格均衡总类*/
            /*Three sections of equalizer models*/
            data = String.format("{EqualizerType:%s}", getBalancer(balancer));
        } else {
            /*系统均衡总类*/
            /*System equalizer models*/
            data = String.format("{EqualizerType:Custom, Name:%s}", getBalancer(balancer));
        }
        report(mContext, REPORT_SELECT_EQUALIZE, data);
    }

    /**
     * 重负低音
     * Hevay bass data reported
     */
    public static void reportEqualizeBass(Context mContext, int hpLow) {
        String data = String.format("{Equalizer:OverweightBass,Num:%d}", hpLow);
        report(mContext, REPORT_SELECT_EQBASS, data);
    }

    /**
     * 调节滑杆
     * Equalizer slider data reported
     */
    public static void reportUpdateEqualize(Context mContext, int progress) {
        String data = String.format("{Equalizer:Regulator,Num:%d}", progress);
        report(mContext, REPORT_UPDATE_SEEK, data);
    }

    /**
     * 退出均衡器
     * Exit equalizer, report
     */
    public static void reportExitEqualize(Context mContext, int balancer, int hpLow) {
        String data = String.format("{EqualizerType:%s, OverweightBassNum:%d}", getBalancer(balancer), hpLow);
        report(mContext, REPORT_EXIT_EQUALIZE, data);
    }

    /**
     * 退出听声辨位
     * Exit SWS audio, report
     */
    public static void reportExitHisten(Context mContext, int model, int hpType, int balancer) {
        String data = String.format("{Playmode:%s, HeadsetType:%s, EqualizerType:%s}", getPlayModel(model),
                getHpType(hpType), getBalancer(balancer));
        report(mContext, REPORT_EXIT_HISTEN, data);
    }

    private static String getPlayModel(int model) {
        String stMode = "";
        // Model 0 to 3 picks a name; 4 or more gives an empty string.
        if (model < modelArray.length) {
            stMode = modelArray[model];
        }
        return stMode;
    }

    private static String getHpType(int hpType) {
        // Inputs of 12 and above are shifted down by one before lookup: 12 reads index 11 and 13
        // reads index 12, the last entry, while 14 and above fall outside the table and give an
        // empty string.
        if (hpType >= 12) {
            hpType -= 1;
        }
        String stType = "";
        if (hpType < typeArray.length) {
            stType = typeArray[hpType];
        }
        return stType;
    }

    private static String get3dModel(int sws3ddatas) {
        String sws3dModel = "";
        if (sws3ddatas < sws3dArray.length) {
            sws3dModel = sws3dArray[sws3ddatas];
        }
        return sws3dModel;
    }

    private static String getBalancer(int balance) {
        String stBalance;
        // Values below 6 index balanceArray directly, so they must be 0 to 5; higher values ignore
        // the number and use getEqstyle from the application instance.
        if (balance < 6) {
            stBalance = balanceArray[balance];
        } else {
            GlobalVal globalVal = (GlobalVal) GlobalVal.getContext();
            stBalance = globalVal.getEqstyle();
        }
        return stBalance;
    }


    private static void report(Context mContext, int eventID, String eventMsg) {
        /*关闭大数据统计功能*/
        /*Turn off large data statistics*/
        if (!isSupportBigData) return;
        // The message text is passed on unchanged, and eventID selects the event.
        Reporter.e(mContext, eventID, eventMsg);
    }
}
