package com.qc.qcloginsdk.utils;

import android.content.Context;

import com.qc.qcsmallsdk.res.UIManager;

/**
 * Resource ids by name, looked up through UIManager in the host app's package. 0 when not found.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return UIManager.getID(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return UIManager.getLayout(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return UIManager.getStyle(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return UIManager.getDrawable(context, name);
    }
}
