/*
 * Wraps android.util.Log so every message goes out under one tag, with a null message replaced by
 * an empty string. Each of the five methods logs only when LOG_LEVEL exceeds its own level
 * constant.
 */
package com.huawei.imedia.sws;

import android.util.Log;

/**
 * Logging helper with a fixed tag
 */

public class SWSLog {
    public static final String SWS_TAG = "SWSHeadphone";
    /**
     * At 6 it exceeds every level constant, so all five methods log; setting it to N silences
     * levels numbered N and above.
     */
    public static final int LOG_LEVEL = 6;
    //five levels : v < d < i < w < e
    public static final int VERBOSE = 5;
    public static final int DEBUG = 4;
    public static final int INFO = 3;
    public static final int WARN = 2;
    public static final int ERROR = 1;

    public static void e(String msg) {
        if (LOG_LEVEL > ERROR) {
            Log.e(SWS_TAG, msg != null ? msg : "");
        }
    }

    public static void w(String msg) {
        if (LOG_LEVEL > WARN) {
            Log.w(SWS_TAG, msg != null ? msg : "");
        }
    }

    public static void i(String msg) {
        if (LOG_LEVEL > INFO) {
            Log.i(SWS_TAG, msg != null ? msg : "");
        }
    }

    public static void d(String msg) {
        if (LOG_LEVEL > DEBUG) {
            Log.d(SWS_TAG, msg != null ? msg : "");
        }
    }

    public static void v(String msg) {
        if (LOG_LEVEL > VERBOSE) {
            Log.v(SWS_TAG, msg != null ? msg : "");
        }
    }
}
