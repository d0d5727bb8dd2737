/*
 * Sends log events for game actions and ad actions to two server endpoints. Each upload method
 * first reads the uid, app id and channel id and returns without sending anything if any of them
 * is empty. It then builds a flat parameter map of identity, device and SDK fields and signs it
 * with getSign. The signature goes in as "sign", and the map is posted through an HttpHelper
 * builder from getHttpBuilder. The callbacks only log the outcome, and nothing is returned to the
 * caller.
 */
package com.qc.qcevent;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcloginsdk.utils.HttpHelper;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.draletec.MiitHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class LogModel {

    /**
     * Posts a game event whose app id and channel come from QcSdkInfo. A non-empty data map is
     * serialized by Gson into one JSON string under "text". A null or empty map adds no "text"
     * key, so nothing of it enters the signature.
     */
    public void uploadGame(Activity context, String event, Map<String, Object> data) {
        LogUtil.i("LogModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        LogUtil.i("LogModel", "the uid is " + uid);
        // The three guards run in order, so an empty uid returns before the app id or channel is
        // read. Each skipped upload is visible only through these log lines.
        if (TextUtils.isEmpty(uid)) return;
        String appId = QcSdkInfo.getAppId();
        LogUtil.i("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) return;
        String junhaiChannel = QcSdkInfo.getChannelId();
        LogUtil.i("LogModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("time", TimeUtil.unixTimeString());
        params.put("event", event);
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", "1.0");
        params.put("oaid", MiitHelper.getInstance().getOaid());
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if (data != null && data.size() > 0) {
            String text = new Gson().toJson(data);
            params.put("text", text);
        }
        // The sign is computed only after every other field is in the map and before "sign" itself
        // is added, because getSign covers exactly the keys present at that moment. A field put in
        // afterwards would be sent unsigned.
        String sign = getSign(params);
        params.put("sign", sign);
        getHttpBuilder().setRequestTime(2, true)
                .setTime(10)
                .build()
                .doPost(Constant.URL_LOG_COMMON, params, new HttpCallBack<InitEntity>() {
                    @Override
                    public void onSuccess(InitEntity data, int time, String baseUrl) {
                        LogUtil.i("MainModel", "request log success" + time);
                    }

                    @Override
                    public void onError(InitEntity data, int httpCode, String error) {
                        super.onError(data, httpCode, error);
                        LogUtil.i("MainModel", "request log error " + httpCode);
                    }
                });
    }

    /**
     * This is the ad variant of uploadGame. It reads the app id and channel from SmallManager
     * instead of QcSdkInfo. It adds code_id, platform and type, sends the event as an int, and
     * never sends a "text" field.
     */
    public void uploadAd(Activity context, int event, int platform, String type, String codeId) {
        SmallManager.getInstance().getContext();
        LogUtil.i("LogModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        LogUtil.i("LogModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) return;
        String appId = SmallManager.getInstance().getAppId();
        LogUtil.i("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) return;
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        LogUtil.i("LogModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());

        params.put("code_id", codeId);
        // platform and event are boxed Integers, and getSign concatenates them as decimal text,
        // e.g. platform 3 signs as "platform=3".
        params.put("platform", platform);
        params.put("type", type);

        params.put("time", TimeUtil.unixTimeString());
        params.put("event", event);
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", "1.0");
        params.put("oaid", MiitHelper.getInstance().getOaid());
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());

        String sign = getSign(params);
        params.put("sign", sign);
        getHttpBuilder().setRequestTime(2, true)
                .setTime(10)
                .build()
                .doPost(Constant.URL_LOG_AD, params, new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data, int time, String baseUrl) {
                        LogUtil.i("MainModel", "request log success" + time + " " + baseUrl);
                    }

                    @Override
                    public void onError(Object data, int httpCode, String error) {
                        super.onError(data, httpCode, error);
                        LogUtil.i("MainModel", "request log error " + httpCode);
                    }
                });
    }

    /**
     * A new builder is made for each request, preset to sdk type 1. Callers chain their own
     * settings on it before build().
     */
    public HttpHelper.Builder getHttpBuilder() {
        HttpHelper.Builder builder = new HttpHelper.Builder();
        builder.setSdkType(1);
        return builder;
    }

    /**
     * Builds the string to hash by sorting the keys with a TreeSet (natural String order) and
     * joining them as "key=value&". A null value prints as "null". For example, {uid=7, app_id=a}
     * becomes "app_id=a&uid=7". An empty map leaves sign as "", so the substring below throws.
     * Both callers always pass a non-empty map.
     */
    public static String getSign(Map<String, Object> params) {
        String sign = "";
        Set<String> set = new TreeSet<>(params.keySet());
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = params.get(key);
            sign += (key + "=" + value + "&");
        }
        // Drops the single trailing "&" left by the loop.
        String substring = sign.substring(0, sign.length() - 1);
        SmallLog.show("BaseModel", "the sign is " + substring);
        // The secret is appended straight after the last value with no separator, and the MD5 of
        // that whole string is the result.
        return HashUtils.md5(substring + SmallManager.getInstance().getSecret());
    }

    /**
     * Formats an HTTP error as code then message, e.g. (404, "not found") gives "[404] not found".
     */
    public static String getHttpErrorMsg(int httpCode, String error) {
        return "[" + httpCode + "] " + error;
    }
}
