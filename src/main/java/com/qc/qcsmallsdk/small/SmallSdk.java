/*
 * Holds the SDK core as a lazily created singleton that owns one SmallController and forwards most
 * calls to it unchanged. Setup runs applicationCreate with any context first, then init or
 * bn_tap_init, which both go through prepare to store the activity, application context and game
 * params in SmallManager before the controller's data request. A few calls are handled here
 * instead: uploadGame turns a map into an event log, openOutsideApp starts a view intent,
 * getProductList and getSubProductInfo read product data, and easyDownload goes to
 * CpDownloadHelper.
 */
package com.qc.qcsmallsdk.small;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qc.channel.LogModel;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.ProductInfo;
import com.qc.qcsmallsdk.buy.iapi.ProductCallBack;
import com.qc.qcsmallsdk.utils.CpDownloadHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Entry of the SDK core: one SmallController, driven through the calls of QdSDK.
 */
public class SmallSdk {

    private static SmallSdk smallSdk;
    /**
     * Created together with the singleton and never replaced, so every forwarded call acts on the
     * same controller state.
     */
    private final SmallController controller = new SmallController();

    public static SmallSdk getInstance() {
        // The second null check inside the lock stops a thread that waited for the lock from
        // building a second instance after the first one was made.
        if (smallSdk == null) {
            synchronized (SmallSdk.class) {
                if (smallSdk == null) {
                    smallSdk = new SmallSdk();
                }
            }
        }
        return smallSdk;
    }

    private void showLog(String msg) {
        SmallLog.show("SmallSdk", msg);
    }

    /**
     * Base setup from the application context (manifest values, device info). The part that needs
     * the permission step runs once that step is done, on init.
     */
    public void applicationCreate(Context context) {
        showLog("applicationCreate");
        // Only the application context of what is passed is stored, so an Activity given here is
        // not itself kept by SmallManager.
        SmallManager.getInstance().setApplicationContext(context.getApplicationContext());
        controller.initSdkType();
        // prepare repeats this initSdkType then sdkInit pair with the activity, so init still
        // reaches both when this method was never called.
        controller.sdkInit(context);
    }

    private void prepare(Activity activity, HashMap<String, Object> data) {
        // This activity becomes SmallManager's context, which uploadGame later reads for its log
        // call.
        SmallManager.getInstance().setContext(activity);
        SmallManager.getInstance().setApplicationContext(activity.getApplicationContext());
        SmallManager.getInstance().setGameParams(data);
        controller.initSdkType();
        controller.sdkInit(activity);
    }

    /**
     * data: "gameVersion" and optionally "channel". Asks the server for the init data and answers
     * 1 or 0 with the init JSON.
     */
    public void init(Activity activity, HashMap<String, Object> data, ICallBack iCallBack) {
        showLog("init");
        prepare(activity, data);
        // prepare runs first so the activity, application context and game params are already in
        // SmallManager when the controller starts its init request.
        controller.initData(iCallBack);
    }

    public void bn_tap_init(Activity activity, HashMap<String, Object> data, ICallBack iCallBack) {
        showLog("bn_tap_init");
        prepare(activity, data);
        // Same preparation as init; only the controller request differs.
        controller.bn_tap_initData(iCallBack);
    }

    public void onRequestRunPermission(Activity activity, List<String> permission, ICallBack iCallBack) {
        controller.onRequestRunPermission(activity, permission, iCallBack);
    }

    public void fakeOnRequestRunPermission(Activity activity, List<String> permission, ICallBack iCallBack) {
        controller.fakeOnRequestRunPermission(activity, permission, iCallBack);
    }

    /**
     * The activity reaches the controller only through the context QdSDK stored in SmallManager
     * before this call.
     */
    public void loadingAd(String adposId, HashMap<String, Object> data, ICallBack iCallBack) {
        controller.loadingAd(adposId, data, iCallBack);
    }

    public void showAd(String adposId, HashMap<String, Object> data, ICallBack iCallBack) {
        controller.showAd(adposId, data, iCallBack);
    }

    public void share(String param, ICallBack iCallBack) {
        controller.share(param, iCallBack);
    }

    public void shake(int time, String level) {
        controller.shake(time, level);
    }

    /**
     * data: "event" (required) plus the game's fields; sent as a game event log.
     */
    public void uploadGame(HashMap<String, Object> data) {
        // A null map is dropped without a log, unlike a missing event.
        if (data == null) {
            return;
        }
        Object event = data.get("event");
        // String.valueOf turns a non-null event of any type into text, so an empty string is
        // rejected but a number such as 3 is accepted as "3".
        if (event == null || TextUtils.isEmpty(String.valueOf(event))) {
            showLog("uploadGame error, no event");
            return;
        }
        // Working on a copy keeps the caller's map intact; for {"event": "level_up", "score": 3}
        // the log gets event "level_up" and params {"score": 3}.
        HashMap<String, Object> params = new HashMap<>(data);
        params.remove("event");
        new LogModel().uploadGame(SmallManager.getInstance().getContext(), String.valueOf(event), params);
    }

    public void saveGameData(String data, ICallBack iCallBack) {
        controller.saveGameData(data, iCallBack);
    }

    public void getGameData(ICallBack iCallBack) {
        controller.getGameData(iCallBack);
    }

    public void forceUpGameData(String eAppId, String uid, String data, ICallBack iCallBack) {
        controller.forceUpGameData(eAppId, uid, data, iCallBack);
    }

    public void getSerivceGameData(String eAppId, String uid, ICallBack iCallBack) {
        controller.getSerivceGameData(eAppId, uid, iCallBack);
    }

    public void sdkNetworkState(Activity activity, ICallBack iCallBack) {
        controller.sdkNetworkState(activity, iCallBack);
    }

    public void sdkGetServiceTime(ICallBack iCallBack) {
        controller.getServiceTime(iCallBack);
    }

    public void setOnOfflineListener(ICallBack iCallBack) {
        controller.setOnOfflineListener(iCallBack);
    }

    /**
     * Opens the url (any scheme) with the app that handles it.
     */
    public void openOutsideApp(Activity activity, String url) {
        // Bad input is logged and ignored; no result reaches the caller either way.
        if (activity == null || TextUtils.isEmpty(url)) {
            showLog("openOutsideApp error, no activity or url");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            showLog("openOutsideApp error " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void setOnSelectHomeListener(ICallBack iCallBack) {
        controller.setOnSelectHomeListener(iCallBack);
    }

    public void easyDownload(Activity activity, HashMap<String, Object> data, ICallBack iCallBack) {
        CpDownloadHelper.getInstance().easyDownload(activity, data, iCallBack);
    }

    public void getProductList(Activity activity, final ProductCallBack productCallBack) {
        // Each call builds a new MainModel; the result is passed on unchanged, and a null
        // productCallBack just drops it.
        new MainModel().getProductList(new MainModel.ProductListCallBack() {
            @Override
            public void result(int ret, String msg, ProductInfo productInfo) {
                if (productCallBack != null) {
                    productCallBack.result(ret, msg, productInfo);
                }
            }
        });
    }

    public void buy(Activity activity, PayOrderInfo payOrderInfo, ICallBack iCallBack) {
        controller.buy(activity, payOrderInfo, iCallBack);
    }

    public void sendProduct(Activity activity, String oid, int money) {
        controller.sendProduct(activity, oid, money);
    }

    public void setOnRepairListener(OnRepairOrderListener onRepairOrderListener) {
        controller.setOnRepairListener(onRepairOrderListener);
    }

    /**
     * Answers 1 with {"msg", "data": {product id: stored subscription info}} for the ids known from
     * the product list, 0 when there is none.
     */
    public void getSubProductInfo(List<String> productIds, ICallBack iCallBack) {
        // Without a callback there is nobody to answer, so nothing is read.
        if (iCallBack == null) {
            return;
        }
        JSONObject result = new JSONObject();
        // Read from the ProductInfo singleton; no request is made here.
        JSONObject subInfo = ProductInfo.getInstance().getSubProductInfo();
        try {
            if (subInfo == null || productIds == null) {
                result.put("msg", "no product info");
                iCallBack.result(0, result);
                return;
            }
            JSONObject data = new JSONObject();
            // Ids missing from the stored info are skipped silently: asking for ["a", "b"] when
            // only "a" is stored answers 1 with data {"a": ...}, and an empty list answers 1 with
            // data {}.
            for (String id : productIds) {
                if (subInfo.has(id)) {
                    data.put(id, subInfo.get(id));
                }
            }
            result.put("msg", "success");
            result.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iCallBack.result(1, result);
    }

    public void openShopping(Activity activity, String param, ICallBack iCallBack) {
        controller.openShopping(activity, param, iCallBack);
    }

    public void addMoney(Activity activity, String param, ICallBack iCallBack) {
        controller.addMoney(activity, param, iCallBack);
    }

    public void exit(Activity activity, ICallBack iCallBack) {
        controller.exit(activity, iCallBack);
    }

    /**
     * onCreate and the lifecycle calls below go to the controller unchanged; this class adds no
     * checks of its own.
     */
    public void onCreate(Activity activity) {
        controller.onCreate(activity);
    }

    public void onStart(Activity activity) {
        controller.onStart(activity);
    }

    public void onRestart(Activity activity) {
        controller.onRestart(activity);
    }

    public void onResume(Activity activity) {
        controller.onResume(activity);
    }

    public void onPause(Activity activity) {
        controller.onPause(activity);
    }

    public void onStop(Activity activity) {
        controller.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        controller.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        controller.onNewIntent(activity, intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        controller.onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * requestCode and resultCode are forwarded as received, so the controller alone decides which
     * results it handles.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        controller.onActivityResult(activity, requestCode, resultCode, intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grants) {
        controller.onRequestPermissionsResult(activity, requestCode, permissions, grants);
    }
}
