package com.qc.qcsmallsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage of the SDK in one private preferences file, written synchronously (the crash
 * handler saves right before the process dies). The type of the stored value
 * follows the value passed to savePreference; getPreference reads with the type of its default.
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "qc_small_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Long, Float or Boolean as that type and any other value as its
     * String.valueOf text. A null value removes the key.
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    /**
     * Reads the key with the type of defaultValue (String, Integer, Long, Float or Boolean) and
     * returns defaultValue when the key is absent. With any other default the stored String is
     * returned, or defaultValue when there is none.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getPreferences(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        String value = sp.getString(key, null);
        return value != null ? value : defaultValue;
    }
}
