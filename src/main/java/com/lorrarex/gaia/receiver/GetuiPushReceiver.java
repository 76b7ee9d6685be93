/*
 * Receives broadcasts as an Android receiver and reads the intent extras without using them.
 */
package com.lorrarex.gaia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GetuiPushReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras();
    }
}
