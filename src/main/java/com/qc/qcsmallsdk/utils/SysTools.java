package com.qc.qcsmallsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qc.qcsmallsdk.QcSdkInfo;

/**
 * Manifest meta-data and the host app's package and version.
 */
public class SysTools {

    /**
     * Same as QcSdkInfo.getMetaData: never null, "" when the key is missing.
     */
    public static String getMetaData(Context context, String key) {
        return QcSdkInfo.getMetaData(context, key);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The host app's versionName, or "" when it can't be read.
     */
    public static String getCurVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null || info.versionName == null) {
            return "";
        }
        return info.versionName;
    }

    /**
     * The host app's versionCode, or 0 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        return info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
