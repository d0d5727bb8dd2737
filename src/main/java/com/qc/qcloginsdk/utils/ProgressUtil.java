/*
 * Keeps at most one non-cancelable progress dialog in a static field. showTip creates and shows it
 * unless the activity is finishing or destroyed, or a dialog is already showing, in which case the
 * new message is ignored. dismiss closes it only while its owner activity is alive, and always
 * clears the field so the next showTip builds a fresh dialog.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.os.Build;

import com.qc.qcsmallsdk.base.SMCustomProgressDialog;

public class ProgressUtil {
    private static SMCustomProgressDialog pd;

    public static void showTip(Activity activity, String message) {
        if (isDestroyed(activity)) {
            return;
        }

        if (pd != null && pd.isShowing()) {

        } else {
            pd = new SMCustomProgressDialog(activity);
            pd.setOwnerActivity(activity);
            pd.setMessage(message);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
    }

    public static void dismiss() {
        if (pd != null) {
            if (pd.isShowing() && !isDestroyed(pd.getOwnerActivity())) {
                pd.dismiss();
            }
            pd = null;
        }
    }

    /**
     * isDestroyed() exists only from API 17, so older devices rely on the null and isFinishing
     * checks.
     */
    public static boolean isDestroyed(Activity activity) {
        if (activity == null
                || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return true;
        }
        return false;
    }
}
