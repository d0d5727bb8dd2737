/*
 * Splits the SDK calls into a base interface and four nested groups for ads, purchases, shop and
 * game data, which QdSDK implements together and forwards to SmallSdk. Most calls report through
 * ICallBack.result(code, json); getProductList uses a ProductCallBack and setOnRepairListener
 * registers an OnRepairOrderListener instead. shake, openOutsideApp, uploadGame and sendProduct
 * take no callback, so their caller gets no result.
 */
package com.qc.qcsmallsdk.small;

import android.app.Activity;

import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.iapi.ProductCallBack;

import java.util.HashMap;
import java.util.List;

/**
 * Calls of the SDK core, grouped by feature.
 */
public interface ISmallSdk {

    void init(Activity activity, HashMap<String, Object> data, ICallBack iCallBack);

    void onRequestRunPermission(Activity activity, List<String> permission, ICallBack iCallBack);

    void share(Activity activity, String param, ICallBack iCallBack);

    void shake(int time, String level);

    void sdkNetworkState(Activity activity, ICallBack iCallBack);

    void sdkGetServiceTime(ICallBack iCallBack);

    void setOnOfflineListener(ICallBack iCallBack);

    void openOutsideApp(Activity activity, String param);

    void setOnSelectHomeListener(ICallBack iCallBack);

    void exit(Activity activity, ICallBack iCallBack);

    /**
     * QdSDK implements these by reading the ad position from the "adpos_id" entry of data and
     * keeping the activity in SmallManager, since the core ad calls take no Activity.
     */
    interface AdSdk {

        void loadingAd(Activity activity, HashMap<String, Object> data, ICallBack iCallBack);

        void showAd(Activity activity, HashMap<String, Object> data, ICallBack iCallBack);
    }

    interface BuySdk {

        void getProductList(Activity activity, ProductCallBack productCallBack);

        void buy(Activity activity, PayOrderInfo payOrderInfo, ICallBack iCallBack);

        void sendProduct(Activity activity, String oid, int money);

        void setOnRepairListener(OnRepairOrderListener onRepairOrderListener);
    }

    interface ShopSdk {

        void getSubProductInfo(List<String> productIds, ICallBack iCallBack);

        void openShopping(Activity activity, String param, ICallBack iCallBack);

        void addMoney(Activity activity, String param, ICallBack iCallBack);
    }

    interface GameDataSdk {

        void uploadGame(HashMap<String, Object> data);

        void saveGameData(String data, ICallBack iCallBack);

        void getGameData(ICallBack iCallBack);

        /**
         * eAppId and uid are passed through to the controller unchanged by SmallSdk.
         */
        void forceUpGameData(String eAppId, String uid, String data, ICallBack iCallBack);

        void getSerivceGameData(String eAppId, String uid, ICallBack iCallBack);
    }
}
