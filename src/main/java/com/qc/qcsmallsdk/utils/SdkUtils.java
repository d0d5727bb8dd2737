/*
 * Two ways to check whether the app is in front. One reads the importance of the running
 * processes; the other reads the top activity of the most recent task. Each returns false when the
 * ActivityManager or its list is missing.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SdkUtils {

    /**
     * True when the app's own process is reported with foreground importance.
     */
    public static boolean isAppOnForeground(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = activity.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly as the package counts, so a secondary process such as
            // "package:remote" is never matched.
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the top activity of the app's most recent task belongs to this package.
     */
    public static boolean isAppOnForeground2(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the most recent task is requested, so its top activity alone decides the answer.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        return activity.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }
}
