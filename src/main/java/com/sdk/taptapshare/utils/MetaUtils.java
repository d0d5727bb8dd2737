/*
 * Reads values from the application's manifest meta-data as strings. Both methods fetch the
 * ApplicationInfo with GET_META_DATA, convert the value with String.valueOf, and return an empty
 * string when the package lookup fails or there is no meta-data bundle. getRhMetaData also falls
 * back from LR_APPGAME_APPID to QC_APPGAME_APPID.
 */
package com.sdk.taptapshare.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class MetaUtils {
    public static String getMetaData(Context context, String key) {
        ApplicationInfo applicationInfo;
        String value;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("tag", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            // An empty string here and at the end means a failed lookup or a missing bundle cannot
            // be told apart from an empty value.
            return "";
        }
        if (applicationInfo.metaData != null) {
            // String.valueOf turns a missing key into the text "null" and an integer entry into
            // its decimal text, which is why callers test for "null".
            value = String.valueOf(applicationInfo.metaData.get(key));
            if (key.equals("QC_SMALL_APP_ID")) {
                if (TextUtils.isEmpty(value) || value.equals("null")) {
                    value = String.valueOf(applicationInfo.metaData.get("QC_SMALL_APP_ID"));
                }
            } else if (key.equals("QC_PROJECT_ID")) {
                if (TextUtils.isEmpty(value) || value.equals("null")) {
                    value = String.valueOf(applicationInfo.metaData.get("QC_PROJECT_ID"));
                }
            }
            return value;
        } else {
            Log.e("tag", "sdkinfo metaData is null");
        }
        return "";
    }

    public static String getRhMetaData(Context context, String key) {
        ApplicationInfo applicationInfo;
        String value;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("tag", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (applicationInfo.metaData != null) {
            value = String.valueOf(applicationInfo.metaData.get(key));
            if (key.equals("LR_APPGAME_APPID")) {
                // Example: with only QC_APPGAME_APPID set, asking for LR_APPGAME_APPID first reads
                // "null" and then returns the QC value.
                if (TextUtils.isEmpty(value) || value.equals("null")) {
                    value = String.valueOf(applicationInfo.metaData.get("QC_APPGAME_APPID"));
                }
            } else if (key.equals("QC_PROJECT_ID")) {
                if (TextUtils.isEmpty(value) || value.equals("null")) {
                    value = String.valueOf(applicationInfo.metaData.get("QC_PROJECT_ID"));
                }
            }
            return value;
        } else {
            Log.e("tag", "sdkinfo metaData is null");
        }
        return "";
    }
}
