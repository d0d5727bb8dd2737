/*
 * Collects the SDK's configuration at startup and serves it through static getters. init resolves
 * the distribution channel by trying Walle first, then VasDolly, then the QC_CHANNEL meta-data
 * entry, and saves the result to shared preferences. It then reads the other settings from the
 * application's manifest meta-data into static fields. Getters return the fields as last read, so
 * they are null until init runs, and a missing key is stored as an empty string. QcAdApi reads the
 * Sigmob and TopOn class names from here to pick its ad implementation.
 */
package com.qc.qcsmallsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

public class QcSdkInfo {
    private static final String SHOW_POPUP = "SHOW_POPUP";
    private static final String CUSTOMER_GROUP = "LR_CUSTOMER_GROUP";// 客服群
    private static final String PUSH_BATE = "PUSH_BATE";

    private static final String PROJECT_ID = "QC_PROJECT_ID";
    private static final String URL_STRATEGY = "QC_URL_STRATEGY";//域名策略
    private static final String CHANNEL_ID = "QC_CHANNEL";
    private static final String APPID = "QC_SMALL_APP_ID";
    private static final String SECRET = "QC_SMALL_SECRET";
    private static final String LOG_LEVEL = "LR_SMALL_LOG_LEVEL";
    private static final String CUSTOMER_SERVICE = "QC_CUSTOMER_SERVICE";
    private static final String AGENT_CHANNEL_NAME = "QC_CHANNEL_CLASS";// 渠道统一项目名称
    private static final String SDK_TYPE = "QC_SDK_TYPE";
    private static final String TOPON_LOGICTOPON = "QC_TOPON_LOGICTOPON";
    private static final String TAPTAP_LOGICTAPTAP = "LR_TAPTAP_LOGICTAPTAP";
    private static final String SIGMOB_LOGICSIGMOB = "SIGMOB_LOGICSIGMOB";
    private static final String RTC_LOGICRTC = "QC_RTC_LOGICRTC";

    public static String getMediaChannelId() {
        return mediaChannelId;
    }

    public static void setMediaChannelId(String mediaChannelId) {
        QcSdkInfo.mediaChannelId = mediaChannelId;
    }

    private static String projectId;
    private static String channelId;
    private static String urlStrategy;

    /**
     * Set only through setMediaChannelId; init does not touch it.
     */
    private static String mediaChannelId;



    public static String getLogicSigmobPath() {
        return logicSigmobPath;
    }

    public static void setLogicSigmobPath(String logicSigmobPath) {
        QcSdkInfo.logicSigmobPath = logicSigmobPath;
    }

    /**
     * Holds the class name that QcAdApi.createAdInterface loads by reflection when the Sigmob flag
     * is on; logicToponPath below fills the same role for the other branch.
     */
    private static String logicSigmobPath;
    private static String appId;
    private static String appSecret;
    private static String logLevel;
    private static String customerService;
    private static String customerGroup;
    private static String showPopup;
    private static String sdkType;
    private static String logicToponPath;
    private static String logicTapTapPath;
    private static String logicRtcPath;
    /**
     * Cached by getChannelProject; since getMetaData returns an empty string rather than null, the
     * first call fixes this value for the life of the process.
     */
    private static String mChannelCommonProject;
    public static String getLogicTapTapPath() {
        return logicTapTapPath;
    }

    public static String getLogicToponPath() {
        return logicToponPath;
    }

    public static String getLogicRtcPath() {
        return logicRtcPath;
    }


    public static final int EMBED_NONE = 0;
    public static final int EMBED_QUICK_SDK = 1;


    /**
     * Calls init on every invocation, so all fields and the stored channel are re-read each time,
     * while the project name itself is read only once.
     */
    protected static String getChannelProject(Context baseActivity) {
        init(baseActivity);
        if (mChannelCommonProject == null) {
            mChannelCommonProject = getMetaData(baseActivity, AGENT_CHANNEL_NAME);
        }
        return mChannelCommonProject;
    }
    public static void init(Context baseActivity) {
        // The empty default lets the TextUtils.isEmpty check below detect that Walle found no
        // channel.
        channelId = WalleChannelReader.getChannel(baseActivity, "");
        Log.d("LrSdkInfo", "tx_channelId ==" + channelId);
        Log.e("tag", "channelId ==" + channelId);
        // Fall back from Walle to VasDolly, then to the manifest meta-data
        if (TextUtils.isEmpty(channelId)) {
            channelId = ChannelReaderUtil.getChannel(baseActivity);
            if (TextUtils.isEmpty(channelId)) {
                channelId = getMetaData(baseActivity, CHANNEL_ID);
            }

        }
        // Saved even when every source came back empty, in which case the stored value is an empty
        // string.
        SharedPreferenceUtil.savePreference(baseActivity, "oaid_channelId", channelId);
        appId = getMetaData(baseActivity, APPID);
        appSecret = getMetaData(baseActivity, SECRET);
        logLevel = getMetaData(baseActivity, LOG_LEVEL);
        customerService = getMetaData(baseActivity, CUSTOMER_SERVICE);
        customerGroup = getMetaData(baseActivity, CUSTOMER_GROUP);
        projectId = getMetaData(baseActivity, PROJECT_ID);
        sdkType = getMetaData(baseActivity, SDK_TYPE);
        showPopup = getMetaData(baseActivity, SHOW_POPUP);
        urlStrategy = getMetaData(baseActivity, URL_STRATEGY);
        logicToponPath = getMetaData(baseActivity, TOPON_LOGICTOPON);
        logicTapTapPath = getMetaData(baseActivity, TAPTAP_LOGICTAPTAP);
        logicSigmobPath = getMetaData(baseActivity, SIGMOB_LOGICSIGMOB);
        logicRtcPath = getMetaData(baseActivity, RTC_LOGICRTC);
        Log.d("LrSdkInfo", "sdkType ==" + showPopup);
        Log.d("LrSdkInfo", "channelId1 ==" + channelId);
    }


    /**
     * Returns an empty string when the package lookup fails, the metadata bundle is absent or the
     * key is missing; other values pass through String.valueOf, so an integer entry 5 comes back
     * as "5".
     */
    public static String getMetaData(Context context, String key) {

        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }

        if (appInfo.metaData != null) {
            return appInfo.metaData.get(key) != null ? String.valueOf(appInfo.metaData.get(key)) : "";
        } else {
            LogUtil.w("sdkinfo metaData is null");
            return "";
        }

    }

    /**
     * Looks up the ad code under a meta-data key named by scene. If that gives an empty string or
     * the literal text null, the three known adType values map to placeholder IDs. Any other
     * adType falls through and returns that empty or null text unchanged. adType must be non-null
     * by this point, because a switch on a null String throws NullPointerException.
     */
    protected static String getAdCodeId(Context baseActivity, String scene, String adType) {
        String codeId = getMetaData(baseActivity, scene);
        Log.e("tag", "广告id:" + codeId);
        if (TextUtils.isEmpty(codeId) || TextUtils.equals(codeId,"null")) {
            switch (adType) {
                case "Interstitial":
                    return "YOUR_INTERSTITIAL_PLACEMENT_ID";
                case "Native":
                    return "YOUR_NATIVE_PLACEMENT_ID";
                case "RewardedVideo":
                    return "YOUR_REWARDED_VIDEO_PLACEMENT_ID";
            }

        }
        return codeId;
    }

    /**
     * Overrides the channel read by init until the next init call replaces it.
     */
    public static void setChannelId(String channelId) {
        QcSdkInfo.channelId = channelId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getLogLevel() {
        return logLevel;
    }

    public static String getCustomerService() {
        return customerService;
    }

    public static String getCustomerGroup() {
        return customerGroup;
    }

    public static String getProjectId() {
        return projectId;
    }

    public static String getSdkType() {
        // Defaults to "0" both before init, when the field is null, and when the key is missing,
        // when it is empty.
        if (sdkType == null || sdkType.equals("")) {
            return "0";
        }
        return sdkType;
    }

    public static String getShowPopup() {
        // Same "0" default as getSdkType, applied to the popup setting.
        if (showPopup == null || showPopup.equals("")) {
            return "0";
        }
        return showPopup;
    }

    public static String getUrlStrategy() {
        return urlStrategy;
    }


    /**
     * Replaces the meta-data value in memory; a later init reads it again from the manifest.
     */
    public static void setCustomerService(String customerService) {
        QcSdkInfo.customerService = customerService;
    }

}
