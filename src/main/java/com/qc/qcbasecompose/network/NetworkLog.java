/*
 * Verbose logging under "QcNet-" plus the caller's tag; a null message prints "null".
 */
package com.qc.qcbasecompose.network;

import android.util.Log;

/**
 * 网络模块日志
 */
public class NetworkLog {

    private static final String PREFIX = "QcNet-";

    public static void v(String tag, String msg) {
        Log.v(PREFIX + tag, String.valueOf(msg));
    }
}
