package com.qc.qcsmallsdk.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local journal of SDK steps: each line goes to logcat and, with a timestamp, to the journal file
 * written by QueueFileManager.
 */
public class NativeDailyUtils {

    private static final String TAG = "NativeDaily";

    public static void save(String msg) {
        Log.i(TAG, String.valueOf(msg));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        QueueFileManager.getInstance().add(time + " " + msg);
    }
}
