package com.qc.qcsmallsdk.utils;

import android.content.Context;

public interface BroadcastCallBack {
    /**
     * 接收广播消息
     *
     * @param context 上下文
     * @param action  消息事件
     * @param flag    标志
     */
    void onReceiver(Context context, String action, int flag);
}
