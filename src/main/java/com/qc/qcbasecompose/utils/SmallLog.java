/*
 * Logs under the "QcSmall-" tag prefix: show at debug level, showText at info; a null message
 * prints "null".
 */
package com.qc.qcbasecompose.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class SmallLog {

    private static final String PREFIX = "QcSmall-";

    /**
     * 调试日志
     */
    public static void show(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    /**
     * 流程日志（下单、商品、优惠券等关键步骤）
     */
    public static void showText(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }
}
