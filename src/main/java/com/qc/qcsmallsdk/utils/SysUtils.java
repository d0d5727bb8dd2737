package com.qc.qcsmallsdk.utils;

import android.content.Context;
import android.content.res.Resources;

public class SysUtils {

    /**
     * Height in pixels of the system status bar, or 0 when the dimen can't be found.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
