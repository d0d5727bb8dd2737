/*
 * Sends SDK and device data to the server and reports each result to a small callback interface,
 * where the first argument is 1 for success and 0 for failure. Every request builds a HashMap from
 * the shared SmallManager singleton and DeviceInfoManager. It adds a sign last, from
 * HashUtils.getSign over the map and the shared secret. It then posts or gets through the builder
 * returned by the inherited getHttpBuilder. The init family sends app and device identifiers, and
 * the process exits on HTTP 444; union_bn_tap_init runs two of those variants in a fixed order.
 * The other methods save and fetch stored data, read server time, create orders, load products,
 * read user records, post a notify request, and download a file that is cached under the MD5 of
 * its URL.
 */
package com.qc.qcsmallsdk.small;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.draletec.MiitHelper;
import com.qc.qcbasecompose.network.BaseCallBack;
import com.qc.qcbasecompose.network.DownloadListener;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcloginsdk.utils.HttpHelper;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.ProductInfo;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.small.entity.OrderEntity;
import com.qc.qcsmallsdk.small.entity.ServiceTimeEntity;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.DeviceInfoModel;
import com.qc.qcsmallsdk.res.UIManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Has no fields of its own. Each method reads SmallManager at call time, so a value changed there
 * between calls shows up in the next request.
 */
public class MainModel extends BaseModel {

    /**
     * Checks uid, appId and junhaiChannel in that order and stops at the first empty one. It
     * reports 0 with a localized message and a null entity, then posts the main init request to
     * Constant.URL_INIT. This variant alone can replace ld with a stored preference and add
     * channel_id.
     */
    public void init(final InitCallBack initCallBack) {

        Context context = SmallManager.getInstance().getContext();
        SmallLog.show("MainModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("MainModel", "the uid is " + uid);
        // These checks call initCallBack without a null check, so the caller must pass a non-null
        // callback whenever a value here can be empty.
        if (TextUtils.isEmpty(uid)) {
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("MainModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("MainModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("app_id", appId);
        data.put("os", DeviceInfoManager.getInstance().getOS());
        data.put("imei", DeviceInfoManager.getInstance().getIMEI());
        data.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        data.put("gv", SmallManager.getInstance().getGameVersion());
        data.put("model", DeviceInfoManager.getInstance().getDeviceName());
        // A non-empty dy_channel_id preference wins over junhaiChannel for ld. For example, a
        // stored value of 123 is sent as ld even though junhaiChannel is set. junhaiChannel must
        // still be non-empty, because the check above runs first.
        if(!TextUtils.isEmpty(SharePreUtils.getString("dy_channel_id"))){
            Log.e("tag", "获取抖音渠道号(LrSdkInfo)："+SharePreUtils.getString("dy_channel_id"));
            data.put("ld", SharePreUtils.getString("dy_channel_id"));
        }else{
            data.put("ld", junhaiChannel);
        }
        data.put("time", TimeUtil.unixTimeString());
        data.put("osv", Build.VERSION.RELEASE);
        data.put("sdkv", SmallManager.getInstance().getSdkVersion());
        data.put("ad_id", SmallManager.getInstance().getAdid());
        data.put("sa_gr", SmallManager.getInstance().sgVerision);
        data.put("ua", SmallManager.getInstance().getUseragent());
        data.put("art", DeviceInfoManager.getDeviceRtv());
        // sign_sha1 is the MD5 of the getSignSha1Str string joined with getCurrentDateFormatted.
        // The same build therefore sends a different value whenever the formatted date changes.
        data.put("sign_sha1", HashUtils.md5( DeviceInfoModel.getInstance().getSignSha1Str(context) + DeviceInfoModel.getCurrentDateFormatted()) );
        // channel is sent only when SmallManager has a non-empty channel. When it is empty the key
        // is left out, so it plays no part in the sign either.
        if(!TextUtils.isEmpty(SmallManager.getInstance().getChannel())){
            data.put("channel", SmallManager.getInstance().getChannel());
        }

        data.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // oaid is sent for any SDK type other than 2. For type 2 the key is absent from the map
        // and so from the sign.
        if (SmallManager.getInstance().getSdkType() != 2){
            data.put("oaid", MiitHelper.getInstance().getOaid());
        }
        if (!TextUtils.isEmpty(QcSdkInfo.getChannelId())){
            data.put("channel_id",QcSdkInfo.getChannelId());
        }
        // Must stay the last put, because getSign covers only the entries present when it runs. A
        // field added after this line would be sent but not covered by the sign.
        data.put("sign", HashUtils.getSign(data, SmallManager.getInstance().getSecret()));

        String url = Constant.URL_INIT;

        // Most requests here use this same chain of setRequestTime(2, true) and setTime(10).
        // getDataFromService is the one place where the first setRequestTime argument changes.
        getHttpBuilder().setRequestTime(2, true)
                .setTime(10)
                .build()
                .doPost(url, data, new HttpCallBack<InitEntity>() {
                    @Override
                    public void onSuccess(InitEntity initEntity, int ret, String msg) {
                        // Serializes the whole entity to JSON just for the log line, on every
                        // successful init.
                        SmallLog.show("MainModel", "request init result success " + new Gson().toJson(initEntity));
                        if (initCallBack != null) {
                            initCallBack.result(1, msg, initEntity);
                        }
                    }

                    @Override
                    public void onError(InitEntity initEntity, int httpCode, String msg) {
                        // The base handler runs first. The caller then gets the text from
                        // getHttpErrorMsg instead of the raw server message.
                        super.onError(initEntity, httpCode, msg);
                        SmallLog.show("MainModel", "request init result error " + httpCode);
                        if (initCallBack != null) {
                            initCallBack.result(0, getHttpErrorMsg(httpCode, msg), initEntity);
                        }
                        // The caller's callback has already been called directly above, and then
                        // the process exits. Work that the callback scheduled for later does not
                        // run.
                        if (httpCode == 444) {
                            //禁封
                            System.exit(0);
                        }
                    }
                });
    }

    /**
     * 先请求 bnInit，成功后再请求 tapInit
     */
    public void union_bn_tap_init(final InitCallBack initCallBack) {
        // tapInit starts only when bnInit reports 1, and the entity from bnInit is then dropped.
        // The caller sees either the failure from bnInit or the result of tapInit. A 444 from
        // bnInit exits the process before tapInit is tried.
        bnInit(new InitCallBack() {
            @Override
            public void result(int ret, String msg, InitEntity data) {
                if (ret == 1) {
                    tapInit(initCallBack);
                } else {
                    // The null check here means the chained call works with a null callback as
                    // long as validation passes.
                    if (initCallBack != null) {
                        initCallBack.result(0, msg, data);
                    }
                }
            }
        });
    }

    /**
     * Sends the same validated fields as bnInit, with two differences: channel comes from
     * getUnionChannel, and the URL differs. ld is always junhaiChannel here, because the stored
     * preference that init checks is not read.
     */
    private void tapInit(final InitCallBack initCallBack) {

        final Context context = SmallManager.getInstance().getContext();
        SmallLog.show("MainModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("MainModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("MainModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("MainModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("app_id", appId);
        data.put("os", DeviceInfoManager.getInstance().getOS());
        data.put("imei", DeviceInfoManager.getInstance().getIMEI());
        data.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        data.put("gv", SmallManager.getInstance().getGameVersion());
        data.put("model", DeviceInfoManager.getInstance().getDeviceName());
        data.put("ld", junhaiChannel);
        data.put("time", TimeUtil.unixTimeString());
        data.put("osv", Build.VERSION.RELEASE);
        data.put("sdkv", SmallManager.getInstance().getSdkVersion());
        data.put("ad_id", SmallManager.getInstance().getAdid());
        data.put("sa_gr", SmallManager.getInstance().sgVerision);
        data.put("ua", SmallManager.getInstance().getUseragent());
        data.put("art", DeviceInfoManager.getDeviceRtv());
        data.put("sign_sha1", HashUtils.md5( DeviceInfoModel.getInstance().getSignSha1Str(context) + DeviceInfoModel.getCurrentDateFormatted()) );
        // Uses getUnionChannel rather than getChannel. This is the only field that differs from
        // bnInit apart from the URL.
        if(!TextUtils.isEmpty(SmallManager.getInstance().getUnionChannel())){
            data.put("channel", SmallManager.getInstance().getUnionChannel());
        }

        data.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if (SmallManager.getInstance().getSdkType() != 2){
            data.put("oaid", MiitHelper.getInstance().getOaid());
        }
        data.put("sign", HashUtils.getSign(data, SmallManager.getInstance().getSecret()));

        // The endpoint is built from URL_HTTP_BASE and URL_API_VERSION2 plus the /init path, not
        // from a single constant as in init.
        final String url = Constant.URL_HTTP_BASE + Constant.URL_API_VERSION2 + "/init";

        getHttpBuilder().setRequestTime(2, true)
                .setTime(10)
                .build()
                .doPost(url, data, new HttpCallBack<InitEntity>() {
                    @Override
                    public void onSuccess(InitEntity initEntity, int ret, String msg) {
                        SmallLog.show("MainModel", "request init result success " + new Gson().toJson(initEntity));
                        if (initCallBack != null) {
                            initCallBack.result(1, msg, initEntity);
                        }
                    }

                    @Override
                    public void onError(InitEntity initEntity, int httpCode, String msg) {
                        super.onError(initEntity, httpCode, msg);
                        SmallLog.show("MainModel", "request init result error " + httpCode);
                        if (initCallBack != null) {
                            initCallBack.result(0, getHttpErrorMsg(httpCode, msg), initEntity);
                        }
                        if (httpCode == 444) {
                            //禁封
                            System.exit(0);
                        }
                    }
                });
    }

    /**
     * Sends the same request as init, but without the stored-preference override for ld and
     * without channel_id. It posts to URL_HTTP_BASE + URL_API_VERSION + "/initial", and its result
     * decides whether union_bn_tap_init moves on to tapInit.
     */
    private void bnInit(final InitCallBack initCallBack) {

        final Context context = SmallManager.getInstance().getContext();
        SmallLog.show("MainModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("MainModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("MainModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("MainModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("app_id", appId);
        data.put("os", DeviceInfoManager.getInstance().getOS());
        data.put("imei", DeviceInfoManager.getInstance().getIMEI());
        data.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        data.put("gv", SmallManager.getInstance().getGameVersion());
        data.put("model", DeviceInfoManager.getInstance().getDeviceName());
        data.put("ld", junhaiChannel);
        data.put("time", TimeUtil.unixTimeString());
        data.put("osv", Build.VERSION.RELEASE);
        data.put("sdkv", SmallManager.getInstance().getSdkVersion());
        data.put("ad_id", SmallManager.getInstance().getAdid());
        data.put("sa_gr", SmallManager.getInstance().sgVerision);
        data.put("ua", SmallManager.getInstance().getUseragent());
        data.put("art", DeviceInfoManager.getDeviceRtv());
        data.put("sign_sha1", HashUtils.md5( DeviceInfoModel.getInstance().getSignSha1Str(context) + DeviceInfoModel.getCurrentDateFormatted()) );
        if(!TextUtils.isEmpty(SmallManager.getInstance().getChannel())){
            data.put("channel", SmallManager.getInstance().getChannel());
        }

        data.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if (SmallManager.getInstance().getSdkType() != 2){
            data.put("oaid", MiitHelper.getInstance().getOaid());
        }
        data.put("sign", HashUtils.getSign(data, SmallManager.getInstance().getSecret()));

        // Uses URL_API_VERSION with /initial. tapInit uses URL_API_VERSION2 with /init, so the two
        // calls reach different endpoints.
        final String url = Constant.URL_HTTP_BASE + Constant.URL_API_VERSION + "/initial";

        getHttpBuilder().setRequestTime(2, true)
                .setTime(10)
                .build()
                .doPost(url, data, new HttpCallBack<InitEntity>() {
                    @Override
                    public void onSuccess(InitEntity initEntity, int ret, String msg) {
                        SmallLog.show("MainModel", "request init result success " + new Gson().toJson(initEntity));
                        if (initCallBack != null) {
                            initCallBack.result(1, msg, initEntity);
                        }
                    }

                    @Override
                    public void onError(InitEntity initEntity, int httpCode, String msg) {
                        super.onError(initEntity, httpCode, msg);
                        SmallLog.show("MainModel", "request init result error " + httpCode);
                        if (initCallBack != null) {
                            initCallBack.result(0, getHttpErrorMsg(httpCode, msg), initEntity);
                        }
                        if (httpCode == 444) {
                            //禁封
                            System.exit(0);
                        }
                    }
                });
    }


    /**
     * Posts a caller-supplied data string to URL_SAVE_SERIALIZE with setTime(30), where most
     * requests here use 10. A null callback makes the whole call do nothing. eAppId is sent as
     * given, with no emptiness check.
     */
    public void saveDataTosService(String eAppId, String uid, String data, final SaveCallBack saveCallBack) {
        if (saveCallBack == null) {
            return;
        }
        // An empty uid argument falls back to the SmallManager uid. Failure is reported only when
        // both are empty.
        if (TextUtils.isEmpty(uid)) {
            uid = SmallManager.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                SmallLog.show("MainModel", "the uid is " + uid);
                saveCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid));
                return;
            }
        }

        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            SmallLog.show("MainModel", "the appId is " + appId);
            saveCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid));
            return;
        }
        // An empty data string is refused before any network call, with the tips_data_null text.
        if (TextUtils.isEmpty(data)) {
            SmallLog.show("MainModel", "the data is null");
            saveCallBack.result(0, UIManager.getText(BR.string.tips_data_null));
            return;
        }

        Map<String, Object> postData = new HashMap<>();
        postData.put("uid", uid);
        postData.put("eapp_id", eAppId);
        postData.put("app_id", appId);
        postData.put("data", data);
        postData.put("time", TimeUtil.unixTimeString());

        // The sign covers uid, eapp_id, app_id, data and time, which is every field put above.
        postData.put("sign", HashUtils.getSign(postData, SmallManager.getInstance().getSecret()));

        getHttpBuilder().setRequestTime(2, true)
                .setTime(30)
                .build()
                .doPost(Constant.URL_SAVE_SERIALIZE, postData, new HttpCallBack<Object>() {

                    @Override
                    public void onSuccess(Object data, int code, String msg) {
                        // A delivered response still counts as failure unless the server code is
                        // exactly 1. Any other code, such as 2, reaches the caller as 0 together
                        // with the server's message.
                        if (code == 1) {
                            saveCallBack.result(code, msg);
                        } else {
                            saveCallBack.result(0, msg);
                        }
                    }

                    @Override
                    public void onError(Object data, int httpCode, String msg) {
                        super.onError(data, httpCode, msg);
                        saveCallBack.result(0, getHttpErrorMsg(httpCode, msg));
                    }
                });
    }

    /**
     * Reads back data stored for the same uid, eapp_id and app_id with a GET to URL_GET_SERIALIZE.
     * The uid fallback and the appId check match saveDataTosService, and a null callback again
     * makes the call do nothing.
     */
    public void getDataFromService(String eAppId, String uid, boolean isDelete, final PutCallBack putCallBack) {

        if (putCallBack == null) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            uid = SmallManager.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                SmallLog.show("MainModel", "the uid is " + uid);
                putCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
                return;
            }
        }

        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            SmallLog.show("MainModel", "the appId is " + appId);
            putCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        // isDelete changes only the first setRequestTime argument, from 2 to -2. The query fields
        // and the sign are the same either way.
        int mode = 2;
        if (isDelete) {
            mode = -2;
        }
        Map<String, Object> postData = new HashMap<>();
        postData.put("uid", uid);
        postData.put("eapp_id", eAppId);
        postData.put("app_id", appId);
        postData.put("time", TimeUtil.unixTimeString());
        // There is no data field here, so the sign covers uid, eapp_id, app_id and time only.
        postData.put("sign", HashUtils.getSign(postData, SmallManager.getInstance().getSecret()));

        getHttpBuilder().setRequestTime(mode, true)
                .setTime(30)
                .build()
                .doGet(Constant.URL_GET_SERIALIZE, postData, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data, int code, String msg) {
                        // Success needs both code 1 and a non-empty string. Code 1 with an empty
                        // body is reported as 0, and whatever data arrived is still passed along
                        // on that failure path.
                        if (code == 1 && !TextUtils.isEmpty(data)) {
                            putCallBack.result(code, msg, data);
                        } else {
                            putCallBack.result(0, msg, data);
                        }
                    }

                    @Override
                    public void onError(String data, int httpCode, String msg) {
                        super.onError(data, httpCode, msg);
                        // On transport failure the data argument is always null, whatever the
                        // handler received.
                        putCallBack.result(0, getHttpErrorMsg(httpCode, msg), null);
                    }
                });
    }

    /**
     * Gets server time with only app_id, time and sa_gr signed. Unlike the other requests it does
     * not call setRequestTime. The empty-appId branch calls the callback without a null check, so
     * the callback must be non-null there.
     */
    public void getServiceTime(final GetServiceCaallBack getServiceCaallBack) {
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            SmallLog.show("MainModel", "the appId is " + appId);
            getServiceCaallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("app_id", appId);
        data.put("time", TimeUtil.unixTimeString());
        data.put("sa_gr", SmallManager.getInstance().sgVerision);
        data.put("sign", HashUtils.getSign(data, SmallManager.getInstance().getSecret()));

        getHttpBuilder().setTime(10).build().doGet(Constant.URL_GET_SERVICETIME, data, new HttpCallBack<ServiceTimeEntity>() {
            @Override
            public void onSuccess(ServiceTimeEntity serviceTimeEntity, int ret, String msg) {
                // Any ret other than 1 is passed on as 0, while the parsed entity is still handed
                // over.
                if (ret == 1) {
                    if (getServiceCaallBack != null) {
                        getServiceCaallBack.result(ret, msg, serviceTimeEntity);
                    }
                } else {
                    if (getServiceCaallBack != null) {
                        getServiceCaallBack.result(0, msg, serviceTimeEntity);
                    }
                }
            }

            @Override
            public void onError(ServiceTimeEntity serviceTimeEntity, int httpCode, String msg) {
                super.onError(serviceTimeEntity, httpCode, msg);
                if (getServiceCaallBack != null) {
                    // The entity is replaced by null on error, so callers must null-check it when
                    // ret is 0.
                    getServiceCaallBack.result(0, getHttpErrorMsg(httpCode, msg), null);
                }
            }
        });
    }

    /**
     * Receives the server time result: ret is 1 only when the server returned 1.
     */
    public interface GetServiceCaallBack {

        void result(int ret, String msg, ServiceTimeEntity serviceTimeEntity);

    }

    /**
     * Receives fetched stored data. code 1 guarantees a non-empty data string.
     */
    public interface PutCallBack {

        void result(int code, String msg, String data);
    }

    /**
     * Receives the save outcome. code is 1 only when the server confirmed with 1.
     */
    public interface SaveCallBack {
        void result(int code, String msg);
    }

    /**
     * Receives the outcome of init, bnInit, tapInit or the chained call. initEntity is null when
     * local validation failed.
     */
    public interface InitCallBack {

        void result(int ret, String msg, InitEntity initEntity);
    }

    /**
     * Creates a payment order from a PayOrderInfo and a pay type. Nothing is validated first:
     * orderInfo must be non-null, and the SmallManager values are sent without emptiness checks.
     */
    public void requestOrderInfo(String payType, PayOrderInfo orderInfo, final RequestOrderCallBack callBack) {
        SmallLog.showText("MainModel", "start requestOrderInfo");
        HashMap<String, Object> data = new HashMap<>();
        data.put("uid", SmallManager.getInstance().getUid());
        data.put("app_id", SmallManager.getInstance().getAppId());
        data.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        data.put("os", DeviceInfoManager.getInstance().getOS());
        data.put("osv", Build.VERSION.RELEASE);
        data.put("sdkv", SmallManager.getInstance().getSdkVersion());
        data.put("gv", SmallManager.getInstance().getGameVersion());
        data.put("model", DeviceInfoManager.getInstance().getDeviceName());
        data.put("server", orderInfo.getServerID());
        data.put("cp_trade_sn", orderInfo.getCpOrderID());
        data.put("notify_url", orderInfo.getNotifyUrl());
        // ld here is always junhaiChannel. The stored preference that init can send is not used
        // for orders.
        data.put("ld", SmallManager.getInstance().getJunhaiChannel());
        data.put("pay_type", payType);
        data.put("commodity_id", orderInfo.getProductID());
        data.put("commodity", orderInfo.getProductName());
        data.put("money", orderInfo.getAmount());
        data.put("role_id", orderInfo.getRoleID());
        data.put("role_name", orderInfo.getRoleName());
        data.put("imei", DeviceInfoManager.getInstance().getIMEI());
        data.put("time", TimeUtil.unixTimeString());
        // The sign covers every order field above, including money and notify_url. A changed field
        // must be added before this line to be covered.
        data.put("sign", HashUtils.getSign(data, SmallManager.getInstance().getSecret()));

        String url = Constant.URL_ORDER;

        getHttpBuilder().setRequestTime(2, true)
                .setTime(10)
                .build()
                .doPost(url, data, new HttpCallBack<OrderEntity>() {
                    @Override
                    public void onSuccess(OrderEntity orderEntity, int ret, String msg) {
                        SmallLog.showText("MainModel", "request requestOrderInfo success");
                        if (callBack != null) {
                            // Reports 1 for any onSuccess delivery without reading ret.
                            callBack.result(1, msg, orderEntity);
                        }
                    }

                    @Override
                    public void onError(OrderEntity orderEntity, int httpCode, String msg) {
                        super.onError(orderEntity, httpCode, msg);
                        SmallLog.showText("MainModel", "request requestOrderInfo fail , code : " + httpCode + " , msg : " + msg);
                        if (callBack != null) {
                            callBack.result(0, getHttpErrorMsg(httpCode, msg), orderEntity);
                        }
                    }
                });
    }

    /**
     * Loads the product list for the current uid, app_id, ld and os. The result is kept in the
     * ProductInfo singleton as well as returned.
     */
    public void getProductList(final ProductListCallBack callBack) {
        SmallLog.showText("MainModel", "start getProductList");
        HashMap<String, Object> data = new HashMap<>();
        data.put("gv", SmallManager.getInstance().getGameVersion());
        data.put("uid", SmallManager.getInstance().getUid());
        data.put("sdkv", SmallManager.getInstance().getSdkVersion());
        data.put("time", TimeUtil.unixTimeString());
        data.put("app_id", SmallManager.getInstance().getAppId());
        data.put("ld", SmallManager.getInstance().getJunhaiChannel());
        data.put("os", DeviceInfoManager.getInstance().getOS());
        data.put("sign", HashUtils.getSign(data, SmallManager.getInstance().getSecret()));

        String url = Constant.URL_PRODUCT_LIST;

        getHttpBuilder().setRequestTime(2, true)
                .setTime(10)
                .build()
                .doPost(url, data, new HttpCallBack<ProductInfo>() {
                    @Override
                    public void onSuccess(ProductInfo productInfo, int ret, String msg) {
                        SmallLog.showText("MainModel", "request getProductList success");
                        // Hands the list to the ProductInfo singleton before notifying the
                        // callback. Code reached from the callback can therefore read it through
                        // ProductInfo.getInstance().
                        ProductInfo.getInstance().setProductInfo(productInfo);
                        if (callBack != null) {
                            callBack.result(1, msg, productInfo);
                        }
                    }

                    @Override
                    public void onError(ProductInfo productInfo, int httpCode, String msg) {
                        super.onError(productInfo, httpCode, msg);
                        SmallLog.showText("MainModel", "request getProductList fail , code : " + httpCode + " , msg : " + msg);
                        if (callBack != null) {
                            // The entity passed to the handler is forwarded unchanged on error, so
                            // it may be partial or null.
                            callBack.result(0, getHttpErrorMsg(httpCode, msg), productInfo);
                        }
                    }
                });
    }

    /**
     * Uses a raw BaseCallBack and parses the JSON itself, with no typed entity. Only uid and
     * app_id are signed, and there is no time field. Every outcome reaches callBack on the main
     * thread with a non-null JSONObject; callBack itself must be non-null.
     */
    public void getUserRecordInfo(final GetUserRecordInfoCallBack callBack) {
        SmallLog.showText("MainModel", "start getUserRecordInfo");
        HashMap<String, Object> data = new HashMap<>();
        data.put("uid", SmallManager.getInstance().getUid());
        data.put("app_id", SmallManager.getInstance().getAppId());
        data.put("sign", HashUtils.getSign(data, SmallManager.getInstance().getSecret()));

        String url = Constant.URL_USER_RECORD;


        getHttpBuilder().setRequestTime(2, true)
                .setTime(10)
                .build()
                .doGet(url, data, new BaseCallBack() {
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // The body is read in full on the thread that delivered the response,
                        // before the switch to the main looper. The posted Runnable only uses the
                        // resulting string.
                        final String body = response.body().string();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    // A missing ret counts as 0, and a missing msg gets a fixed
                                    // fallback text.
                                    int ret = jsonObject.optInt("ret", 0);
                                    String msg = jsonObject.optString("msg", "获取订阅信息失败");
                                    if (ret == 1) {
                                        SmallLog.showText("MainModel", "getUserRecordInfo success , data : " + jsonObject);
                                        // ret 1 with no content object still counts as success,
                                        // with an empty JSONObject. For example, a body of
                                        // {"ret":1} gives result(1, fallback msg, {}).
                                        JSONObject data = jsonObject.optJSONObject("content");
                                        if (data != null) {
                                            callBack.result(1, msg, data);
                                        } else {
                                            callBack.result(1, msg, new JSONObject());
                                        }
                                    } else {
                                        callBack.result(0, msg, new JSONObject());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callBack.result(0, "数据解析异常", new JSONObject());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Object e, int httpCode, final String msg) {
                        // Transport errors are also posted to the main thread, so callers get one
                        // threading rule for all outcomes.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.result(0, msg, new JSONObject());
                            }
                        });
                    }

                    // Left empty: results for this request come through onResponse and onError
                    // above.
                    @Override
                    public void onSuccess(Object response, int ret, String msg) {

                    }
                });
    }

    /**
     * Posts token, package name, productId and orderId to a URL given by the caller rather than a
     * Constant. The sign covers these and app_id, and there is no time field.
     */
    public void sendNotifyUrl(String url, String token, String productID, String orderID, final SendNotifyCallBack callBack) {
        SmallLog.showText("MainModel", "start sendNotifyUrl");

        // The package name comes from the application context of the stored Context. That Context
        // must already be set in SmallManager.
        String packageName = SmallManager.getInstance().getContext().getApplicationContext().getPackageName();
        HashMap<String, Object> data = new HashMap<>();
        data.put("token", token);
        data.put("packageName", packageName);
        data.put("productId", productID);
        data.put("orderId", orderID);
        data.put("app_id", SmallManager.getInstance().getAppId());
        data.put("sign", HashUtils.getSign(data, SmallManager.getInstance().getSecret()));

        getHttpBuilder().setRequestTime(2, true)
                .setTime(10)
                .build()
                .doPost(url, data, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String o, int ret, String msg) {
                        SmallLog.showText("MainModel", "request sendNotifyUrl success");

                        if (callBack != null) {
                            // Like requestOrderInfo, this reports 1 for any onSuccess delivery
                            // without reading ret.
                            callBack.result(1, msg);
                        }
                    }

                    @Override
                    public void onError(String s, int httpCode, String msg) {
                        super.onError(s, httpCode, msg);
                        SmallLog.showText("MainModel", "request sendNotifyUrl fail , code : " + httpCode + " , msg : " + msg);
                        if (callBack != null) {
                            callBack.result(0, getHttpErrorMsg(httpCode, msg));
                        }
                    }
                });
    }

    public interface RequestOrderCallBack {

        void result(int ret, String msg, OrderEntity orderEntity);
    }

    public interface ProductListCallBack {

        void result(int ret, String msg, ProductInfo productInfo);
    }

    public interface GetUserRecordInfoCallBack {

        void result(int ret, String msg, JSONObject jsonObject);
    }

    public interface SendNotifyCallBack {

        void result(int ret, String msg);
    }

    /**
     * Downloads url into the file from getFile, reusing an existing file whose length matches the
     * reported content length. On a full download the listener sees start(total), then
     * loading(percent) each time the whole percent changes, then complete(path). Nothing here
     * switches threads, so listener calls run on whatever thread delivers the OkHttp callback.
     */
    public void easyDownload(final String url, final DownloadListener downloadListener) {

        // Builds a fresh HttpHelper for each call instead of using getHttpBuilder. No sign or
        // shared request settings are involved.
        HttpHelper httpHelper = new HttpHelper.Builder().build();

        httpHelper.easyDownload(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (downloadListener != null) {
                    downloadListener.fail(0, "网络请求错误，" + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {

                    // OkHttp reports -1 when the length is unknown. In that case no existing file
                    // can match, and it is deleted and downloaded again.
                    long total = response.body().contentLength();

                    File file = getFile(url);

                    // The same URL always maps to the same file, so a complete earlier download of
                    // equal size is reused. A mismatch, such as 4000 bytes on disk against 10000
                    // reported, deletes the old file and downloads again. The shortcut applies
                    // only when a listener is present.
                    if (file != null && file.exists()) {
                        if (file.length() == total) {
                            //认为是缓存
                            if (downloadListener != null) {
                                // The response is closed because its body is not read on the cache
                                // path.
                                response.close();
                                downloadListener.complete(String.valueOf(file.getAbsoluteFile()));
                                return;
                            }
                        } else {
                            file.delete();
                        }
                    }


                    if (downloadListener != null) {
                        downloadListener.start(total);
                    }

                    long current = 0;
                    int progress = 0;

                    is = response.body().byteStream();
                    // When getFile returned null, this constructor throws a NullPointerException.
                    // The Throwable catch below then reports fail.
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        current += len;

                        // Computed before the total check. For example, 2048 bytes of 10000 gives
                        // (int)(20.48) = 20. With total -1 the value is negative, but the guard
                        // below discards it.
                        int newProgress = (int) (1.0f * current / total * 100);

                        // total > 0 skips progress for unknown or empty lengths. Comparing with
                        // the last value means at most one loading call per whole percent. For
                        // example, 2048-byte reads of 1,000,000 bytes give 100 calls instead of
                        // about 489.
                        if (total > 0 && progress != newProgress) {
                            progress = newProgress;

                            if (downloadListener != null) {
                                downloadListener.loading(progress);
                            }
                        }

                    }
                    // Flushed before complete, so the reported path holds every byte written.
                    fos.flush();

                    if (downloadListener != null) {
                        downloadListener.complete(String.valueOf(file.getAbsoluteFile()));
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    if (downloadListener != null) {
                        downloadListener.fail(0, "下载失败");
                    }
                } finally {
                    // Runs on every exit, including the cache-hit return above, where both streams
                    // are still null and the response was already closed.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Names the file with the MD5 of the URL, inside the app's external files directory "update".
     * The name is stable per URL, which the cache check in easyDownload relies on.
     */
    private File getFile(String url) {
        Context context = SmallManager.getInstance().getContext();
        File fileDir = context.getExternalFilesDir("update");
        // Returns null when external storage gives no directory, when the URL is empty, or when
        // hashing gives an empty name.
        if (fileDir == null) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String dirPath = fileDir.getPath();
        String fileName = HashUtils.md5(url);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        return new File(dirPath, fileName);
    }
}
