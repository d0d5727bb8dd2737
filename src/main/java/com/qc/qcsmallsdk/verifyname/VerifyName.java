package com.qc.qcsmallsdk.verifyname;

import android.app.Activity;
import android.text.TextUtils;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.Constant;

/**
 * Holds the real-name setting of the init response ("real_name"). The verification itself runs in
 * the login flow (INAPI and its real-name dialogs), so at init the step only reports the setting.
 */
public class VerifyName {

    private static VerifyName verifyName;
    private String realName;

    public static VerifyName getInstance() {
        if (verifyName == null) {
            synchronized (VerifyName.class) {
                if (verifyName == null) {
                    verifyName = new VerifyName();
                }
            }
        }
        return verifyName;
    }

    public void init(String realName) {
        this.realName = realName;
        SmallLog.show("VerifyName", "real name setting " + realName);
    }

    public String getRealName() {
        return realName;
    }

    public void startVerifyName(Activity activity, VerifyNameImpl.OnVerifyNameListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        boolean required = !TextUtils.isEmpty(realName) && !"0".equals(realName);
        listener.onResult(Constant.VN_SUCCESS, required ? "real name verification at login" : "no real name verification");
    }
}
