/*
 * Exposes the SDK's public entry points through one lazily created instance. Each call, whether
 * for setup, permissions, ads, sharing, game data, purchases, shopping or the activity lifecycle,
 * is handed to SmallSdk.getInstance(). The class holds no state of its own beyond that instance.
 * Before loading an ad, showing an ad, sharing or buying, it first records the calling activity on
 * SmallManager, each in its own slot, and then forwards the call. The ad calls also pull the
 * "adpos_id" entry out of the data map and pass it alongside the whole map. onCreate is the only
 * method that can stop a call, when ActivityUtils.preventOpenActivity returns true.
 */
package com.qc.qcsmallsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qc.qcbasecompose.utils.ActivityUtils;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcsmallsdk.base.BaseSdk;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.iapi.ProductCallBack;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.ISmallSdk;
import com.qc.qcsmallsdk.small.OnRepairOrderListener;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.SmallSdk;

import java.util.HashMap;
import java.util.List;

public class QdSDK implements ISmallSdk,
        ISmallSdk.AdSdk,
        ISmallSdk.BuySdk,
        ISmallSdk.ShopSdk,
        ISmallSdk.GameDataSdk,
        BaseSdk.Lifecycle {

    /**
     * Set once by getInstance and then reused for every later call; nothing else writes it.
     */
    private static QdSDK qdSDK;

    /**
     * Checks for null before taking the class lock so later calls skip locking. The second check
     * inside the lock stops a thread that waited on the lock from building a second instance after
     * the first thread already created one.
     */
    public static QdSDK getInstance() {
        if (qdSDK == null) {
            synchronized (QdSDK.class) {
                if (qdSDK == null) {
                    qdSDK = new QdSDK();
                }
            }
        }
        return qdSDK;
    }

    /**
     * Base setup from the application context; the channels call it before the permission step
     * and init.
     */
    public void applicationCreate(Context context) {
        SmallSdk.getInstance().applicationCreate(context);
    }

    /**
     * Passes the activity, map and callback through unchanged, so the outcome reaches the caller
     * only through iCallBack as SmallSdk reports it.
     */
    @Override
    public void init(Activity activity, HashMap<String, Object> data, ICallBack iCallBack) {
        SmallSdk.getInstance().init(activity, data, iCallBack);
    }

    /**
     * Goes to SmallSdk.bn_tap_init, a different entry from init, with the same three arguments.
     */
    public void bn_tap_Init(Activity activity, HashMap<String, Object> data, ICallBack iCallBack ){
        SmallSdk.getInstance().bn_tap_init(activity,data,iCallBack);
    }


    @Override
    public void onRequestRunPermission(Activity activity, List<String> permission, ICallBack iCallBack) {
        SmallSdk.getInstance().onRequestRunPermission(activity,permission,iCallBack);
    }

    /**
     * Forwards to SmallSdk's method of the same name rather than to onRequestRunPermission, so the
     * two permission paths stay separate inside SmallSdk.
     */
    public void fakeOnRequestRunPermission(Activity activity, List<String> permission, ICallBack iCallBack) {
        SmallSdk.getInstance().fakeOnRequestRunPermission(activity,permission,iCallBack);
    }









    //region  adSdk
    @Override
    public void loadingAd(Activity activity, HashMap<String, Object> data, ICallBack iCallBack) {
        // Stores the activity before forwarding, because SmallSdk.loadingAd receives no activity
        // argument; loading uses its own slot, separate from the one showAd sets.
        SmallManager.getInstance().setLadContext(activity);
        // The id is read out of the map here, but the full map is still forwarded, so SmallSdk
        // gets the id both as an argument and inside data.
        String adposId = getAdposidFromMap(data);
        SmallSdk.getInstance().loadingAd(adposId,data,iCallBack);
    }

    @Override
    public void showAd(Activity activity, HashMap<String, Object> data, ICallBack iCallBack) {
        // Uses the show slot, so a load and a show started from different activities each keep
        // their own activity.
        SmallManager.getInstance().setSadContext(activity);
        String adposId = getAdposidFromMap(data);
        SmallSdk.getInstance().showAd(adposId,data,iCallBack);
    }

    /**
     * Looks up the key "adpos_id" through HashUtils; both ad methods depend on this exact key name
     * in the caller's map.
     */
    private String getAdposidFromMap(HashMap<String,Object> data){
        return HashUtils.getHashStrValue(data, "adpos_id");
    }
    //endregion


    //region share
    @Override
    public void share(Activity activity, String param, ICallBack iCallBack) {
        // SmallSdk.share takes no activity, so the activity has to be recorded on SmallManager
        // first or the share would run without it.
        SmallManager.getInstance().setShareContext(activity);
        SmallSdk.getInstance().share(param,iCallBack);
    }

    @Override
    public void shake(int time, String str) {
        SmallSdk.getInstance().shake(time,str);
    }
    //endregion

    //region  gameData
    @Override
    public void uploadGame(HashMap<String, Object> data) {
        SmallSdk.getInstance().uploadGame(data);
    }

    @Override
    public void saveGameData(String data, ICallBack iCallBack) {
        SmallSdk.getInstance().saveGameData(data,iCallBack);
    }

    @Override
    public void getGameData(ICallBack iCallBack) {
        SmallSdk.getInstance().getGameData(iCallBack);
    }

    /**
     * Unlike saveGameData, this names the app id and uid explicitly instead of relying on whatever
     * SmallSdk already holds.
     */
    @Override
    public void forceUpGameData(String eAppId, String uid, String data, ICallBack iCallBack) {
        SmallSdk.getInstance().forceUpGameData(eAppId,uid,data,iCallBack);
    }

    @Override
    public void getSerivceGameData(String eAppId, String uid, ICallBack iCallBack) {
        SmallSdk.getInstance().getSerivceGameData(eAppId,uid,iCallBack);
    }
    //endregion

    //region others
    @Override
    public void sdkNetworkState(Activity activity, ICallBack iCallBack) {
        SmallSdk.getInstance().sdkNetworkState(activity,iCallBack);
    }

    @Override
    public void sdkGetServiceTime(ICallBack iCallBack) {
        SmallSdk.getInstance().sdkGetServiceTime(iCallBack);
    }

    @Override
    public void setOnOfflineListener(ICallBack iCallBack) {
        SmallSdk.getInstance().setOnOfflineListener(iCallBack);
    }

    @Override
    public void openOutsideApp(Activity activity, String param) {
        SmallSdk.getInstance().openOutsideApp(activity,param);
    }

    @Override
    public void setOnSelectHomeListener(ICallBack iCallBack) {
        SmallSdk.getInstance().setOnSelectHomeListener(iCallBack);
    }

    public void easyDownload(Activity activity, HashMap<String, Object> data, ICallBack iCallBack) {
        SmallSdk.getInstance().easyDownload(activity,data,iCallBack);
    }

    //endregion


    //region buy
    @Override
    public void getProductList(Activity activity, ProductCallBack productCallBack) {
        SmallSdk.getInstance().getProductList(activity,productCallBack);
    }

    @Override
    public void buy(Activity activity, PayOrderInfo payOrderInfo, ICallBack iCallBack) {
        // Records the activity on SmallManager and also passes it to SmallSdk.buy, so both hold
        // the same activity for the payment.
        SmallManager.getInstance().setPayContexy(activity);
        SmallSdk.getInstance().buy(activity,payOrderInfo,iCallBack);
    }

    @Override
    public void sendProduct(Activity activity, String oid, int money) {
        // Order id and amount go through as given; no check on money, including zero or negative
        // values, happens at this level.
        SmallSdk.getInstance().sendProduct(activity,oid,money);
    }

    @Override
    public void setOnRepairListener(OnRepairOrderListener onRepairOrderListener ) {
        SmallSdk.getInstance().setOnRepairListener(onRepairOrderListener);
    }

    //endregion


    //region shopping
    @Override
    public void getSubProductInfo(List<String> strings, ICallBack iCallBack) {
        SmallSdk.getInstance().getSubProductInfo(strings,iCallBack);
    }

    @Override
    public void openShopping(Activity activity, String param, ICallBack iCallBack) {
        SmallSdk.getInstance().openShopping(activity,param,iCallBack);
    }

    @Override
    public void addMoney(Activity activity, String param, ICallBack iCallBack) {
        SmallSdk.getInstance().addMoney(activity,param,iCallBack);
    }

    @Override
    public void exit(Activity activity, ICallBack iCallBack) {
        SmallSdk.getInstance().exit(activity,iCallBack);
    }

    //endregion


    //region generate call
    //region system call

    @Override
    public void onCreate(Activity activity) {
        // When the guard returns true, SmallSdk never sees onCreate for this activity. The other
        // lifecycle methods have no such guard, so SmallSdk may still get onStart, onResume and
        // onDestroy for that activity.
        if (ActivityUtils.preventOpenActivity(activity)) {
            return;
        }
        SmallSdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        SmallSdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        SmallSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SmallSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SmallSdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        SmallSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SmallSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        SmallSdk.getInstance().onNewIntent(activity,intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean param) {
        SmallSdk.getInstance().onWindowFocusChanged(activity,param);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Every result is forwarded whatever its requestCode; filtering, if any, is left to
        // SmallSdk.
        SmallSdk.getInstance().onActivityResult(activity,requestCode,resultCode,intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,int[] grants) {
        SmallSdk.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grants);
    }

    //endregion

    //endregion

}
