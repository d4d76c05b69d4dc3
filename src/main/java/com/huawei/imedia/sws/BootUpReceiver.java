/*
 * Starts BootUpService for any broadcast it receives, without checking the action, passing an
 * empty work intent.
 */
package com.huawei.imedia.sws;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BootUpService.enqueueWork(context, new Intent());
    }
}
