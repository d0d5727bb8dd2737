/*
 * Routes an app's ad calls to a single ad-network implementation chosen at startup. init stores
 * the context and builds that implementation by reflection. The manifest flag IS_SIGMOB_AD picks
 * between the Sigmob and TopOn class names that QcSdkInfo read from meta-data, so QcSdkInfo.init
 * has to run first. Every load, show, close and lifecycle method then fetches the shared instance
 * and forwards its arguments, doing nothing when creation failed. Two helpers build the JSON
 * payloads reported with ad results and errors.
 */
package com.qc.qcsmallsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qc.qcsmallsdk.ad.AdCallback;
import com.qc.qcsmallsdk.ad.ILibAdInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QcAdApi {
    private static final String TAG = "LrAdApi";
    /**
     * Shared by every static entry point and null until init succeeds; each forwarding method
     * checks for null, so calls made before init or after a failed creation are dropped without
     * effect.
     */
    private static ILibAdInterface adInterface;
    /**
     * Kept so createAdInterface can read manifest meta-data; it is used there without a null
     * check.
     */
    private static Context mContext;

    public QcAdApi() {
    }

    public static void init(Context context) {
        Log.d(TAG, "start init");
        // Assigned before createAdInterface runs, because that method reads the manifest through
        // this field.
        mContext = context;
        adInterface = createAdInterface();
        if (adInterface != null) {
            adInterface.init(context);
        }
    }

    public static void loadRewardVideoAd(Activity activity, String scene, String extra, final AdCallback iCallBack) {
        Log.d(TAG, "start loadRewardVideoAd");
        String adType = "";
        // getLibAdInterface ignores its argument, so every ad type goes to the same instance.
        ILibAdInterface libAdInterface = getLibAdInterface(adType);
        if (libAdInterface != null) libAdInterface.loadRewardVideoAd(activity, scene, extra, iCallBack);
    }

    public static void showRewardVideoAd(Activity activity, String scene, String extra, final AdCallback iCallBack) {
        String adType = "";
        ILibAdInterface libAdInterface = getLibAdInterface(adType);
        if (libAdInterface != null) libAdInterface.showRewardVideoAd(activity, scene, extra, iCallBack);
    }

    public static void loadInfoStreamAd(Activity activity, String scene, String extra, int width, int height, final AdCallback iCallBack) {
        String adType = "";
        ILibAdInterface libAdInterface = getLibAdInterface(adType);
        if (libAdInterface != null)
            libAdInterface.loadInfoStreamAd(activity, scene, extra, width, height, iCallBack);
    }

    public static void showInfoStreamAd(Activity activity, String scene, String extra, int width, int height, int pox, int poy, final AdCallback iCallBack) {
        String adType = "";
        ILibAdInterface libAdInterface = getLibAdInterface(adType);
        // The delegate receives pox and poy ahead of width and height, an order different from
        // this method's own parameter list.
        if (libAdInterface != null)
            libAdInterface.showInfoStreamAd(activity, scene, extra, pox, poy, width, height, iCallBack);
    }

    public static void closeInfoStreamAd(Activity activity) {
        String adType = "";
        ILibAdInterface libAdInterface = getLibAdInterface(adType);
        if (libAdInterface != null) libAdInterface.closeInfoStreamAd(activity);
    }

    public static void loadInterstitialAd(Activity activity, String scene, String extra, final AdCallback iCallBack) {
        String adType = "";
        ILibAdInterface libAdInterface = getLibAdInterface(adType);
        if (libAdInterface != null) libAdInterface.loadInterstitialAd(activity, scene, extra, iCallBack);
    }

    public static void showInterstitialAd(Activity activity, String scene, String extra, final AdCallback iCallBack) {
        String adType = "";
        ILibAdInterface libAdInterface = getLibAdInterface(adType);
        if (libAdInterface != null) libAdInterface.showInterstitialAd(activity, scene, extra, iCallBack);
    }

    public static void onResume(Activity activity) {
        String adType = "";
        ILibAdInterface libAdInterface = getLibAdInterface(adType);
        if (libAdInterface != null) libAdInterface.onResume(activity);
    }

    public static void onPause(Activity activity) {
        String adType = "";
        ILibAdInterface libAdInterface = getLibAdInterface(adType);
        if (libAdInterface != null) libAdInterface.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        String adType = "";
        ILibAdInterface libAdInterface = getLibAdInterface(adType);
        if (libAdInterface != null) libAdInterface.onDestory(activity);
    }


    /**
     * Returns the one instance built by init whatever adType holds, or null before init.
     */
    private static ILibAdInterface getLibAdInterface(String adType) {
        return adInterface;
    }


    /**
     * Packs the callback details into a flat JSON object: scene goes under placement_id, the
     * network number under platform as an int, and result under extra.
     */
    public static JSONObject makeResultJsonObj(String scene, String code_id, String unit_id, String requestType, int adNet, String result) {
        Map<String, Object> map = new HashMap<>();
        map.put("code_id", code_id);
        map.put("placement_id", scene);
        map.put("unit_id", unit_id);
        map.put("type", requestType);
        map.put("platform", adNet);
        map.put("extra", result);
        return new JSONObject(map);
    }

    /**
     * Same keys as makeResultJsonObj plus msg for the error text.
     */
    public static JSONObject makeErrorJsonObj(String scene, String code_id, String unit_id, String requestType, int adNet, String result, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("code_id", code_id);
        map.put("placement_id", scene);
        map.put("unit_id", unit_id);
        map.put("type", requestType);
        map.put("platform", adNet);
        map.put("extra", result);
        map.put("msg", msg);
        return new JSONObject(map);

    }

    /**
     * Only the exact string true selects Sigmob; a missing key yields the text "null" from
     * getMetaData below, which falls through to TopOn.
     */
    public static ILibAdInterface createAdInterface() {
        String interfacePath;
        String adnetContent = getMetaData(mContext,"IS_SIGMOB_AD");
        if ("true".equals(adnetContent)) {
            Log.d("SigmobAd", "sigmob_ad_sdk");
            interfacePath = QcSdkInfo.getLogicSigmobPath();
        } else {
            Log.d("SigmobAd", "topon_ad_sdk");
            interfacePath= QcSdkInfo.getLogicToponPath();
        }
        // Null when QcSdkInfo.init has not run. If init ran but the key was absent, QcSdkInfo
        // holds an empty string instead, Class.forName throws ClassNotFoundException, and the
        // catch blocks still end in null.
        if (interfacePath == null) {
            return null;
        }
        try {
            Log.d(TAG, "createAdInterface==" + interfacePath);
            // newInstance needs the named class to have an accessible no-argument constructor.
            return (ILibAdInterface) Class.forName(interfacePath).newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * A missing key comes back as the string "null", because String.valueOf receives a null
     * object; a failed package lookup or an absent metadata bundle gives a real null.
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = null;
            info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
