package com.qc.qcloginsdk.callback;

import android.content.Context;

/**
 * Reports a broadcast's outcome, with success given as an int.
 */
public interface BroadcastCallBack {

    /**
     * onReceiver
     *
     * @param context context
     * @param action broadCast action
     * @param isSucess 是否执行成功
     */
    void onReceiver(Context context, String action, int isSucess);
}
