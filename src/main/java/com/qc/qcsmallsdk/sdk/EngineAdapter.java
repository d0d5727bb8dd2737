/*
 * Bridges a game engine's string-based calls to the QdSDK singleton and sends results back through
 * an EngineCallBack. Each public sdk method parses the game's JSON text, reads or copies its
 * fields, and hands them to a private helper that calls QdSDK with an ICallBack. That callback
 * adds the result code under "code" and forwards the JSON text, or forwards null when parsing, a
 * missing Activity or the forwarding step fails. The shared Activity and EngineCallBack are set by
 * initEngine, which has to run first: before it, several helpers report null instead of calling
 * QdSDK, and results are dropped while the callback is null. Permission requests, loading ads and
 * payment are posted to the main looper, while the other calls run on the caller's thread.
 */
package com.qc.qcsmallsdk.sdk;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.OnRepairOrderListener;
import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineAdapter{
    /**
     * Activity stored by initEngine and passed to the QdSDK calls that need it. While it is null,
     * the helpers that check it report a null result (sendProduct just returns) instead of calling
     * QdSDK.
     */
    private Activity mActivity ;
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static EngineAdapter engineAdapter;
    /**
     * Receiver for every result sent back to the game. Each send is guarded by a null check, so
     * results are silently dropped until initEngine sets it.
     */
    private EngineCallBack engineCallBack;

    /**
     * The outer null check skips locking once the instance exists. The inner check, made under the
     * class lock, keeps two threads that both saw null from each creating an instance.
     */
    public static EngineAdapter getInstance(){
        if(engineAdapter ==null){
            synchronized (EngineAdapter.class){
                if (engineAdapter ==null){
                    engineAdapter = new EngineAdapter();
                }
            }
        }
        return engineAdapter;
    }

    /**
     * All diagnostic messages go through SmallLog under the "engineAdapter" tag.
     */
    private void showLog(String msg){
        SmallLog.show("engineAdapter",msg);
    }

    /**
     * Call this before any sdk method. A later call replaces both references, and because the
     * result callbacks read engineCallBack when a result arrives, results of calls already in
     * flight go to the newest callback.
     */
    public void initEngine(Activity activity,EngineCallBack engineCallBack){
        mActivity = activity;
        this.engineCallBack =engineCallBack;
    }


    /**
     * Expects JSON such as {"gameVersion":"1.0"}. The value must be a JSON string: a number fails
     * the String cast and a missing key throws, and both land in the catch, which reports null. On
     * API 23 (M) and above init goes through the permission step first; below it, init runs
     * directly.
     */
    public void sdkInit(String data){
        try{
            showLog("game call sdkInit");
            JSONObject jsonObject = new JSONObject(data);
            String gameVersion = (String) jsonObject.get("gameVersion");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getPermission(gameVersion);
            }else{
                init(gameVersion);
            }
        }catch (Exception e){
            e.printStackTrace();
            showLog("game call sdkInit error");
            if (engineCallBack!=null){
                engineCallBack.sdkInitCallBack(null);
            }
        }
    }

    /**
     * Posting to the main looper makes the request run on the UI thread after sdkInit has
     * returned, whatever thread the game called from. The permission list handed to QdSDK is
     * empty.
     */
    private void getPermission(final String gameVersion){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> permissions = new ArrayList<>();
                QdSDK.getInstance().onRequestRunPermission(mActivity, permissions, new ICallBack() {
                    @Override
                    public void result(int code, JSONObject jsonObject) {
                        // Only code 1 continues to init. Code 0 and any other code report a null
                        // init result to the game.
                        if (code == 1){
                            Log.v("MainActivity", "动态申请权限成功");
                            init(gameVersion);
                        }else{
                            if (code == 0){
                                Log.v("MainActivity", "申请权限失败");
                            }
                            if (engineCallBack!=null){
                                engineCallBack.sdkInitCallBack(null);
                            }
                        }
                    }
                });
            }
        });

    }


    /**
     * A null Activity reports null at once. Otherwise gameVersion goes to QdSDK.init in a
     * one-entry map.
     */
    private void init(String gameVersion){
        if (mActivity==null){
            if (engineCallBack!=null){
                engineCallBack.sdkInitCallBack(null);
            }
            return;
        }
        showLog("start sdk init");
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameVersion", gameVersion);
        QdSDK.getInstance().init(mActivity, params, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    // Only a JSONException here is caught and printed, and the JSON is then
                    // forwarded without "code" rather than replaced by null.
                    jsonObject.put("code",code);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                if (engineCallBack!=null){
                    engineCallBack.sdkInitCallBack(jsonObject.toString());
                }
            }
        });
    }


    /**
     * "extra" is optional. When present it must be a JSON string, otherwise the cast fails and
     * null is reported. When absent, share receives null as its extra.
     */
    public void sdkShare(String data){
        try{
            showLog("game call sdkShare");
            JSONObject jsonObject = new JSONObject(data);
            String map = null;
            if (jsonObject.has("extra")){
                map = (String) jsonObject.get("extra");
            }
            share(map);
        }catch (Exception e){
            e.printStackTrace();
            showLog("game call sdkShare error");
            if (engineCallBack!=null){
                engineCallBack.sdkShareCallBack(null);
            }
        }
    }


    /**
     * A null Activity reports null. Otherwise QdSDK's result is forwarded with "code" added, or
     * null if adding the code or forwarding throws.
     */
    private void share(String extra){
        if (mActivity==null){
            if (engineCallBack!=null){
                engineCallBack.sdkShareCallBack(null);
            }
            return;
        }
        showLog("start sdk share");
        QdSDK.getInstance().share(mActivity, extra, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try{
                    jsonObject.put("code",code);
                    if (engineCallBack!=null){
                        engineCallBack.sdkShareCallBack(jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (engineCallBack!=null){
                        engineCallBack.sdkShareCallBack(null);
                    }
                }
            }
        });
    }


    /**
     * Unlike most entry points, nothing is sent back to the game: bad JSON is only logged, and
     * uploadGame also reports no result.
     */
    public void sdkCustomAction(String data){
        try{
            showLog("game call sdkCustomAction");
            JSONObject jsonObject = new JSONObject(data);
            uploadGame(jsonObject);
        }catch (Exception e){
            showLog("game call sdkCustomAction error");
            e.printStackTrace();
        }
    }

    /**
     * Builds the upload map from the game's event object. For example,
     * {"event":"lv","rid":5,"extra":{"score":12}} gives event="lv", rid=5 and extra={score="12"}.
     */
    private void uploadGame(JSONObject jsonObject){
        try{
            showLog("start sdk uploadGame");
            HashMap<String, Object> params = new HashMap<>();
            // A missing "event" key throws and a non-string value fails the cast. Both reach the
            // outer catch, so nothing is uploaded. An empty event returns early for the same
            // result.
            String event = (String) jsonObject.get("event");
            if (TextUtils.isEmpty(event)){
                return;
            }
            params.put("event", event);

             // Role fields are copied with their JSON types, not converted to strings. Keys that
             // are present but null are skipped, so JSONObject.NULL never reaches QdSDK for them.
             if (jsonObject.has("rid")&&!jsonObject.isNull("rid")){
                 params.put("rid", jsonObject.get("rid"));
            }
            if (jsonObject.has("rn")&&!jsonObject.isNull("rn")){
                params.put("rn", jsonObject.get("rn"));
            }
            if (jsonObject.has("rl")&&!jsonObject.isNull("rl")){
                params.put("rl", jsonObject.get("rl"));
            }

            // "extra" must be a nested object, and each value is turned into text by getString.
            // The map is only added after the loop finishes, so if "extra" is not an object the
            // exception is caught here, extra is left out entirely, and the upload still goes
            // ahead.
            if (jsonObject.has("extra")){
                try{
                    HashMap<String, String> extra = new HashMap<>();
                    JSONObject extraObject = (JSONObject) jsonObject.get("extra");
                    Iterator<?> extraKeys = extraObject.keys();
                    while (extraKeys.hasNext()){
                        String key = (String) extraKeys.next();
                        String value = extraObject.getString(key);
                        extra.put(key,value);
                    }
                    params.put("extra", extra);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            QdSDK.getInstance().uploadGame(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Both fields must be JSON strings, e.g. {"time":"300",...}, which shake parses to the int
     * 300. A missing field or non-string value is caught and only logged, and no result is ever
     * sent back.
     */
    public void sdkShake(String data){
        try{
            showLog("game call sdkShake");
            JSONObject jsonObject = new JSONObject(data);
            String time = (String) jsonObject.get("time");
            String strength = (String) jsonObject.get("strength");
            shake(time,strength);
        }catch (Exception e){
            showLog("game call sdkShake error");
            e.printStackTrace();
        }
    }

    private void shake(String time,String strength){
        try{
            showLog("start sdk shake");
            // A value that is not a plain integer, such as "0.5" or "", makes parseInt throw. The
            // catch below swallows it, so no shake happens and nothing is reported.
            int t = Integer.parseInt(time);
            QdSDK.getInstance().shake(t,strength);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Each call registers a new listener with QdSDK. Every event it delivers reaches the game
     * through sdkSetSelectHomeListener with "code" added, or null if that step throws.
     */
    public void sdkSetSelectHomeListener(){
        showLog("game call sdkSetSelectHomeListener");
        setSelectHomeListener();
    }

    private void setSelectHomeListener(){
        QdSDK.getInstance().setOnSelectHomeListener(new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try{
                    jsonObject.put("code",code);
                    if (engineCallBack!=null){
                        engineCallBack.sdkSetSelectHomeListener(jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (engineCallBack!=null){
                        engineCallBack.sdkSetSelectHomeListener(null);
                    }
                }
            }
        });
    }

    /**
     * Parsing and re-serializing checks that the text is a JSON object and hands QdSDK the compact
     * form produced by toString. Text that is not a JSON object reports null without calling
     * QdSDK.
     */
    public void sdkSaveData(String data){
       try{
           showLog("game call sdkSaveData");
           JSONObject jsonObject = new JSONObject(data);
           saveGameData(jsonObject.toString());
       }catch (Exception e){
           e.printStackTrace();
           showLog("game call sdkSaveData error");
           if (engineCallBack!=null){
               engineCallBack.sdkSaveDataCallBack(null);
           }
       }
    }


    private void saveGameData(String content){
        // The start log is written inside the callback, so it appears when the result arrives. The
        // result is forwarded with "code", or null if adding it or forwarding throws.
        QdSDK.getInstance().saveGameData(content, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try{
                    showLog("start sdk saveGameData");
                    jsonObject.put("code",code);
                    if (engineCallBack!=null){
                        engineCallBack.sdkSaveDataCallBack(jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (engineCallBack!=null){
                        engineCallBack.sdkSaveDataCallBack(null);
                    }
                }
            }
        });
    }


    /**
     * Takes no input; the stored data comes back through sdkGetDataCallBack.
     */
    public void sdkGetData(){
        showLog("game call sdkGetData");
        getGameData();
    }

    private void getGameData(){
        showLog("start sdk getGameData");
        // The result is forwarded with "code" added, or null if that step throws.
        QdSDK.getInstance().getGameData(new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try{
                    jsonObject.put("code",code);
                    if (engineCallBack!=null){
                        engineCallBack.sdkGetDataCallBack(jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showLog("getGameData error ");
                    if (engineCallBack!=null){
                        engineCallBack.sdkGetDataCallBack(null);
                    }
                }
            }
        });
    }

    /**
     * Needs non-empty data with a non-empty "content". Missing uid and eapp_id default to "", so
     * {"content":"x"} leads to forceUpGameData("", "", "x"). Every rejection, including bad JSON,
     * reports null through sdkForceUpDataError.
     */
    public void sdkForceUpData(String data){
        try{
            showLog("game call sdkForceUpData");
            if (TextUtils.isEmpty(data)){
                sdkForceUpDataError();
                return;
            }
            JSONObject jsonObject = new JSONObject(data);
            String uid = jsonObject.optString("uid","");
            String content = jsonObject.optString("content","");
            String eApp = jsonObject.optString("eapp_id","");
            if (TextUtils.isEmpty(content)){
                sdkForceUpDataError();
                return;
            }
            forceUpGameData(eApp,uid,content);
        }catch (Exception e){
            e.printStackTrace();
            showLog("game call sdkForceUpData error");
            sdkForceUpDataError();
        }
    }

    /**
     * Single place that reports the null failure result for the force-upload path.
     */
    private void sdkForceUpDataError(){
        if (engineCallBack!=null){
            engineCallBack.sdkForceUpDataCallBack(null);
        }
    }

    /**
     * Argument order is eApp, uid, data, which differs from the order the fields are read in
     * sdkForceUpData.
     */
    private void forceUpGameData(String eApp,String uid,String data){
        showLog("start sdk forceUpGameData");
        QdSDK.getInstance().forceUpGameData(eApp, uid, data, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try{
                    jsonObject.put("code",code);
                    if (engineCallBack!=null){
                        engineCallBack.sdkForceUpDataCallBack(jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showLog("forceUpGameData error ");
                    if (engineCallBack!=null){
                        engineCallBack.sdkForceUpDataCallBack(null);
                    }
                }
            }
        });
    }


    /**
     * Empty or null data is allowed: both ids stay null and the lookup still runs. With data,
     * missing fields become "" instead, so the two cases pass different values to QdSDK.
     */
    public void sdkGetSerivceGameData(String data){
        try{
            showLog("game call sdkGetSerivceGameData");
            String uid = null;
            String eapp = null;
            if (!TextUtils.isEmpty(data)){
                JSONObject jsonObject = new JSONObject(data);
                uid = jsonObject.optString("uid","");
                eapp = jsonObject.optString("eapp_id","");
            }
            getSerivceGameData(eapp,uid);
        }catch (Exception e){
            e.printStackTrace();
            showLog("game call sdkForceUpData error");
            if (engineCallBack!=null){
                engineCallBack.sdkGetSerivceGameDataCallBack(null);
            }
        }
    }


    /**
     * The result is forwarded with "code" added, or null if that step throws.
     */
    private void getSerivceGameData(String eApp,String uid){
        showLog("start sdk getSerivceGameData");

        QdSDK.getInstance().getSerivceGameData(eApp, uid, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try{
                    jsonObject.put("code",code);
                    if (engineCallBack!=null){
                        engineCallBack.sdkGetSerivceGameDataCallBack(jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showLog("getGameData error ");
                    if (engineCallBack!=null){
                        engineCallBack.sdkGetSerivceGameDataCallBack(null);
                    }
                }
            }
        });
    }

    /**
     * Fire-and-forget: no result goes back to the game, and any exception from QdSDK is only
     * logged.
     */
    public void sdkOpenOutsideApp(String url){
        try{
            showLog("game call sdkOpenOutsideApp");
            openOutsideApp(url);
        }catch (Exception e){
            e.printStackTrace();
            showLog("game call sdkOpenOutsideApp error");
        }

    }


    /**
     * The Activity is not checked here, so a null mActivity is passed to QdSDK as is.
     */
    private void openOutsideApp(String url){
        showLog("start sdk openOutsideApp");
        QdSDK.getInstance().openOutsideApp(mActivity, url);
    }

    /**
     * Takes no input; the state comes back through sdkNetworkStateCallBack.
     */
    public void sdkNetworkState(){
        showLog("game call sdkNetworkState");
        getNetworkState();
    }

    /**
     * A null Activity reports null. Otherwise the result is forwarded with "code", or null if that
     * step throws.
     */
    private void getNetworkState(){
        if (mActivity==null){
            if (engineCallBack!=null){
                engineCallBack.sdkNetworkStateCallBack(null);
            }
            return;
        }
        showLog("start sdk getNetworkState");
        QdSDK.getInstance().sdkNetworkState(mActivity, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try{
                    jsonObject.put("code",code);
                    if (engineCallBack!=null){
                        engineCallBack.sdkNetworkStateCallBack(jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (engineCallBack!=null){
                        engineCallBack.sdkNetworkStateCallBack(null);
                    }
                }

            }
        });


    }

    public void sdkGetServiceTime(){
        showLog("game call sdkGetServiceTime");
        getServiceTime();
    }

    /**
     * The result is forwarded with "code" added, or null if that step throws.
     */
    private void getServiceTime(){
        showLog("start sdk getServiceTime");
        QdSDK.getInstance().sdkGetServiceTime(new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try{
                    jsonObject.put("code",code);
                    if (engineCallBack!=null){
                        engineCallBack.sdkGetServiceTimeCallBack(jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (engineCallBack!=null){
                        engineCallBack.sdkGetServiceTimeCallBack(null);
                    }
                }
            }
        });
    }


    /**
     * Registers the offline listener; the log line text is shared with sdkGetServiceTime.
     */
    public void sdkOnOfflineListener(){
        showLog("game call sdkGetServiceTime");
        setOnOfflineListener();
    }

    private void setOnOfflineListener(){
        showLog("start sdk setOnOfflineListener");
        // Each offline event QdSDK delivers is forwarded with "code" added, or null if that step
        // throws.
        QdSDK.getInstance().setOnOfflineListener(new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try{
                    jsonObject.put("code",code);
                    if (engineCallBack!=null){
                        engineCallBack.sdkOnOfflineListenerCallBack(jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (engineCallBack!=null){
                        engineCallBack.sdkOnOfflineListenerCallBack(null);
                    }
                }
            }
        });

    }


    /**
     * "ad_id" is required and must be a JSON string. Every top-level key, ad_id included, is
     * copied into params with its JSON value. For example, {"ad_id":"a1","n":2} gives {ad_id="a1",
     * n=2}, and loadingAd later adds adpos_id="a1". The load itself is posted to the main looper.
     */
    public void sdkLoadingAd(String data){
        try{
            showLog("game call sdkLoadingAd");
            JSONObject jsonObject = new JSONObject(data);
            String ad_id = (String) jsonObject.get("ad_id");
            final HashMap<String, Object> params = new HashMap<>();
            Iterator<?> keys = jsonObject.keys();
            while( keys.hasNext() ){
                String key = (String) keys.next();
                Object value = jsonObject.get(key);
                params.put(key, value);
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingAd(ad_id,params);
                }
            });
        }catch (Exception e){
            showLog("game call sdkLoadingAd error");
            e.printStackTrace();
            if (engineCallBack!=null){
                engineCallBack.sdkLoadingAdCallBack(null);
            }
        }

    }

    /**
     * Runs on the main thread, so the Activity check happens after posting. Bad input never gets
     * this far, because sdkLoadingAd reports null first.
     */
    private void loadingAd(String ad_id,HashMap<String, Object> params){
        if (mActivity==null){
            if (engineCallBack!=null){
                engineCallBack.sdkLoadingAdCallBack(null);
            }
            return;
        }
        showLog("start sdk loadingAd");
        // The ad position is passed under "adpos_id" in addition to the copied "ad_id".
        params.put("adpos_id", ad_id);
        QdSDK.getInstance().loadingAd(mActivity, params, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try{
                    jsonObject.put("code",code);
                    if (engineCallBack!=null){
                        engineCallBack.sdkLoadingAdCallBack(jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (engineCallBack!=null){
                        engineCallBack.sdkLoadingAdCallBack(null);
                    }
                }
            }
        });
    }


    /**
     * Same key copying and "ad_id" requirement as sdkLoadingAd, but showAd runs directly on the
     * caller's thread instead of being posted.
     */
    public void sdkAd(String data){
        try{
            showLog("game call sdkAd");
            JSONObject jsonObject = new JSONObject(data);
            String id = (String) jsonObject.get("ad_id");
            HashMap<String, Object> params = new HashMap<>();
            Iterator<?> keys = jsonObject.keys();
            while( keys.hasNext() ){
                String key = (String) keys.next();
                Object value = jsonObject.get(key);
                params.put(key, value);
            }
            showAd(id,params);
        }catch (Exception e){
            e.printStackTrace();
            showLog("game call sdkAd error");
            if (engineCallBack!=null){
                engineCallBack.sdkAdCallBack(null);
            }
        }
    }

    /**
     * A null Activity reports null. Otherwise the ad is shown with adpos_id set to the ad id, and
     * the result is forwarded with "code", or null if that step throws.
     */
    private void showAd(String id,HashMap<String, Object> params){
        if (mActivity==null){
            if (engineCallBack!=null){
                engineCallBack.sdkAdCallBack(null);
            }
            return;
        }
        showLog("start sdk showAd");
        params.put("adpos_id", id);
        QdSDK.getInstance().showAd(mActivity, params, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try{
                    jsonObject.put("code",code);
                    if (engineCallBack!=null){
                        engineCallBack.sdkAdCallBack(jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (engineCallBack!=null){
                        engineCallBack.sdkAdCallBack(null);
                    }
                }
            }
        });
    }


    /**
     * Registers a repair-order listener. Each repair event QdSDK delivers is sent to
     * setOnRepairListenerCallBack as Gson-built JSON.
     */
    public void setOnRepairListener(){
        showLog("game call setOnRepairListener");
        repairListener();
    }

    private void repairListener(){
        showLog("start sdk repairListener");
        QdSDK.getInstance().setOnRepairListener(new OnRepairOrderListener() {
            @Override
            public void onRepair(int code, String msg, List<RepairOrderEntity> list) {
                try{
                    JSONObject object = new JSONObject();
                    object.put("code",code);
                    object.put(",msg",msg);
                    // The payload is the Gson serialization of this holder, carrying the code, the
                    // message and the list of repair orders. If serialization throws, json stays
                    // "" and the game receives an empty string rather than null.
                    OrdersResult utils = new OrdersResult();
                    utils.code = code;
                    utils.msg = msg;
                    utils.datas = list;
                    String json = "";
                    try {
                        json = new Gson().toJson(utils);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    showLog("start call back repairListener");
                    if (engineCallBack!=null){
                        engineCallBack.setOnRepairListenerCallBack(json);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (engineCallBack!=null){
                        engineCallBack.setOnRepairListenerCallBack(null);
                    }
                }
            }
        });
    }


    /**
     * No result goes back to the game. out and mco are passed on unchanged.
     */
    public void sdkSendProduct(String out,int mco){
        showLog("game call sdkSendProduct "+out);
        sendProduct(out,  mco);
    }


    /**
     * Silently does nothing when there is no Activity; no failure is reported.
     */
    private void sendProduct(String out,int mco){
        if (mActivity==null){
            return;
        }
        showLog("start sdk sendProduct");
        QdSDK.getInstance().sendProduct(mActivity, out, mco);
    }

    /**
     * Every top-level key is copied with its JSON value and converted later by getPayInfo. Bad
     * JSON reports null to sdkPayCallBack.
     */
    public void sdkPay(String data){
        try{
            showLog("game call sdkPay");
            JSONObject jsonObject = new JSONObject(data);
            HashMap<String, Object> params = new HashMap<>();
            Iterator<?> keys = jsonObject.keys();
            while( keys.hasNext() ){
                String key = (String) keys.next();
                Object value = jsonObject.get(key);
                params.put(key, value);
            }
            pay(params);
        }catch (Exception e){
            showLog("game call sdkPay error");
            e.printStackTrace();
            if (engineCallBack!=null){
                engineCallBack.sdkPayCallBack(null);
            }
        }
    }


    /**
     * The Activity check runs on the caller's thread before posting. The PayOrderInfo is built
     * inside the posted task, so getPayInfo runs on the main thread after sdkPay has returned.
     */
    private void pay(final HashMap<String, Object> params){
        if (mActivity==null){
            if (engineCallBack!=null){
                engineCallBack.sdkPayCallBack(null);
            }
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLog("start sdk pay");
                QdSDK.getInstance().buy(mActivity, getPayInfo(params), new ICallBack() {
                    @Override
                    public void result(int code, JSONObject jsonObject) {
                        try{
                            jsonObject.put("code",code);
                            if (engineCallBack!=null){
                                engineCallBack.sdkPayCallBack(jsonObject.toString());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            if (engineCallBack!=null){
                                engineCallBack.sdkPayCallBack(null);
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Maps the copied JSON values onto PayOrderInfo and ignores any other keys. Each known key
     * goes through String.valueOf, so the number 6 under amount becomes "6" and a JSON null
     * becomes the text "null", while an absent key leaves the field null.
     */
    private PayOrderInfo getPayInfo(HashMap<String, Object> params){
        String cp_order_id = null;
        String role_id = null;
        String role_name = null;
        String server_id = null;
        String server_name = null;
        String amount = null;
        String product_count = null;
        String product_name = null;
        String product_type = null;
        String product_id = null;
        String desc = null;
        String role_level_str = null;
        int role_level = -1;
        String vip_level_str = null;
        int vip_level = -1;
        String rate = null;
        if (params.containsKey("cp_order_id")){
            cp_order_id = String.valueOf(params.get("cp_order_id"));
        }
        if (params.containsKey("role_id")){
            role_id = String.valueOf(params.get("role_id"));
        }
        if (params.containsKey("role_name")){
            role_name = String.valueOf(params.get("role_name"));
        }
        if (params.containsKey("server_id")){
            server_id = String.valueOf(params.get("server_id"));
        }
        if (params.containsKey("server_name")){
            server_name = String.valueOf(params.get("server_name"));
        }
        if (params.containsKey("amount")){
            amount = String.valueOf(params.get("amount"));
        }
        if (params.containsKey("product_count")){
            product_count = String.valueOf(params.get("product_count"));
        }
        if (params.containsKey("product_name")){
            product_name = String.valueOf(params.get("product_name"));
        }
        if (params.containsKey("product_type")){
            product_type = String.valueOf(params.get("product_type"));
        }
        if (params.containsKey("product_id")){
            product_id = String.valueOf(params.get("product_id"));
        }
        if (params.containsKey("desc")){
            desc = String.valueOf(params.get("desc"));
        }
        if (params.containsKey("rate")){
            rate = String.valueOf(params.get("rate"));
        }

        // Levels become ints and default to -1 when absent. Both "12" and 12 give 12, but 12.5
        // turns into "12.5", which parseInt rejects with a NumberFormatException.
        if (params.containsKey("role_level")){
            role_level_str = String.valueOf(params.get("role_level"));
            role_level = Integer.parseInt(role_level_str);
        }
        if (params.containsKey("vip_level")){
            vip_level_str = String.valueOf(params.get("vip_level"));
            vip_level = Integer.parseInt(vip_level_str);
        }
        // Every field is set, including the null and -1 defaults, so QdSDK sees which values the
        // game left out.
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCpOrderID(cp_order_id);
        payOrderInfo.setRoleID(role_id);
        payOrderInfo.setRoleName(role_name);
        payOrderInfo.setRoleLevel(role_level);
        payOrderInfo.setVipLevel(vip_level);
        payOrderInfo.setServerID(server_id);
        payOrderInfo.setServerName(server_name);
        payOrderInfo.setAmount(amount);
        payOrderInfo.setProductCount(product_count);
        payOrderInfo.setProductName(product_name);
        payOrderInfo.setProductType(product_type);
        payOrderInfo.setProductID(product_id);
        payOrderInfo.setDesc(desc);
        payOrderInfo.setRate(rate);
        return payOrderInfo;


    }

    /**
     * Unlike the other entry points there is no start log. Every top-level key is copied with its
     * JSON value, and bad JSON reports null to sdkDownloadCallBack.
     */
    public void sdkDownload(String data){
        try{
            JSONObject jsonObject = new JSONObject(data);
            HashMap<String, Object> params = new HashMap<>();
            Iterator<?> keys = jsonObject.keys();
            while( keys.hasNext() ){
                String key = (String) keys.next();
                Object value = jsonObject.get(key);
                params.put(key, value);
            }
            download(params);
        }catch (Exception e){
            showLog("game call sdkDownload error");
            e.printStackTrace();
            if (engineCallBack!=null){
                engineCallBack.sdkDownloadCallBack(null);
            }
        }
    }

    /**
     * A null Activity reports null. Otherwise the raw params go to easyDownload, and the result is
     * forwarded with "code", or null if that step throws.
     */
    private void download(final HashMap<String, Object> params){
        if (mActivity==null){
            if (engineCallBack!=null){
                engineCallBack.sdkDownloadCallBack(null);
            }
            return;
        }

        showLog("start sdk download");
        QdSDK.getInstance().easyDownload(mActivity, params, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try{
                    jsonObject.put("code",code);
                    if (engineCallBack!=null){
                        engineCallBack.sdkDownloadCallBack(jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (engineCallBack!=null){
                        engineCallBack.sdkDownloadCallBack(null);
                    }
                }
            }
        });
    }
}
