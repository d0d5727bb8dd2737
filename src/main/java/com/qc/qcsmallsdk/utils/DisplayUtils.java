/*
 * Converts dp to pixels by passing the context on to UIManager.dip2px.
 */
package com.qc.qcsmallsdk.utils;

import android.content.Context;

import com.qc.qcsmallsdk.res.UIManager;

public class DisplayUtils {

    public static int dp2px(Context context, int dp) {
        return UIManager.dip2px(context, dp);
    }
}
