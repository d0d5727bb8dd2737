/*
 * Static helpers that decide whether to report a given amount and read one application meta-data
 * value from the manifest.
 */
package com.qc.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qc.qcsmallsdk.utils.LogUtil;

public class MediaFilter {
    /**
     * Returns true for every value of money, so a caller that consults it always reports.
     */
    public static boolean isReport(int money) {
        return true;
    }

    /**
     * Looks up the package with GET_META_DATA. A missing package or a null metaData bundle gives
     * an empty string, while an absent key gives the text null from String.valueOf.
     */
    private static String getMetaData(Context mCtx, String key) {
        ApplicationInfo appInfo = null;
        try {
            PackageManager pm = mCtx.getPackageManager();
            appInfo = pm.getApplicationInfo(mCtx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (appInfo.metaData != null) {
            return String.valueOf(appInfo.metaData.get(key));
        }
        LogUtil.w("sdkinfo metaData is null");
        return "";
    }
}
