/*
 * Callback that receives a broadcast's Context and Intent from whoever forwards it.
 */
package com.library.base;

import android.content.Context;
import android.content.Intent;

/**
 * 广播回调，由页面的BroadcastReceiver转发
 */
public interface BroadcastReceiverListener {
    void onReceive(Context context, Intent intent);
}
