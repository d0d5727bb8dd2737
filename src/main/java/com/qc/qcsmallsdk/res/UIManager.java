package com.qc.qcsmallsdk.res;

import android.content.Context;

import com.qc.qcsmallsdk.utils.ApplicationUtils;

/**
 * Looks resources up by name in the host app's package, so the SDK needs no generated R class.
 * A name that is not found gives 0.
 */
public class UIManager {

    private UIManager() {
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * Returns the colour resource id, not the colour value.
     */
    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * The text of the string resource with this name, read through the application set in
     * ApplicationUtils. A name that is not found gives "".
     */
    public static String getText(String name) {
        Context context = ApplicationUtils.getApplication();
        int id = getIdentifier(context, name, "string");
        if (id == 0) {
            return "";
        }
        return context.getResources().getString(id);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
