package com.qc.qcsmallsdk;

import android.app.Activity;
import android.content.Context;

import com.qc.qcbasecompose.utils.SmallLog;

import org.json.JSONObject;

/**
 * Media (advertiser attribution) reporting of the channel. No media SDK is part of this build, so
 * this class keeps the state the channel hands it and logs each report.
 */
public class QcMediaApi {

    private boolean isInit = false;
    private String userUniqueId;

    private void showLog(String msg) {
        SmallLog.show("QcMediaApi", msg);
    }

    /**
     * The media channel id, when one was set; empty otherwise, so the SDK channel stays.
     */
    public String getChannel(Context context) {
        return QcSdkInfo.getMediaChannelId();
    }

    public void init(Activity activity) {
        isInit = true;
        showLog("init");
    }

    public boolean isInit() {
        return isInit;
    }

    public void setUserUniqueId(Activity activity, String uid) {
        userUniqueId = uid;
        showLog("setUserUniqueId " + uid);
    }

    public String getUserUniqueId() {
        return userUniqueId;
    }

    public void onRegister(Activity activity) {
        showLog("onRegister " + userUniqueId);
    }

    public void onPurchase(Activity activity, String productName, String productId, int count, String currency, int money) {
        showLog("onPurchase " + productName + " " + productId + " " + count + " " + currency + " " + money);
    }

    public void onAdReward(Activity activity) {
        showLog("onAdReward");
    }

    public void onLogEvent(Activity activity, String event, JSONObject params) {
        showLog("onLogEvent " + event + " " + params);
    }

    public void onPause(Activity activity) {
        showLog("onPause");
    }

    public void onResume(Activity activity) {
        showLog("onResume");
    }
}
