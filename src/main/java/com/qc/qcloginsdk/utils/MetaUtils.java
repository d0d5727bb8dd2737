/*
 * Reads values from the app's manifest meta-data bundle as strings. Both methods fetch
 * ApplicationInfo with GET_META_DATA. They return "" when the package lookup fails or the app
 * declares no meta-data, and otherwise return String.valueOf of the stored value. getRhMetaData
 * also lets "LR_APPGAME_APPID" fall back to "QC_APPGAME_APPID".
 */
package com.qc.qcloginsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * @desc : 获取meta-data值
 */

public class MetaUtils {

    /**
     * 获取meta-data
     * @param context
     * @param key meta-data的名称
     * @return
     */
    public static String getMetaData(Context context, String key) {
        ApplicationInfo info;
        String value;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getApplicationInfo(context.getPackageName()
                    , PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            // 未找到当前App的信息
            Log.e("tag", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();

            return "";
        }

        if (info.metaData != null) {
            // 获取值, 需要用字符串供参数
            value = String.valueOf(info.metaData.get(key));
            if (key.equals("QC_SMALL_APP_ID")) {

                if (TextUtils.isEmpty(value) || value.equals("null")) {
                    value = String.valueOf(info.metaData.get("QC_SMALL_APP_ID"));
                }
                return value;
            } else if (key.equals("QC_PROJECT_ID")) {

                if (TextUtils.isEmpty(value) || value.equals("null")) {
                    value = String.valueOf(info.metaData.get("QC_PROJECT_ID"));
                }
                return value;
            }

        } else {
            // sdkinfo为空
            Log.e("tag", "sdkinfo metaData is null");
            return "";
        }

        return value;
    }

    /**
     * Uses the same lookup and the same "" results as getMetaData; keys other than the two handled
     * below return the converted value directly.
     */
    public static String getRhMetaData(Context context, String key) {
        ApplicationInfo info;
        String value;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getApplicationInfo(context.getPackageName()
                    , PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("tag", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();

            return "";
        }

        if (info.metaData != null) {
            // 获取值, 需要用字符串供参数
            value = String.valueOf(info.metaData.get(key));

            // Example: a manifest with only QC_APPGAME_APPID = "abc" gives "abc" for
            // LR_APPGAME_APPID, because the first read yields "null" and triggers the fallback. If
            // neither key exists, the result is "null".
            if (key.equals("LR_APPGAME_APPID")) {

                if (TextUtils.isEmpty(value) || value.equals("null")) {
                    value = String.valueOf(info.metaData.get("QC_APPGAME_APPID"));
                }

                return value;
            } else if (key.equals("QC_PROJECT_ID")) {

                if (TextUtils.isEmpty(value) || value.equals("null")) {
                    value = String.valueOf(info.metaData.get("QC_PROJECT_ID"));
                }

                return value;
            }
        } else {
            Log.e("tag", "sdkinfo metaData is null");
            return "";
        }
        return value;
    }


}
