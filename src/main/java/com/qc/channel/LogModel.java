/*
 * Sends analytics events to the SDK's log endpoints: game events, server and role selection, ad
 * events, debug logs, tracking points and push registration. Each upload reads the uid, app id and
 * channel from the SmallManager singleton and returns quietly if any of them is empty. It then
 * fills a map with those values plus device details from DeviceInfoManager, the OAID from
 * MiitHelper and a unix time string. HashUtils.getSign signs the map with the SDK secret, then the
 * sign field is added and the map is posted through the builder inherited from BaseModel. The
 * callbacks only log, so callers learn nothing about the outcome.
 */
package com.qc.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.draletec.MiitHelper;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields; each method reads shared state from SmallManager, DeviceInfoManager, MiitHelper
 * and LoginModel at the moment it is called.
 */
public class LogModel extends BaseModel {

    /**
     * 上传游戏事件
     * @param mCtx
     * @param params
     */
    public void uploadGame(Context mCtx, String type, Map<String,Object> params) {
        // The returned context is discarded; nothing later in the method uses it.
        SmallManager.getInstance().getContext();
        SmallLog.show("LogModel", "start to get init data");
        // The three checks that follow act as preconditions: without a uid, app id or channel,
        // nothing is sent and the caller is not told.
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is " + channel);
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // uploadGame sends the channel under the key channel, while uploadServer, uploadDebugLog,
        // uploadTracking and uploadPush send it under ld. Renaming a key changes both what the
        // server receives and what the sign covers.
        Map<String,Object> paramsData = new HashMap<>();
        paramsData.put("uid", uid);
        paramsData.put("app_id", appId);
        paramsData.put("channel", channel);
        paramsData.put("os", DeviceInfoManager.getInstance().getOS());
        paramsData.put("imei", DeviceInfoManager.getInstance().getIMEI());
        paramsData.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        paramsData.put("gv", SmallManager.getInstance().getGameVersion());
        paramsData.put("model", DeviceInfoManager.getInstance().getDeviceName());
        // The time is taken while the map is built, so it is among the fields covered by the sign
        // below.
        paramsData.put("time", TimeUtil.unixTimeString());
        paramsData.put("event", type);
        paramsData.put("osv", Build.VERSION.RELEASE);
        paramsData.put("sdkv", SmallManager.getInstance().getSdkVersion());
        paramsData.put("oaid", MiitHelper.getInstance().getOaid());
        paramsData.put("ua", SmallManager.getInstance().getUseragent());
        paramsData.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // Extra fields travel as one JSON string under text; for example, {level=5} becomes
        // {"level":5}. A null or empty map adds no text field.
        if (params!=null && params.size()>0){
            paramsData.put("text",new Gson().toJson(params));
        }
        // The sign is computed over the map before sign itself is added, so it never covers its
        // own value. Any field put after this line would be sent unsigned.
        String sign = HashUtils.getSign(paramsData, SmallManager.getInstance().getSecret());
        paramsData.put("sign", sign);
        // getHttpBuilder comes from BaseModel. The response is typed as InitEntity, but only the
        // status code is used, for logging.
        getHttpBuilder().setRequestTime(2, true).setTime(10).build().doPost(Constant.URL_LOG_COMMON, paramsData, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String msg) {
                SmallLog.show("MainModel", "request log success" + code);
            }

            @Override
            public void onError(InitEntity data, int code, String msg) {
                // Runs the base HttpCallBack error handling first, then logs the code.
                super.onError(data, code, msg);
                SmallLog.show("MainModel", "request log error " + code);
            }
        });
    }


    /**
     * 上传区服
     * @param mCtx
     * @param params
     */
    public void uploadServer(Context mCtx, String type, Map<String,Object> params) {
        // params must not be null, because toString is called on it before any other check.
        SmallLog.show("LogModel","uploadServer ="+params.toString());
        SmallManager.getInstance().getContext();
        SmallLog.show("LogModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is " + channel);
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // String.valueOf turns a missing key into the text null. For example, a map without
        // role_level stores "null" as the role level in SmallManager instead of leaving the old
        // value.
        String serverId = String.valueOf(params.get("server_id"));
        String roleId = String.valueOf(params.get("role_id"));
        String roleName = String.valueOf(params.get("role_name"));
        String roleLevel = String.valueOf(params.get("role_level"));
        // The role data is saved before the request is sent, so it stays in SmallManager even when
        // the upload fails. It is saved only when the uid, app id and channel checks above pass.
        SmallManager.getInstance().setServerId(serverId);
        SmallManager.getInstance().setRoleId(roleId);
        SmallManager.getInstance().setRoleName(roleName);
        SmallManager.getInstance().setRoleLevel(roleLevel);
        Map<String,Object> paramsServers = new HashMap<>();
        paramsServers.put("uid", uid);
        paramsServers.put("app_id", appId);
        paramsServers.put("ld", channel);
        paramsServers.put("time", TimeUtil.unixTimeString());
        // These fields take the raw values from params, not the String copies above, so a missing
        // key puts a null value into the map that is signed and posted.
        paramsServers.put("server_id",params.get("server_id"));
        paramsServers.put("server_name",params.get("server_name"));
        paramsServers.put("role_id",params.get("role_id"));
        paramsServers.put("role_name",params.get("role_name"));
        paramsServers.put("event", type);
        // Unlike uploadGame, this repeats the whole params map as JSON under extra, including the
        // fields already sent one by one.
        if(params.size()>0){
            paramsServers.put("extra", new Gson().toJson(params));
        }
        String sign = HashUtils.getSign(paramsServers, SmallManager.getInstance().getSecret());
        paramsServers.put("sign", sign);
        // The access-token header is added only when LoginModel holds a user with a non-empty
        // token. Headers sit outside the signed map, and an empty header map is passed when there
        // is no token.
        Map<String, String> headParams = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            headParams.put("access-token", LoginModel.userInfo.getToken());
        }
        // Uses the same builder settings as the other uploads plus the header map, and posts to
        // the server/role endpoint.
        getHttpBuilder().setRequestTime(2, true).setHeads(headParams).setTime(10).build().doPost(Constant.URL_LOG_SERVER_ROLE, paramsServers, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String msg) {
                SmallLog.show("MainModel", "request log success" + code);
            }

            @Override
            public void onError(InitEntity data, int code, String msg) {
                super.onError(data, code, msg);
                SmallLog.show("MainModel", "request log error " + code);
            }
        });
    }

    /**
     * 上传广告信息
     * @param mCtx
     * @param event
     * @param platform
     * @param type
     * @param codeId
     * @param placementId
     * @param unitId
     */
    public void uploadAd(Context mCtx, int event, int platform, String type, String codeId,
                         String placementId, String unitId) {
        SmallManager.getInstance().getContext();
        SmallLog.show("LogModel", "start to get init data");
        // Follows the same uid, app id and channel gate as uploadGame; an empty value ends the
        // call before any device data is read.
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is " + channel);
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // Ad events send the device details plus the ad identifiers. platform and event are put as
        // Integer values, while every other field here is a String or comes from the managers.
        Map<String,Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("channel", channel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("code_id", codeId);
        params.put("placement_id", placementId);
        params.put("unit_id", unitId);
        params.put("platform", platform);
        params.put("type", type);
        params.put("time", TimeUtil.unixTimeString());
        params.put("event", event);
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("oaid", MiitHelper.getInstance().getOaid());
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        String sign = HashUtils.getSign(params, SmallManager.getInstance().getSecret());
        params.put("sign", sign);
        // Unlike uploadServer and uploadPush, no access-token header is attached.
        getHttpBuilder().setRequestTime(2, true).setTime(10).build().doPost(Constant.URL_LOG_AD, params, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String msg) {
                SmallLog.show("MainModel", "request log success" + code + " " + msg);
            }

            @Override
            public void onError(InitEntity data, int code, String msg) {
                super.onError(data, code, msg);
                SmallLog.show("MainModel", "request log error " + code);
            }
        });
    }


    /**
     * 上传debug 日志
     * @param mCtx
     */
    public void uploadDebugLog(Context mCtx, String type ,String logContent) {
        SmallManager.getInstance().getContext();
        SmallLog.show("LogModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is " + channel);
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        Map<String,Object> paramsData = new HashMap<>();
        paramsData.put("uid", uid);
        paramsData.put("app_id", appId);
        // Debug logs send the channel under ld and put the type parameter under event.
        paramsData.put("ld", channel);
        paramsData.put("os", DeviceInfoManager.getInstance().getOS());
        paramsData.put("imei", DeviceInfoManager.getInstance().getIMEI());
        paramsData.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        paramsData.put("gv", SmallManager.getInstance().getGameVersion());
        paramsData.put("model", DeviceInfoManager.getInstance().getDeviceName());
        paramsData.put("time", TimeUtil.unixTimeString());
        paramsData.put("osv", Build.VERSION.RELEASE);
        paramsData.put("sdkv", SmallManager.getInstance().getSdkVersion());
        paramsData.put("oaid", MiitHelper.getInstance().getOaid());
        paramsData.put("ua", SmallManager.getInstance().getUseragent());
        paramsData.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        paramsData.put("event",type);
        // eventContent is omitted for null or empty logContent, so in that case the sign covers
        // one field fewer.
        if(!TextUtils.isEmpty(logContent)){
            paramsData.put("eventContent",logContent);
        }
        String sign = HashUtils.getSign(paramsData, SmallManager.getInstance().getSecret());
        paramsData.put("sign", sign);
        getHttpBuilder().setRequestTime(2, true).setTime(10).build().doPost(Constant.URL_DEBUG_LOG, paramsData, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String msg) {
                SmallLog.show("MainModel", "request log success" + code + " " + msg);
            }

            @Override
            public void onError(InitEntity data, int code, String msg) {
                super.onError(data, code, msg);
                SmallLog.show("MainModel", "request log error " + code);
            }
        });
    }


    /**
     * 上传埋点事件
     * @param activity
     * @param event
     */
    public void uploadTracking(Activity activity, String event) {
        // Unlike the methods above, the identity checks here do not log the values they read.
        SmallLog.show("LogModel", "start to upload tracking " + event);
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // Carries the same fields as uploadDebugLog apart from eventContent, with event taken from
        // the tracking name passed in.
        Map<String,Object> paramsData = new HashMap<>();
        paramsData.put("uid", uid);
        paramsData.put("app_id", appId);
        paramsData.put("ld", channel);
        paramsData.put("os", DeviceInfoManager.getInstance().getOS());
        paramsData.put("imei", DeviceInfoManager.getInstance().getIMEI());
        paramsData.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        paramsData.put("gv", SmallManager.getInstance().getGameVersion());
        paramsData.put("model", DeviceInfoManager.getInstance().getDeviceName());
        paramsData.put("time", TimeUtil.unixTimeString());
        paramsData.put("event", event);
        paramsData.put("osv", Build.VERSION.RELEASE);
        paramsData.put("sdkv", SmallManager.getInstance().getSdkVersion());
        paramsData.put("oaid", MiitHelper.getInstance().getOaid());
        paramsData.put("ua", SmallManager.getInstance().getUseragent());
        paramsData.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        String sign = HashUtils.getSign(paramsData, SmallManager.getInstance().getSecret());
        paramsData.put("sign", sign);
        // The response body is not inspected; success and error both only log the code and
        // message.
        getHttpBuilder().setRequestTime(2, true).setTime(10).build().doPost(Constant.URL_LOG_TRACKING, paramsData, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String msg) {
                SmallLog.show("MainModel", "request log success" + code + " " + msg);
            }

            @Override
            public void onError(InitEntity data, int code, String msg) {
                super.onError(data, code, msg);
                SmallLog.show("MainModel", "request log error " + code);
            }
        });
    }

    /**
     * 上传推送注册
     * @param activity
     */
    public void uploadPush(Activity activity) {
        SmallLog.show("LogModel", "start to upload push");
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // Push registration sends no event and no ua field, only the identity values, device
        // details, time and OAID.
        Map<String,Object> paramsData = new HashMap<>();
        paramsData.put("uid", uid);
        paramsData.put("app_id", appId);
        paramsData.put("ld", channel);
        paramsData.put("os", DeviceInfoManager.getInstance().getOS());
        paramsData.put("imei", DeviceInfoManager.getInstance().getIMEI());
        paramsData.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        paramsData.put("gv", SmallManager.getInstance().getGameVersion());
        paramsData.put("model", DeviceInfoManager.getInstance().getDeviceName());
        paramsData.put("time", TimeUtil.unixTimeString());
        paramsData.put("osv", Build.VERSION.RELEASE);
        paramsData.put("sdkv", SmallManager.getInstance().getSdkVersion());
        paramsData.put("oaid", MiitHelper.getInstance().getOaid());
        paramsData.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        String sign = HashUtils.getSign(paramsData, SmallManager.getInstance().getSecret());
        paramsData.put("sign", sign);
        // As in uploadServer, the token goes in a header outside the signed map, so the sign is
        // the same with or without a logged-in user.
        Map<String, String> headParams = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            headParams.put("access-token", LoginModel.userInfo.getToken());
        }
        getHttpBuilder().setRequestTime(2, true).setHeads(headParams).setTime(10).build().doPost(Constant.URL_LOG_PUSH_REG, paramsData, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String msg) {
                SmallLog.show("MainModel", "request log success" + code + " " + msg);
            }

            @Override
            public void onError(InitEntity data, int code, String msg) {
                super.onError(data, code, msg);
                SmallLog.show("MainModel", "request log error " + code);
            }
        });
    }
}
