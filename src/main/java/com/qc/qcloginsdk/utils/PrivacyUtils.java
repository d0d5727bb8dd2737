package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.PrivacyCallBack;
import com.qc.channel.Callable;
import com.qc.qcloginsdk.dialog.GuideDialog;
import com.qc.qcloginsdk.dialog.PermissionDialog;

public class PrivacyUtils {
    private static GuideDialog guideDialog;
    private static PermissionDialog permissionDialog;
    private static WeakReference<Activity> guideActivity;

    /**
     * Shows the guide only until the user accepts once, because "firstInit" is then stored. The
     * dialog is static and reused while the same activity is passed in, and rebuilt for a new one.
     */
    public static void showPrivacyWindow(final Activity activity, final PrivacyCallBack callBack) {
        SharePreUtils.init(activity);
        if (!SharePreUtils.getBoolean("firstInit")) {
            if (guideDialog == null || guideActivity == null || guideActivity.get() != activity) {
                guideDialog = new GuideDialog(activity);
                guideActivity = new WeakReference<>(activity);
            }
            guideDialog.show(new Callable() {
                @Override
                public void call(Object o) {
                    Log.e("tag","");
                    if (o.equals("not_use")) {
                        // Declining ends the whole process, so the callback never runs.
                        System.exit(0);
                    } else {
                        SharePreUtils.putBoolean("firstInit", true);
                        callBack.onPrivacySucess();
                    }
                }
            });
        } else {
            Log.d("ChannelApi", "已经申请过一次，不需要申请");
            callBack.onPrivacySucess();
        }
    }
}
