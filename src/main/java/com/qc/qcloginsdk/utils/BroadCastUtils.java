/*
 * Holds one static callback and forwards events to it synchronously. setBroadcastReceiverBack
 * replaces the callback, sendBroadCast does nothing while none is set, and destoryBroadcast clears
 * it. The from codes, such as 2 and 3 here, are passed through unchanged for the receiver to
 * branch on.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.util.Log;

import com.qc.qcloginsdk.callback.BroadcastCallBack;

public class BroadCastUtils {
    public static final int FROM_PRIVACY_PROTOCOL_BACK = 2;
    public static final int FROM_MODIFY_PASSWORD_SUCCESS = 3;

    private static BroadcastCallBack broadcastCallBack;

    public static void sendBroadCast(Activity activity, String bean, int from) {
        if (broadcastCallBack != null) {
            Log.e("tag","sendBroadCast");
            broadcastCallBack.onReceiver(activity, bean, from);
        }
    }

    public static void destoryBroadcast(Activity activity) {
        // A null activity leaves the callback registered. Any non-null activity clears it,
        // whichever activity registered it.
        if (activity == null) {
            return;
        }
        if (broadcastCallBack != null) {
            broadcastCallBack = null;
        }
    }

    public static void setBroadcastReceiverBack(BroadcastCallBack back) {
        broadcastCallBack = back;
    }
}
