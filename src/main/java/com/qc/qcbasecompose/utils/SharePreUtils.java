/*
 * Static wrapper over one private SharedPreferences file. init stores the handle, and each getter
 * and setter checks it before touching the file.
 */
package com.qc.qcbasecompose.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences（一个文件），使用前先 init(Context)。
 * Before init, reads give the defaults ("" / false) and writes are dropped.
 */
public class SharePreUtils {

    private static final String SP_NAME = "qc_sdk_share_pre";
    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context keeps the static handle from holding on to an Activity; the
        // given context is used only when there is none.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        sharedPreferences = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未保存过时返回 ""，不会返回 null
     */
    public static String getString(String key) {
        if (sharedPreferences == null) {
            return "";
        }
        String value = sharedPreferences.getString(key, "");
        return value == null ? "" : value;
    }

    public static void putString(String key, String value) {
        if (sharedPreferences == null) {
            return;
        }
        // apply() updates memory at once and writes to disk in the background, so a following read
        // already sees the value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * 未保存过时返回 false
     */
    public static boolean getBoolean(String key) {
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
