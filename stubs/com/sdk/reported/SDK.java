// Stand-in for the third-party report SDK "com.sdk.reported" (outside code, not on a registry).
// There is no report service behind it: after initSdk each report is written to the log (tag
// "ReportSDK") and printed, as "report <event> uid=… oaid=… <data>"; reports before initSdk are
// dropped with a warning.
package com.sdk.reported;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sdk.reported.entity.PayEntity;
import com.sdk.reported.entity.RoleEntity;

public class SDK {

    private static final String TAG = "ReportSDK";
    private static final SDK INSTANCE = new SDK();

    private boolean inited;
    private String oaid;
    private String uid;

    public static SDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Activity activity) {
        inited = true;
        print(Log.INFO, "init " + activity.getPackageName());
    }

    public void setOaId(Activity activity, String oaid) {
        this.oaid = oaid;
        report("oaid", oaid);
    }

    public void login(Context context, String uid) {
        this.uid = uid;
        report("login", uid);
    }

    public void sendRoleCreateData(Activity activity, RoleEntity role) {
        report("roleCreate", role);
    }

    public void sendRoleLevelUpdateData(Activity activity, RoleEntity role) {
        report("roleLevelUpdate", role);
    }

    public void sendRoleLoginData(Activity activity, RoleEntity role) {
        report("roleLogin", role);
    }

    public void pay(Context context, PayEntity pay) {
        report("pay", pay);
    }

    public void paySuccess(Activity activity) {
        report("paySuccess", null);
    }

    public void onPause(Activity activity) {
        report("pause", activity.getClass().getSimpleName());
    }

    public void onResume(Activity activity) {
        report("resume", activity.getClass().getSimpleName());
    }

    private void report(String event, Object data) {
        if (!inited) {
            print(Log.WARN, event + " dropped: initSdk not called");
            return;
        }
        print(Log.INFO, event + " uid=" + uid + " oaid=" + oaid + (data == null ? "" : " " + data));
    }

    private static void print(int priority, String line) {
        Log.println(priority, TAG, line);
        System.out.println("report " + line);
    }
}
