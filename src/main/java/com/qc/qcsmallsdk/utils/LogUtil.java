/*
 * Each method passes msg through String.valueOf, so a null message logs as the text null and does
 * not throw. Only d and i accept a caller's tag; w and e always use the fixed one.
 */
package com.qc.qcsmallsdk.utils;

import android.util.Log;

/**
 * Logcat output for the SDK. The one-argument forms use a fixed tag.
 */
public class LogUtil {

    private static final String TAG = "QcSmallSdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
