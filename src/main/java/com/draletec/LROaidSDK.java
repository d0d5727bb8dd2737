package com.draletec;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;

import java.util.List;

/**
 * Receives IDs from DemoHelper, caches them under the "oaid" preference and then reports code 1.
 */
public class LROaidSDK implements DemoHelper.AppIdsUpdater {

    public static LROaidSDK masterSDK;
    public static Object[] objects = new Object[0];

    final String lib = "msaoaidsec";
    DemoHelper demoHelper;
    String v;


    public LROaidSDK() {

    }

    public static LROaidSDK getInstance() {
        if (masterSDK == null) {
            synchronized (objects) {
                masterSDK = new LROaidSDK();
            }
        }
        return masterSDK;

    }

    public void initOaid() {
        MiitHelper.initOaidLib();
    }

    private Context mContext;
    private MiitHelper.OnMiitCallBack mOaidCallBack;


    public void loadOaid(Context context, MiitHelper.OnMiitCallBack mOaidCallBack) {
        mContext = context;
        this.mOaidCallBack = mOaidCallBack;
        // A new DemoHelper is built on every call, so cert state is not carried over between
        // loadOaid calls.
        demoHelper = new DemoHelper(this, lib);
        demoHelper.init(context);
    }

    /**
     * Permission is requested only when the ID is supported but limited, and the SDK reports that
     * asking is possible. On grant the IDs are fetched again.
     */
    private void requestOaidPermission(Activity activity) {
        if (demoHelper.getIsSupported() && demoHelper.getIsLimited()) {
            if (demoHelper.getIsSupportRequestOAIDPermission()) {
                demoHelper.requestOAIDPermission(activity, new IPermissionCallbackListener() {
                    @Override
                    public void onGranted(String[] grPermission) {
                        Log.e("tag", "oaid授权成功");
                        demoHelper.getDeviceIds(activity);
                    }

                    @Override
                    public void onDenied(List<String> dePermissions) {
                        Log.e("tag", "oaid授权失败");
                    }

                    @Override
                    public void onAskAgain(List<String> asPermissions) {
                        Log.e("tag", "oaid禁止询问");
                    }
                });
            }
        }
    }

    /**
     * 获取ids成功
     *
     * @param values
     */
    @Override
    public void onIdsValid(String values) {
        Log.e("tag", "5、======回调获取到的oaid并缓存====" + values);
        // The value, possibly empty, is stored before the callback so the callback can read it
        // back from preferences. mOaidCallBack must already be set by loadOaid.
        SharedPreferenceUtil.savePreference(mContext,"oaid", values);
        mOaidCallBack.result(1);
    }
}
