package com.huawei.bd;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the phone maker's usage-report service, which no registry serves: it logs each
 * event under the tag "Reporter" and sends nothing.
 */
public final class Reporter {
    public static final String TAG = "Reporter";

    private Reporter() {
    }

    public static boolean e(Context context, int eventId, String eventMsg) {
        Log.i(TAG, eventId + " " + eventMsg);
        return true;
    }
}
