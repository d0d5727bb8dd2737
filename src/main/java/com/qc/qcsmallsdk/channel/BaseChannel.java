package com.qc.qcsmallsdk.channel;

import android.app.Activity;
import android.os.Build;

import com.draletec.MiitHelper;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.inter.ChannelInterface;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common base of every channel implementation. It supplies the calls that are the same for all
 * channels: the client information and opening a page in the browser.
 */
public abstract class BaseChannel implements ChannelInterface {

    /**
     * Answers 0 with the app, channel and device values the SDK sends with its requests.
     */
    @Override
    public void getClientInfo(IQcCallback iCallBack) {
        JSONObject info = new JSONObject();
        try {
            info.put("uid", SmallManager.getInstance().getUid());
            info.put("app_id", QcSdkInfo.getAppId());
            info.put("ld", QcSdkInfo.getChannelId());
            info.put("project_id", QcSdkInfo.getProjectId());
            info.put("os", DeviceInfoManager.getInstance().getOS());
            info.put("osv", Build.VERSION.RELEASE);
            info.put("model", DeviceInfoManager.getInstance().getDeviceName());
            info.put("imei", DeviceInfoManager.getInstance().getIMEI());
            info.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
            info.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
            info.put("oaid", MiitHelper.getInstance().getOaid());
            info.put("gv", SmallManager.getInstance().getGameVersion());
            info.put("sdkv", SmallManager.getInstance().getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (iCallBack != null) {
            iCallBack.callback(0, info);
        }
    }

    @Override
    public void gotoBrowser(Activity activity, String url) {
        BaseUtil.gotoBrowser(activity, url);
    }
}
