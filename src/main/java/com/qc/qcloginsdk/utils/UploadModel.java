/*
 * Uploads a file with a description and a signed set of device, game and account fields, then
 * reports the outcome through a LoginModel.GetAccountCallBack. The required ids from SmallManager
 * are checked first. The field map is then built and signed, and the file is attached last. The
 * request is sent as one POST whose callback maps success to code 1 and failure to code 0.
 */
package com.qc.qcloginsdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.draletec.MiitHelper;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.login.AccountInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.res.UIManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadModel extends BaseModel {

    public void upload(File file, String desc, final LoginModel.GetAccountCallBack loginCallBack) {
        String gameUid = SmallManager.getInstance().getUid();
        // The three required ids are checked in turn; the first empty one reports code 0 with its
        // localized tip, and no request is made.
        if (TextUtils.isEmpty(gameUid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String gameId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(gameId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        String channelId = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channelId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }
        String apiUrl = Constant.URL_UPLOAD_LOG;
        Map<String, Object> params = new HashMap<>();
        params.put("desc", desc);
        // The account field prefers the stored user account and falls back to the phone; with
        // neither, or with no userInfo at all, the key is left out of the request.
        if (LoginModel.userInfo != null) {
            if (!TextUtils.isEmpty(LoginModel.userInfo.getUser_account())) {
                params.put("account", LoginModel.userInfo.getUser_account());
            } else if (!TextUtils.isEmpty(LoginModel.userInfo.getPhone())) {
                params.put("account", LoginModel.userInfo.getPhone());
            }
        }
        params.put("uid", gameUid);
        params.put("app_id", gameId);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("ld", channelId);
        params.put("time", TimeUtil.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("sa_gr", SmallManager.getInstance().sgVerision);
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // The oaid field is sent for every sdk type except 2.
        if (SmallManager.getInstance().getSdkType() != 2) {
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }
        // The signature covers only the entries put before this line, using the app secret. The
        // file added below is not part of it, so any new field that must be signed has to be put
        // above this line.
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));
        // A missing file does not stop the upload: the request goes out with the signed fields
        // alone.
        if (file.exists()) {
            params.put("file", file);
        }

        HttpHelper httpHelper = new HttpHelper.Builder()
                .setRequestTime(2, false)
                .setTime(10L)
                .build();
        httpHelper.doPost(apiUrl, params, new HttpCallBack<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo data, int code, String msg) {
                // Success passes code 1, the server message and the parsed AccountInfo.
                if (loginCallBack != null) {
                    loginCallBack.result(1, msg, data);
                }
            }

            @Override
            public void onError(AccountInfo data, int httpCode, String message) {
                // Failure passes code 0 and a message built from the HTTP code and server text by
                // BaseModel.getHttpErrorMsg.
                super.onError(data, httpCode, message);
                if (loginCallBack != null) {
                    loginCallBack.result(0, BaseModel.getHttpErrorMsg(httpCode, message), data);
                }
            }
        });
    }
}
