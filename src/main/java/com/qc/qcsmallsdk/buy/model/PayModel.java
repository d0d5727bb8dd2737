/*
 * Creates, looks up and confirms payment orders with the SDK's server. Each public method reads
 * the uid, app id and other values from the SmallManager singleton and reports a missing value
 * through its callback before any request is made. It then fills a parameter map, adds a signature
 * from HashUtils.getSign over every key added so far using the app secret, and posts the map
 * through the builder that BaseModel provides. queryOrder, checkOrder, pay and unionPay send the
 * login token from LoginModel.userInfo as the access-token header and pass a 401 reply to
 * LoginModel.logoutCallback. pay also clears the shared PayDialogFragment.isUseCoupon flag once
 * the server answers.
 */
package com.qc.qcsmallsdk.buy.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletec.MiitHelper;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.network.NetworkLog;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.buy.PayDialogFragment;
import com.qc.qcsmallsdk.buy.entity.OrderResultEntity;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.CouponUtils;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.RC4;
import com.qc.qcsmallsdk.res.UIManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own. Each call reads the current SmallManager, DeviceInfoManager and
 * LoginModel values, so the SDK must be set up and logged in before these methods can send
 * anything.
 */
public class PayModel extends BaseModel {

    /**
     * code is 0 when a check fails before any request; otherwise it is the server's code. Those
     * early failures always pass isNative as true and a null payRequestEntity.
     */
    public interface OnPayCallBack {
        void result(int code, String message, boolean isNative, PayRequestEntity payRequestEntity);
    }

    /**
     * code is 1 with the parsed list only when the reply decodes and parses. Every other case
     * passes 0 and a null list.
     */
    public interface OnQueryCallBack {
        void result(int code, String message, List<PayResultEntity> resultEntityList);
    }

    /**
     * code is passed on from the server unchanged on both success and error. orderId always echoes
     * the orderSn given to updateOrder.
     */
    public interface OnSendProductCallBack {
        void result(int code, String message, String orderId);
    }

    /**
     * Every log line from this model uses the same "PayModel" tag, so a single filter catches them
     * all.
     */
    private void showLog(String msg) {
        SmallLog.show("PayModel", msg);
    }


    /**
     * Passes a null order number, which the overload turns into "", so the request names no single
     * order.
     */
    public void queryOrder(OnQueryCallBack onQueryCallBack) {
        queryOrder(null, onQueryCallBack);
    }

    /**
     * The checks run in this order: uid, Context, then app id. They call onQueryCallBack without a
     * null check, so the callback must not be null when any of these values is missing.
     */
    public void queryOrder(String orderSn, OnQueryCallBack onQueryCallBack) {
        //获取用户id
        String uid = SmallManager.getInstance().getUid();
        //获取Context
        Context context = SmallManager.getInstance().getContext();
        showLog("the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            onQueryCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        if(context == null) {
            onQueryCallBack.result(0, "获取上下文失败", null);
            return;
        }
        //获取应用id
        String appId = SmallManager.getInstance().getAppId();
        showLog("the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            onQueryCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        // Fmdsz is given "" rather than null when the caller names no order.
        if(orderSn == null){
            orderSn = "";
        }
        Log.d("queryOrder", "orderId:" + orderSn);
        String u_order_info = "";
        // If Fmdsz throws, the error is only printed, u_order_info stays "", and the request still
        // goes out with that empty field.
        try {
            Fmdsz fmdsz= new Fmdsz();
            u_order_info = fmdsz.qoFmdsz(context, uid, orderSn);
            LogUtil.i("mmp", "加密结果：" + u_order_info);
        } catch(Throwable e) {
            e.printStackTrace();
        }

        // getSign reads the map as it stands, so every field must be added before the sign line. A
        // field added later would not be covered by the signature.
        HashMap<String, Object> params = new HashMap<>();
        params.put("u_order_info",u_order_info);
        params.put("app_id", appId);
        params.put("time", TimeUtil.unixTimeString());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));

        // Without a stored token the header map stays empty and the request is sent with no
        // access-token.
        Map<String, String> header = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(header)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_QUERY_ORDER, params, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data, int code, String message) {
                        showLog("request init result success " + code);
                        // A 401 goes only to the logout callback. onQueryCallBack is not called at
                        // all, so the caller gets no result for this request.
                        if (code == 401) {
                            if (LoginModel.logoutCallback != null) {
                                LoginModel.logoutCallback.callback(0, null);
                            }
                        } else {
                            // The body is first passed through Fmdsz.qoEfdszqu, then parsed as a
                            // JSON array of PayResultEntity. Any Throwable in either step gives
                            // code 0 and a fixed message.
                            if(data != null && !data.isEmpty()) {
                                try {
                                    Fmdsz fmdsz= new Fmdsz();
                                    data = fmdsz.qoEfdszqu(data);
                                    LogUtil.i(data);
                                    Gson gson = new Gson();
                                    List<PayResultEntity> dataArray =
                                            gson.fromJson(data, new TypeToken<List<PayResultEntity>>() {}.getType());
                                    if(onQueryCallBack != null)
                                        onQueryCallBack.result(1, message, dataArray);
                                } catch(Throwable e) {
                                    e.printStackTrace();
                                    if(onQueryCallBack != null)
                                        onQueryCallBack.result(0, "订单解析异常", null);
                                }

                            } else {
                                // A null or empty body on a non-401 reply counts as a failure with
                                // code 0.
                                if(onQueryCallBack != null)
                                    onQueryCallBack.result(0, "获取订单列表为空", null);
                            }
                        }
                    }

                    // Transport and server errors give code 0 and the server's message, not the
                    // HTTP or server code.
                    @Override
                    public void onError(String datas, int code, String message) {
                        super.onError(datas, code, message);
                        showLog("query orders error " + code + " " + message);
                        if(onQueryCallBack != null)
                            onQueryCallBack.result(0, message, null);
                    }
                });
    }

    /**
     * Follows queryOrder step for step, including the same Fmdsz field, signature, header and
     * reply handling. The only difference is that it posts to Constant.URL_CHECK_ORDER.
     */
    public void checkOrder(String orderSn, OnQueryCallBack onQueryCallBack) {
        //获取用户id
        String uid = SmallManager.getInstance().getUid();
        //获取Context
        Context context = SmallManager.getInstance().getContext();
        showLog("the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            onQueryCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        if(context == null) {
            onQueryCallBack.result(0, "获取上下文失败", null);
            return;
        }
        //获取应用id
        String appId = SmallManager.getInstance().getAppId();
        showLog("the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            onQueryCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        // A null order number becomes "" before it goes to Fmdsz, as in queryOrder.
        if (orderSn == null) {
            orderSn = "";
        }
        String u_order_info = "";
        try {
            Fmdsz fmdsz = new Fmdsz();
            u_order_info = fmdsz.qoFmdsz(context, uid, orderSn);
            LogUtil.i("mmp", "加密结果：" + u_order_info);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("u_order_info", u_order_info);
        params.put("app_id", appId);
        params.put("time", TimeUtil.unixTimeString());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));

        Map<String, String> header = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(header)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_CHECK_ORDER, params, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data, int code, String message) {
                        showLog("request init result success " + code);
                        // Same as queryOrder: a 401 calls only the logout callback and never
                        // onQueryCallBack.
                        if (code == 401) {
                            if (LoginModel.logoutCallback != null) {
                                LoginModel.logoutCallback.callback(0, null);
                            }
                        } else {
                            if (data != null && !data.isEmpty()) {
                                try {
                                    Fmdsz fmdsz = new Fmdsz();
                                    data = fmdsz.qoEfdszqu(data);
                                    LogUtil.i(data);
                                    Gson gson = new Gson();
                                    List<PayResultEntity> dataArray =
                                            gson.fromJson(data, new TypeToken<List<PayResultEntity>>() {
                                            }.getType());
                                    if (onQueryCallBack != null)
                                        onQueryCallBack.result(1, message, dataArray);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    if (onQueryCallBack != null)
                                        onQueryCallBack.result(0, "订单解析异常", null);
                                }

                            } else {
                                if (onQueryCallBack != null)
                                    onQueryCallBack.result(0, "获取订单列表为空", null);
                            }
                        }
                    }

                    @Override
                    public void onError(String datas, int code, String message) {
                        super.onError(datas, code, message);
                        showLog("query orders error " + code + " " + message);
                        if (onQueryCallBack != null)
                            onQueryCallBack.result(0, message, null);
                    }
                });
    }

    /**
     * Decodes the text as Base64 with DEFAULT flags, then runs RC4.decry_RC4 with the app secret
     * as the key. On any exception it logs and returns the input unchanged, so a caller cannot
     * tell a failed decode from plain text.
     */
    private String decodeOrder(String response) {
        try {
            byte[] decodeRs = Base64.decode(response, Base64.DEFAULT);
            return RC4.decry_RC4(decodeRs, SmallManager.getInstance().getSecret());
        } catch (Exception e) {
            showLog("getServiceTime decode error " + e.getMessage());
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Returns without doing anything when the callback is null. It checks app id before uid, the
     * reverse of the other methods. It sends no access-token header and has no 401 branch.
     */
    public void updateOrder(final String orderSn, int money, OnSendProductCallBack onSendProductCallBack) {
        if (onSendProductCallBack == null) return;
        String appId = SmallManager.getInstance().getAppId();
        showLog("send product, the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            onSendProductCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), orderSn);
            return;
        }

        String uid = SmallManager.getInstance().getUid();
        showLog("the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            onSendProductCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), orderSn);
            return;
        }

        // money is sent as the int given by the caller. The signature covers app_id, uid,
        // order_sn, money and time.
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("uid", uid);
        params.put("order_sn", orderSn);
        params.put("money", money);
        params.put("time", TimeUtil.unixTimeString());
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));
        getHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_SEND_PRODUCT, params, new HttpCallBack<List<String>>() {
                    // The server code goes to the caller as it is, with no 401 or logout handling.
                    @Override
                    public void onSuccess(List<String> data, int code, String message) {
                        showLog("request send product result success " + code);
                        onSendProductCallBack.result(code, message, orderSn);
                    }

                    @Override
                    public void onError(List<String> data, int code, String message) {
                        super.onError(data, code, message);
                        showLog("request send product result error " + code);
                        onSendProductCallBack.result(code, message, orderSn);
                    }
                });
    }

    /**
     * Checks run in this order: entity and order info, uid, app id, junhai channel. The first one
     * that fails ends the call with code 0. If onPayCallBack is null the method returns at once
     * and does nothing.
     */
    public void pay(String payType, final PayRequestEntity payRequestEntity, final OnPayCallBack onPayCallBack) {
        if (onPayCallBack == null) return;
        if (payRequestEntity == null || payRequestEntity.getOrderInfo() == null) {
            onPayCallBack.result(0, "获取下单参数错误", true, null);
            return;
        }

        String uid = SmallManager.getInstance().getUid();
        showLog("the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), true, null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        showLog("the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), true, null);
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        showLog("the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), true, null);
            return;
        }
        // True when the order's notify URL is null or empty. For example, an empty notifyUrl gives
        // true and a filled one gives false. The flag is fixed here and passed on to every later
        // result.
        final boolean finalIsNative = TextUtils.isEmpty(payRequestEntity.getOrderInfo().getNotifyUrl());

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("server", payRequestEntity.getOrderInfo().getServerID());

        params.put("cp_trade_sn", payRequestEntity.getOrderInfo().getCpOrderID());
        params.put("notify_url", payRequestEntity.getOrderInfo().getNotifyUrl());
        params.put("ld", junhaiChannel);
        params.put("pay_type", payType);
        params.put("commodity_id", payRequestEntity.getOrderInfo().getProductID());
        params.put("commodity", payRequestEntity.getOrderInfo().getProductName());
        params.put("role_id", payRequestEntity.getOrderInfo().getRoleID());
        params.put("role_name", payRequestEntity.getOrderInfo().getRoleName());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("time", TimeUtil.unixTimeString());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        params.put("extend", payRequestEntity.getOrderInfo().getExtend());
        // money starts as the list price. The coupon and voucher branches below may replace it
        // with the actual amount to pay.
        params.put("money", payRequestEntity.getOrderInfo().getAmount());//定价
        Log.e("tag", "支付金额：" + payRequestEntity.getOrderInfo().getAmount());
        // oaid is added only when the SDK type is not 2. Otherwise the key is left out and is not
        // part of the signature.
        if (SmallManager.getInstance().getSdkType() != 2) {
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }

        //优惠券
        String coupon_id = payRequestEntity.getOrderInfo().getCoupon_id();
        // The coupon branch runs only for a numeric id above zero. For "12", origin_money becomes
        // the amount and money becomes actual_money. "0" skips the branch. A non-numeric id makes
        // Integer.parseInt throw NumberFormatException out of pay().
        if(coupon_id != null && !TextUtils.isEmpty(coupon_id) && Integer.parseInt(coupon_id) > 0){
            String receive_id = payRequestEntity.getOrderInfo().getReceive_id();
            params.put("coupon_id", coupon_id);//优惠券id
            params.put("receive_id", receive_id);//优惠券领取记录id
            params.put("origin_money", payRequestEntity.getOrderInfo().getAmount());//原价
            params.put("money", payRequestEntity.getOrderInfo().getActual_money());//实际支付
        }

        //代金券
        if (CouponUtils.getCouponInfo() != null && CouponUtils.getCouponInfo().isShow() && PayDialogFragment.isUseCoupon) {
            params.put("origin_money", payRequestEntity.getOrderInfo().getAmount());//定价
            params.put("c_limit", payRequestEntity.getOrderInfo().getRemainMoney());//剩余额度
            params.put("money", payRequestEntity.getOrderInfo().getActual_money());//实际支付
            Log.e("tag", "原价参数：" + payRequestEntity.getOrderInfo().getAmount() + "，剩余额度：" + payRequestEntity.getOrderInfo().getRemainMoney() + ",实际支付：" + payRequestEntity.getOrderInfo().getActual_money());
        }

        // Signed only after both optional branches, so whichever coupon fields were added are
        // covered by the signature.
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));
        Map<String, String> header = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(header)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_ORDER, params, new HttpCallBack<OrderResultEntity>() {
                    @Override
                    public void onSuccess(OrderResultEntity data, int code, String message) {
                        showLog("request init result success " + code);
                        // On a 401 the order result is not stored and onPayCallBack is not called.
                        // The coupon flag is still cleared below.
                        if (code == 401) {
                            if (LoginModel.logoutCallback != null) {
                                LoginModel.logoutCallback.callback(0, null);
                            }
                        } else {
                            payRequestEntity.setOrderResultEntity(data);
                            onPayCallBack.result(code, message, finalIsNative, payRequestEntity);
                        }
                        // Cleared after every successful reply, including a 401. A later pay sends
                        // voucher fields only if the dialog sets the flag again.
                        PayDialogFragment.isUseCoupon = false;
                    }

                    @Override
                    public void onError(OrderResultEntity data, int code, String message) {
                        super.onError(data, code, message);
                        showLog("request init result error " + code);
                        // The error data, which may be null, replaces any earlier order result.
                        // The server code and the isNative flag go to the caller. The coupon flag
                        // is then cleared as on success.
                        payRequestEntity.setOrderResultEntity(data);
                        onPayCallBack.result(code, message, finalIsNative, payRequestEntity);
                        PayDialogFragment.isUseCoupon = false;
                    }
                });
    }

    /**
     * Builds an order like pay() but posts to Constant.URL_UNION_PAY. It sends no coupon or
     * voucher fields and adds server_name plus optional channel fields. It never reads or clears
     * PayDialogFragment.isUseCoupon.
     */
    public void unionPay(String payType, String extra, final PayRequestEntity payRequestEntity, final OnPayCallBack onPayCallBack) {
        if (onPayCallBack == null) return;
        if (payRequestEntity == null || payRequestEntity.getOrderInfo() == null) {
            onPayCallBack.result(0, "获取下单参数错误", true, null);
            return;
        }
        String uid = SmallManager.getInstance().getUid();
        showLog("the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), true, null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        showLog("the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), true, null);
            return;
        }
        // The junhai channel is required even when a stored dy_channel_id later replaces it as ld.
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        showLog("the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), true, null);
            return;
        }
        final boolean finalIsNative = TextUtils.isEmpty(payRequestEntity.getOrderInfo().getNotifyUrl());
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("server", payRequestEntity.getOrderInfo().getServerID());
        params.put("cp_trade_sn", payRequestEntity.getOrderInfo().getCpOrderID());
        params.put("notify_url", payRequestEntity.getOrderInfo().getNotifyUrl());
        // ld uses the stored dy_channel_id when it is non-empty. Otherwise it falls back to the
        // junhai channel, so an empty stored value acts the same as a missing one.
        if(!TextUtils.isEmpty(SharePreUtils.getString("dy_channel_id"))){
            Log.e("tag","获取抖音渠道号(LrSdkInfo)："+SharePreUtils.getString("dy_channel_id"));
            params.put("ld", SharePreUtils.getString("dy_channel_id"));
        }else {
            params.put("ld", junhaiChannel);
        }
        params.put("pay_type", payType);
        params.put("commodity_id", payRequestEntity.getOrderInfo().getProductID());
        params.put("commodity", payRequestEntity.getOrderInfo().getProductName());
        // money here is always the list price, since this method has no discount branches.
        params.put("money", payRequestEntity.getOrderInfo().getAmount());
        params.put("role_id", payRequestEntity.getOrderInfo().getRoleID());
        params.put("role_name", payRequestEntity.getOrderInfo().getRoleName());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("time", TimeUtil.unixTimeString());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        params.put("extend", payRequestEntity.getOrderInfo().getExtend());
        params.put("server_name", payRequestEntity.getOrderInfo().getServerName());
        if (SmallManager.getInstance().getSdkType() != 2) {
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }

        // channel and channel_extra are added only when non-empty. The signature therefore covers
        // only the keys that are actually present.
        if (!TextUtils.isEmpty(SmallManager.getInstance().getChannel())) {
            params.put("channel", SmallManager.getInstance().getChannel());
        }
        if (!TextUtils.isEmpty(extra)) {
            params.put("channel_extra", extra);
        }
        // Signed after every optional key, so the server must check the signature against the same
        // set of keys it receives.
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));
        Map<String, String> header = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }
        // only header names are logged so the access token stays out of the log
        NetworkLog.v("payModel", "unionPay header===" + header.keySet().toString());

        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(header)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_UNION_PAY, params, new HttpCallBack<OrderResultEntity>() {
                    @Override
                    public void onSuccess(OrderResultEntity data, int code, String message) {
                        showLog("request init result success " + code);
                        // As in pay, a 401 calls only the logout callback. The caller's callback
                        // is not called and no order result is stored.
                        if (code == 401) {
                            if (LoginModel.logoutCallback != null) {
                                LoginModel.logoutCallback.callback(0, null);
                            }
                        } else {
                            payRequestEntity.setOrderResultEntity(data);
                            onPayCallBack.result(code, message, finalIsNative, payRequestEntity);
                        }
                    }

                    // The error data, which may be null, replaces the order result. The server
                    // code goes to the caller with the isNative flag worked out before the
                    // request.
                    @Override
                    public void onError(OrderResultEntity data, int code, String message) {
                        super.onError(data, code, message);
                        showLog("request init result error " + code);
                        payRequestEntity.setOrderResultEntity(data);
                        onPayCallBack.result(code, message, finalIsNative, payRequestEntity);
                    }
                });
    }
}
