/*
 * Helpers for sharing files: a timestamp file name, and a content Uri for a file through one of
 * two FileProvider authorities.
 */
package com.sdk.taptapshare.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cs.mastersdk.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

    public static String getFileName() {
        return getCharacterAndNumber();
    }

    private static String getCharacterAndNumber() {
        // Local time to the second as 14 digits, so two calls within one second return the same
        // name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    public static Uri getUriFromFile(Context context, File file) {
        // A null or missing file gives null. The authority ends in .LRMasterFileProvider when
        // LR_APPGAME_APPID, or its QC_APPGAME_APPID fallback, is set, else .LRShareFileProvider;
        // an absent key reads as the text "null".
        if (null != file && file.exists()) {
            //分别做了兼容处理
            if (!TextUtils.isEmpty(MetaUtils.getRhMetaData(context, "LR_APPGAME_APPID"))
                    && !MetaUtils.getRhMetaData(context, "LR_APPGAME_APPID").equals("null")) {
                return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".LRMasterFileProvider", file);
            } else {
                return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".LRShareFileProvider", file);
            }
        } else {
            return null;
        }
    }

}
