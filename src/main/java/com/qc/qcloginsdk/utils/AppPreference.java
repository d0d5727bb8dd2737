/*
 * Wraps a single SharedPreferences file named download behind a lazily created singleton. Each
 * getInstance call rebinds the shared static preferences to the given context, so it must be
 * called before any get or put. Every put writes synchronously through commit.
 */
package com.qc.qcloginsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {

	private static AppPreference appConfigPreference = null;
	private static SharedPreferences preferences = null;
	private static final String PERFERENCE_NAME = "download";
	private static Object objects[] = new Object[0];

	public static AppPreference getInstance(Context context) {
		if (appConfigPreference == null) {
			synchronized (objects) {
				appConfigPreference = new AppPreference();
			}
		}
		// Runs on every call, not only the first, so all later reads and writes use the most
		// recent context passed in.
		preferences = context.getSharedPreferences(PERFERENCE_NAME, Context.MODE_PRIVATE);
		return appConfigPreference;
	}

	public void putLong(String strKey, long strValues) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(strKey, strValues);
		editor.commit();
	}

	public long getLong(String strKey, long strDefaultVaule) {
		return preferences.getLong(strKey, strDefaultVaule);
	}

	public void putLong(String strKey, Long strValues) {
		SharedPreferences.Editor editor = preferences.edit();
		// The Long is unboxed here, so passing null throws NullPointerException.
		editor.putLong(strKey, strValues);
		editor.commit();
	}

	public void putString(String strKey, String strValues) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(strKey, strValues);
		editor.commit();
	}

	public String getString(String strKey, String strDefaultVaule) {
		return preferences.getString(strKey, strDefaultVaule);
	}

	public boolean getBoolean(String strKey, boolean strDefaultVaule) {
		return preferences.getBoolean(strKey, strDefaultVaule);
	}

	public void putBoolean(String strKey, boolean strValues) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(strKey, strValues);
		editor.commit();
	}
}
