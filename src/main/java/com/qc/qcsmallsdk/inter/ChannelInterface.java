/*
 * Declares every call a channel must answer: application and activity setup, ads, login, payment,
 * events, client info, a privacy dialog and the Activity lifecycle hooks. Init, ad, login, exit,
 * payment, repair, client-info and privacy calls report through IQcCallback with an int code and
 * JSON data. Event, browser, logout and lifecycle calls return nothing. BaseChannel implements
 * only getClientInfo and gotoBrowser, so each channel must supply the rest.
 */
package com.qc.qcsmallsdk.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * One channel implementation, loaded by class name (meta-data QC_CHANNEL_CLASS) and driven by
 * QcSmallApi.
 */
public interface ChannelInterface {

    /**
     * The only call that takes a plain Context instead of an Activity.
     */
    void applicationCreate(Context context);

    void init(Activity activity, IQcCallback iCallBack);

    void setOnRepairListener(Activity activity, IQcCallback iCallBack);

    void loadRewardVideoAd(Activity activity, String adUnitId, String extra, IQcCallback iCallBack);

    void showRewardVideoAd(Activity activity, String adUnitId, String extra, IQcCallback iCallBack);

    void loadInfoNativeAd(Activity activity, String adUnitId, String extra, int width, int height, IQcCallback iCallBack);

    void showInfoNativeAd(Activity activity, String adUnitId, String extra, int width, int height, int x, int y, IQcCallback iCallBack);

    void closeInfoStreamAd(Activity activity);

    void loadInterstitialAd(Activity activity, String adUnitId, String extra, IQcCallback iCallBack);

    void showInterstitialAd(Activity activity, String adUnitId, String extra, IQcCallback iCallBack);

    void exit(Activity activity, IQcCallback iCallBack);

    /**
     * Takes a second callback, logoutCallback, separate from iCallBack.
     */
    void login(Activity activity, IQcCallback iCallBack, IQcCallback logoutCallback);

    void onLoginRsp(Activity activity, String data);

    void logout(Activity activity);

    /**
     * Every order detail is a positional argument; totalCharge, productAmount and banlance are
     * ints and all the other values are strings.
     */
    void buy(Activity activity, String cpOrderNo, int totalCharge, String productId, String productName, int productAmount, String productDesc,
             String roleId, String roleName, String roleLevel, String vipLevel, String serverName, String serverId, String unionName,
             int banlance, String asyncCallbackUrl, String extra, IQcCallback iCallBack);

    /**
     * BaseChannel's version answers code 0 with app, channel and device values; a channel that
     * overrides it replaces all of them.
     */
    void getClientInfo(IQcCallback iCallBack);

    void postEvent(Activity activity, String eventName, String eventValue);

    void postEvent(Activity activity, String eventName, Map<String, Object> eventParams);

    void gotoBrowser(Activity activity, String url);

    /**
     * onCreate and onSaveInstanceState take a Bundle, unlike ChannelAdapter's reflective onCreate
     * forward, which passes only the Activity.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onStart(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onBackPressed(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onNewIntent(Activity activity, Intent intent);

    void showPrivacyDialog(Activity activity, IQcCallback iCallBack);
}
