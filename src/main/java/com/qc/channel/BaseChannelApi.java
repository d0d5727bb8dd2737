/*
 * Bridges one distribution channel's SDK to the shared QdSDK and QcAdApi layers. Each public entry
 * point runs the shared step and then calls an abstract or overridable channel hook, or, for init,
 * login and buy, waits for the channel step and then finishes with a server call. Init goes
 * through a permission request, then channelInit, then QdSDK init, an optional update dialog, and
 * finally ad setup. Login runs channelLogin, then a union login whose result replaces
 * LoginModel.userInfo. Buy places a union order using payType, which stays empty until
 * applicationCreate has read it from manifest meta-data, and then passes the channel's pay data to
 * channelBuy.
 */
package com.qc.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.PrivacyCallBack;
import com.qc.channel.Callable;
import com.qc.qcloginsdk.dialog.NewNoticeDialog;
import com.qc.qcloginsdk.utils.PrivacyUtils;
import com.qc.qcsmallsdk.QcAdApi;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.ad.AdCallback;
import com.qc.qcsmallsdk.base.SMProgressUtil;
import com.qc.qcsmallsdk.buy.OnPayListener;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.buy.model.PayModel;
import com.qc.qcsmallsdk.channel.BaseChannel;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.sdk.QdSDK;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcsmallsdk.utils.SysTools;
import com.qc.qcloginsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public  abstract class BaseChannelApi extends BaseChannel {
    /**
     * Makes a rewarded-video click log go out only once per showing; showRewardVideoAd sets it on
     * the first 202 and clears it on 201 or -1.
     */
    private boolean isClicked = false;
    /**
     * Filled from the CHANNEL_PAY_TYPE meta-data in applicationCreate and sent as the first
     * argument of every unionPay call; getMetaData may leave it null.
     */
    private String   payType = "";
    /**
     * Filled from the CHANNEL_NAME meta-data in applicationCreate and sent to QdSDK init as the
     * "channel" extra parameter.
     */
    private String   channel = "";
    //下载链接
    private String  downloadUrl = "";
    /**
     * Created lazily on the first outdated-version init and reused on later ones, so repeated
     * inits share one dialog; onDestroy dismisses it.
     */
    private NewNoticeDialog updateDialog;
    @Override
    public void applicationCreate(Context context) {

        // Each endpoint below is built by concatenating onto the one before it, so the base has to
        // be assigned first and URL_LOG_HTTP_PRE before the three paths that extend it.
        Constant.URL_HTTP_BASE = "https://sdk.example";
        Constant.URL_LOG_HTTP_PRE = Constant.URL_HTTP_BASE+Constant.URL_API_VERSION2;
        Constant.URL_INIT=Constant.URL_LOG_HTTP_PRE+"/init";
        Constant.URL_LOGIN_UNION=Constant.URL_LOG_HTTP_PRE+"/union";
        Constant.URL_UNION_PAY = Constant.URL_LOG_HTTP_PRE+"/union_pay";
         // Cached here because buy and init read these fields later without looking at the
         // manifest again.
         payType = getMetaData(context,"CHANNEL_PAY_TYPE");
         channel = getMetaData(context,"CHANNEL_NAME");
        // The channel hook runs last, after the endpoints and cached fields are set, so channel
        // code can rely on them.
        channelApplicationCreate(context);
    }

    /**
     * Channel-specific application setup, called at the end of applicationCreate.
     */
    protected abstract void channelApplicationCreate(Context context);

    /**
     * Channel-specific SDK setup; reporting 0 lets initChannel continue into the shared QdSDK
     * init.
     */
    protected abstract void channelInit(Activity activity, IQcCallback iCallBack);

    /**
     * QdSDK's application setup is repeated on every init call, using the application context
     * rather than the activity.
     */
    @Override
    public void init(final Activity activity, final IQcCallback iCallBack) {
        Log.e("tag","BaseChannelApi init");
        //调用sdk的application初始化方法
        QdSDK.getInstance().applicationCreate(activity.getApplicationContext());
        // CHANNEL_NAME is read again through SysTools here, not taken from the cached channel
        // field; only these two names go through a real runtime-permission request.
        if (SysTools.getMetaData(activity, "CHANNEL_NAME").equals("taptap")
                || SysTools.getMetaData(activity, "CHANNEL_NAME").equals("bn")){
            QdSDK.getInstance().onRequestRunPermission(activity, new ArrayList<String>(), new ICallBack() {
                @Override
                public void result(int code, JSONObject jsonObject) {
                    // Code 1 goes on to channel init and code 0 reports -1; any other code matches
                    // neither branch.
                    if (code == 1) { //允许了运行权限
                        initChannel(activity, iCallBack); //执行渠道的初始化操作
                    } else if (code == 0) {
                        if (iCallBack != null) {
                            iCallBack.callback(-1, null);
                        }
                        Log.v("MainActivity", "申请权限失败");
                    }
                }
            });
            // Returning keeps the simulated permission path below from also starting initChannel.
            return;
        }
        // For every other channel the result code is ignored and initChannel runs whatever comes
        // back.
        QdSDK.getInstance().fakeOnRequestRunPermission(activity, new ArrayList<String>(), new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                initChannel(activity, iCallBack); //执行渠道的初始化操作
            }
        });
    }
    /**
     * 调用渠道的初始化操作
     */
    private void initChannel(final Activity activity, final IQcCallback iCallBack) {
        // Only result 0 from the channel's own init leads on to the shared SDK init; any other
        // result reaches the caller as -1.
        channelInit(activity, new IQcCallback() {
            @Override
            public void callback(int i, JSONObject jsonObject) {
                if (i == 0) {
                    //初始化指定渠道的SDK
                    HashMap<String, Object> extraParams = new HashMap<>();
                    // The running app's version string and the cached channel name go to the
                    // server as extra init parameters.
                    extraParams.put("gameVersion", SysTools.getCurVersion(activity));
                    extraParams.put("channel", channel);
                    // The progress tip stays up until the QdSDK callback, which dismisses it first
                    // whatever the result code.
                    SMProgressUtil.showTip(activity, "初始化中......");
                    QdSDK.getInstance().init(activity, extraParams, new ICallBack() {
                        @Override
                        public void result(int code, JSONObject data) {
                            SMProgressUtil.dismiss();
                            LogUtil.d("BaseChannelApi", "QdSDK.getInstance().init 成功");
                            LogUtil.e(String.valueOf(data));
                            // Code 1 from QdSDK init is success; the response is unpacked into rt
                            // for the game.
                            if (code == 1) {

                                JSONObject rt = new JSONObject();

                                String msg = "";
                                //渠道初始化成功
                                String uid ="";
                                String appid = "";
                                int is_pad = 0;
                                String upVersion ="";
                                String updateUrl = "";
                                String channelOpenId="";
                                // msg, uid, is_pad and app_id are read with getString/getInt,
                                // which throw if a key is missing; the catch then skips every
                                // later read and all rt puts, so the game still receives code 0
                                // but with an empty rt.
                                if (data != null){
                                    try {
                                        msg = data.getString("msg");
                                        uid =  data.getString("uid");
                                        is_pad = data.getInt("is_pad");
                                        appid =  data.getString("app_id");
                                        upVersion= data.optString("upVersion","");
                                        downloadUrl = data.optString("upDownloadUrl", "");
                                        if(data.has("updateUrl")){
                                            updateUrl = data.getString("updateUrl");
                                        }
                                        channelOpenId= data.optString("upContent","");
                                        rt.put("uid", uid);
                                        rt.put("msg", msg);
                                        // rt's app_id and ld come from QcSdkInfo, not from the
                                        // app_id parsed out of the response.
                                        rt.put("app_id", QcSdkInfo.getAppId());
                                        rt.put("ld",QcSdkInfo.getChannelId());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // upVersion has to be an integer string. For example, upVersion
                                // "12" against an installed version code of 10 shows the dialog,
                                // while "12" against 12 does not.
                                if(!TextUtils.isEmpty(upVersion) && SysTools.getVersionCode(activity) < Integer.parseInt(upVersion)){
                                    if (updateDialog == null){
                                        updateDialog = new NewNoticeDialog(activity,false);
                                    }
                                    // Dialog mode 2 with the update text; its callback gets
                                    // "download" or some other value, and the branch below depends
                                    // on which.
                                    updateDialog.show(updateUrl,downloadUrl,channelOpenId, 2, new Callable() {
                                        @Override
                                        public void call(Object o) {
                                            // On download, the update broadcast goes out only when
                                            // a download link was supplied; otherwise a toast
                                            // explains that the link is missing and the dialog
                                            // callback ends.
                                            if (o.equals("download")) {
                                                if (TextUtils.isEmpty(downloadUrl)) {
                                                    Toast.makeText(activity, "缺少下载链接，暂时不能下载", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                BroadCastUtils.sendBroadCast(activity, "update", 1011);
                                            }else {
                                                // Any answer other than "download" ends the whole
                                                // process.
                                                System.exit(0);
                                            }
                                        }
                                    });
                                }
                                // The update dialog does not block: ads are set up and code 0 is
                                // returned right away, even while the dialog is showing.
                                QcAdApi.init(activity);
                                if (iCallBack != null){
                                    Log.e("tag","初始化回调成功："+rt.toString());
                                    iCallBack.callback(0, rt);
                                }
                            } else {
                                //渠道初始化失败
                                if (iCallBack != null) {
                                    // On failure the game gets -1 with only the server's msg, or
                                    // null when data is absent or has no msg.
                                    JSONObject rt = null;
                                    if (data != null) {
                                        String msg = null;
                                        try {
                                            msg = data.getString("msg");
                                            rt = new JSONObject();
                                            rt.put("msg", msg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    iCallBack.callback(-1, rt);
                                }
                            }
                        }
                    });
                } else if (iCallBack != null) {
                    //渠道初始化失败
                    iCallBack.callback(-1, null);
                }

            }
        });

    }
    /**
     * Each loaded event is logged through dealAdLog before being forwarded; iCallBack is called
     * without a null check, so callers must supply one.
     */
    @Override
    public void loadRewardVideoAd(final Activity activity, String adUnitId, String extra, final IQcCallback iCallBack) {
        QcAdApi.loadRewardVideoAd(activity, adUnitId, extra, new AdCallback() {
            @Override
            public void callback(int code, JSONObject msg) {
                dealAdLog(activity,code,msg);
                iCallBack.callback(code,msg);
            }
        });
    }
    @Override
    public void showRewardVideoAd(final Activity activity, String adUnitId, String extra, final IQcCallback iCallBack) {
        QcAdApi.showRewardVideoAd(activity, adUnitId, extra, new AdCallback() {
            @Override
            public void callback(int code, JSONObject msg) {
                // 201 and -1 reset the click flag and are not logged here. For example, the
                // sequence 202, 202, 201, 202 logs the first and the last 202 only.
                if (code == 201) {
                    isClicked = false;
                } else if (code == -1) {
                    isClicked = false;
                } else if (code == 202) {
                    // 点击只记录一次
                    if (!isClicked){
                        // Only the first 202 after a reset reaches dealAdLog, which uploads it as
                        // click type 3.
                        dealAdLog(activity,code,msg);
                        isClicked = true;
                    }
                }else{
                    dealAdLog(activity,code,msg);
                }
                iCallBack.callback(code,msg);

            }
        });

    }


    /**
     * Width and height are passed through unchanged as the accepted size for the native express
     * view.
     */
    @Override
    public void loadInfoNativeAd(final Activity activity, String adUnitId, String extra,int expressViewAcceptedWidth, int expressViewAcceptedHeight, final IQcCallback iCallBack) {
        QcAdApi.loadInfoStreamAd(activity, adUnitId, extra,expressViewAcceptedWidth, expressViewAcceptedHeight,  new AdCallback() {
            @Override
            public void callback(int code, JSONObject msg) {
                dealAdLog(activity,code,msg);
                iCallBack.callback(code,msg);
            }
        });
    }

    @Override
    public void showInfoNativeAd(final Activity activity, String adUnitId, String extra,int expressViewAcceptedWidth,int expressViewAcceptedHeight,final int direction,final int offsetY, final IQcCallback iCallBack) {
        // Direction and offsetY are passed through unchanged to place the info-stream ad.
        QcAdApi.showInfoStreamAd(activity, adUnitId, extra,expressViewAcceptedWidth, expressViewAcceptedHeight,direction,offsetY,  new AdCallback() {
            @Override
            public void callback(int code, JSONObject msg) {
                dealAdLog(activity,code,msg);
                iCallBack.callback(code,msg);

            }
        });
    }


    /**
     * There is no callback, so nothing is logged for the close.
     */
    @Override
    public void closeInfoStreamAd(Activity activity) {
        QcAdApi.closeInfoStreamAd(activity);
    }


    @Override
    public void loadInterstitialAd(final Activity activity, String adUnitId, String extra, final IQcCallback iCallBack) {
        QcAdApi.loadInterstitialAd(activity, adUnitId, extra, new AdCallback() {
            @Override
            public void callback(int code, JSONObject msg) {
                dealAdLog(activity,code,msg);
                iCallBack.callback(code,msg);
            }
        });
    }

    @Override
    public void showInterstitialAd(final Activity activity, String adUnitId, String extra, final IQcCallback iCallBack) {
        QcAdApi.showInterstitialAd(activity, adUnitId, extra, new AdCallback() {
            @Override
            public void callback(int code, JSONObject msg) {
                dealAdLog(activity,code,msg);

                iCallBack.callback(code,msg);
            }
        });

    }

    /**
     * Left empty; no repair listener is registered for any channel.
     */
    @Override
    public void setOnRepairListener(Activity activity, IQcCallback iCallBack) {
    }

    /**
     * logoutCallback is passed through to channelLogin untouched, so the channel decides when to
     * fire it.
     */
    @Override
    public void login(final  Activity activity, final IQcCallback iCallback, final IQcCallback logoutCallback) {
        Log.e("tag","调用登录接口");
        channelLogin(activity, new IQcCallback() {
            @Override
            public void callback(int code, final JSONObject jsonObject) {
                if (code == 0) {

                    //渠道登录成功后进入union登录方法
                    //jsonObject带着渠道登录成功的信息
                    new LoginModel().unionLogin(jsonObject.toString(), new LoginModel.LoginCallBack() {
                        @Override
                        public void result(int code, String msg, UserInfo data) {
                            if (code == 1) {
                                Log.e("tag","登录认证成功返回：" + code + ",msg:" + msg + ",data:" + data.toString());
                                JSONObject rt = new JSONObject();
                                try {
                                    rt.put("appId", QcSdkInfo.getAppId());
                                    rt.put("openId", data.getOpenid());
                                    rt.put("authCode", data.getAuth_code());

                                    // A fresh UserInfo copies selected fields and replaces
                                    // LoginModel.userInfo, so a token set earlier by onLoginRsp is
                                    // not carried over.
                                    UserInfo info = new UserInfo();
                                    info.setOpenid(data.getOpenid());
                                    info.setUser_account(data.getUser_account());
                                    info.setAuth_code(data.getAuth_code());
                                    info.setLevel(data.getLevel());
                                    info.setLimit(data.getLimit());
                                    info.setPhone(data.getPhone());
                                    info.setUser_account(data.getUser_account());
                                    LoginModel.userInfo = info;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                iCallback.callback(0, rt);

                            } else {
                                // The server message is toasted only when non-empty, and the game
                                // then gets -1 together with the channel's original payload.
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.show(msg);
                                }
                                iCallback.callback(-1, jsonObject);
                            }
                        }
                    });
                } else {
                    //渠道登录失败
                    if (iCallback != null) {
                        Log.i("BaseChannelApi","渠道登录失败");
                        // A failed channel login returns -1 with no data and never contacts the
                        // union login.
                        iCallback.callback(-1, null);
                    }
                }
            }
        }, logoutCallback);
    }

    /**
     * Creates LoginModel.userInfo if no login has filled it yet, so the token has an object to
     * attach to; then the channel hook runs.
     */
    @Override
    public void onLoginRsp(Activity activity, String data) {
        if(LoginModel.userInfo == null) {
            LoginModel.userInfo = new UserInfo();
        }
        LoginModel.userInfo.setToken(data);
        LogUtil.d("BaseChandelApi", "token data == "+data);
        channelOnLoginRsp(activity, data);
    }

    @Override
    public void logout(Activity activity) {
        channelLogout(activity);
    }

    /**
     * Channel login; reporting 0 with a JSON payload starts the union login in login().
     */
    protected abstract void channelLogin(final Activity activity,final IQcCallback iCallback, final IQcCallback logoutCallback);
    protected abstract void channelOnLoginRsp(Activity activity,String data);
    protected abstract void channelLogout(Activity activity);

    /**
     * msg must be non-null and hold platform, type, code_id, placement_id and unit_id; a missing
     * key throws a JSONException, which is caught, so nothing is uploaded.
     */
    private void dealAdLog(Activity activity,int code,JSONObject msg) {
        try {

            // Codes 202, 205 and 207 upload with types 3, 4 and 1 for every ad type.
            if (code == 202) {

                new LogModel().uploadAd(activity,3,msg.getInt("platform"),msg.getString("type"),msg.getString("code_id"),msg.getString("placement_id"),msg.getString("unit_id"));
            }else if(code == 205){

                new LogModel().uploadAd(activity,4,msg.getInt("platform"),msg.getString("type"),msg.getString("code_id"),msg.getString("placement_id"),msg.getString("unit_id"));
            }else if(code == 207){

                new LogModel().uploadAd(activity,1,msg.getInt("platform"),msg.getString("type"),msg.getString("code_id"),msg.getString("placement_id"),msg.getString("unit_id"));
            }
            // Type 2 depends on the ad kind: 204 for RewardedVideo, 201 for Interstitial, 203 for
            // Native. These codes never overlap the first group, so a call uploads at most once.
            if (msg.getString("type").equals("RewardedVideo")&&(code == 204)){

                new LogModel().uploadAd(activity, 2, msg.getInt("platform"), msg.getString("type"), msg.getString("code_id"), msg.getString("placement_id"), msg.getString("unit_id"));
            }else if (msg.getString("type").equals("Interstitial")&&(code == 201)){

                new LogModel().uploadAd(activity, 2, msg.getInt("platform"), msg.getString("type"), msg.getString("code_id"), msg.getString("placement_id"), msg.getString("unit_id"));
            }else if (msg.getString("type").equals("Native")&&(code == 203)){

                new LogModel().uploadAd(activity, 2, msg.getInt("platform"), msg.getString("type"), msg.getString("code_id"), msg.getString("placement_id"), msg.getString("unit_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a union order from the game's parameters, places it on the server, and only on
     * success passes the channel pay data to channelBuy along with the caller's callback.
     */
    @Override
    public void buy(final Activity activity, String cpOrderNo, final int totalCharge, final String productId, final String productName, int productAmount, String productDesc, String role_id, String role_name, String role_level, String vip_level, String server_name, String server_id, String union_name, int banlance, String async_callback_url, String extend, final IQcCallback iCallBack) {


        PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.setCpOrderID(cpOrderNo);
        orderInfo.setProductName(productName);
        orderInfo.setProductID(productId);
        // The amount is sent as the decimal string of totalCharge, for example 600 becomes "600";
        // the count is fixed at "1" whatever productAmount says.
        orderInfo.setAmount(totalCharge+"");
        orderInfo.setRoleID(role_id);
        orderInfo.setRoleName(role_name);
        orderInfo.setServerID(server_id);
        orderInfo.setServerName(server_name);
        orderInfo.setProductCount("1");
        orderInfo.setDesc(productDesc);
        orderInfo.setNotifyUrl(async_callback_url);
        orderInfo.setExtend(extend);

        // If role_level does not parse, vip_level is skipped as well, and both stay at whatever
        // PayOrderInfo defaults to.
        try{
            orderInfo.setRoleLevel(Integer.parseInt(role_level));
            orderInfo.setVipLevel(Integer.parseInt(vip_level));
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e("tag","cp传的值："+orderInfo.toString());


        PayRequestEntity requestEntity = new PayRequestEntity(orderInfo, new OnPayListener() {
            @Override
            public void result(int code, String msg, PayResultEntity resultEntity) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("msg",msg);
                    if(code == 2){
                            if(resultEntity != null) {
                                obj.put("pay_oid", resultEntity.getC2());
                                obj.put("pay_cp_oid", resultEntity.getXl());
                                obj.put("pay_pid", resultEntity.getD9());
                                obj.put("money",resultEntity.getJe());
                            }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        // getPayExtra lets the channel add its own data to the order request alongside the cached
        // payType.
        new PayModel().unionPay(payType,getPayExtra(), requestEntity, new PayModel.OnPayCallBack() {
            @Override
            public void result(int code, String msg, boolean isSdkPay, PayRequestEntity entity) {
                Log.e("tag","下单返回："+code + ",msg:" + msg + ",isNative:" + isSdkPay + ",PayRequestEntity:" +(entity != null ? entity.getOrderInfo() : null));
                // Code 1 hands the server's channel_pay_data map to channelBuy, which is then
                // responsible for the final result on iCallBack; any other code reports -1.
                if (code == 1) {
                    channelBuy(activity,entity.getOrderResultEntity().getChannel_pay_data(),totalCharge,productId,productName,productAmount,productDesc,role_id,role_name,role_level,vip_level,server_name,server_id,union_name,banlance,async_callback_url,extend,iCallBack);
                } else if (iCallBack != null) {
                    iCallBack.callback(-1, null);
                }
            }
        });

    }


    /**
     * Channel payment step; it receives the server-issued pay data and must report the result on
     * iCallBack.
     */
    protected abstract void channelBuy(final Activity activity,Map<String, String> payData,final int totalCharge, final String productId, final String productName, int productAmount, String productDesc, String role_id, String role_name, String role_level, String vip_level, String server_name, String server_id, String union_name, int banlance, String async_callback_url, String extend, final IQcCallback iCallBack);
    protected abstract String getPayExtra();

    /**
     * A non-empty eventValue is wrapped under the key "value"; an empty or null value sends an
     * empty map.
     */
    @Override
    public void postEvent(Activity activity,String eventName, String eventValue) {
        Map<String, Object> eventParams = new HashMap<String, Object>();
        if(!TextUtils.isEmpty(eventValue)) {
            eventParams.put("value", eventValue);
        }
        postEvent(activity,eventName, eventParams);
    }

    /**
     * eventParams must be non-null, because it is printed with toString before anything else runs.
     */
    @Override
    public void postEvent(Activity activity,String eventName, Map<String,Object> eventParams) {

        Log.e("tag","cp传过来的角色信息："+eventName+","+eventParams.toString());
        LogModel model = new LogModel();
        model.uploadGame(activity,eventName,eventParams);
        // Every event goes to the game log; these four role and server event names are also
        // uploaded to the server log.
        switch (eventName){
            case "roleInfo":
            case "enterServer":
            case "roleLogin":
            case "createRole":
                //调用服务器信息日志上传
                model.uploadServer(activity,eventName,eventParams);
                break;
            default:
                break;
        }

        // The channel hook sees the same map after both uploads.
        channelPostEvent(activity,eventName, eventParams);
    }

    protected abstract void channelPostEvent(Activity activity,String eventName, Map<String,Object> eventParams);
    @Override
    public void exit(Activity activity, final IQcCallback iCallBack) {
        channelExit(activity, iCallBack);
    }

    /**
     * The channel handles the exit flow and reports back on iCallBack.
     */
    protected abstract void channelExit(Activity activity,final IQcCallback iCallBack);



    /**
     * Lifecycle callbacks run the shared SDK first, then ads where relevant, then the channel's
     * no-op-by-default hook.
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        QdSDK.getInstance().onCreate(activity);
        channelOnCreate(activity, bundle);
    }

    protected void channelOnCreate(Activity activity, Bundle bundle){}

    @Override
    public void onPause(Activity activity) {
        QdSDK.getInstance().onPause(activity);
        QcAdApi.onPause(activity);
        channelOnPause(activity);
    }

    protected void channelOnPause(Activity activity){}

    @Override
    public void onResume(Activity activity) {
        QdSDK.getInstance().onResume(activity);
        QcAdApi.onResume(activity);
        channelOnResume(activity);
    }

    protected void channelOnResume(Activity activity){}

    @Override
    public void onStop(Activity activity) {
        QdSDK.getInstance().onStop(activity);
        channelOnStop(activity);
    }

    protected void channelOnStop(Activity activity){}

    /**
     * Ads are torn down before the channel hook, and the update dialog is dismissed last.
     */
    @Override
    public void onDestroy(Activity activity) {
        QdSDK.getInstance().onDestroy(activity);
        QcAdApi.onDestroy(activity);
        channelOnDestroy(activity);
        if (updateDialog != null)
            updateDialog.dismiss();
    }

    protected void channelOnDestroy(Activity activity){}

    @Override
    public void onRestart(Activity activity) {
        QdSDK.getInstance().onRestart(activity);
        channelOnRestart(activity);
    }

    protected void channelOnRestart(Activity activity){}

    @Override
    public void onStart(Activity activity) {
        QdSDK.getInstance().onStart(activity);
        channelOnStart(activity);
    }

    protected void channelOnStart(Activity activity) {}

    /**
     * Activity results go only to the channel; the shared SDK is not told.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channelOnActivityResult(activity, requestCode, resultCode, data);
    }

    protected void channelOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data){}

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        channelOnNewIntent(activity, intent);
    }

    protected void channelOnNewIntent(Activity activity, Intent intent){}

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, final String[] permissions,int[] grantResults) {
        QdSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        channelOnRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    protected void channelOnRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {}


    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        channelOnConfigurationChanged(activity, newConfig);
    }

    protected void channelOnConfigurationChanged(Activity activity, Configuration newConfig){}

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        channelOnWindowFocusChanged(activity, hasFocus);
    }

    protected void channelOnWindowFocusChanged(Activity activity, boolean hasFocus) {}

    @Override
    public void onBackPressed(Activity activity) {
        channelOnBackPressed(activity);
    }

    protected void channelOnBackPressed(Activity activity){}

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        channelOnSaveInstanceState(activity, outState);
    }

    protected void channelOnSaveInstanceState(Activity activity, Bundle outState){}

    /**
     * Returns null when the package lookup fails or the app has no meta-data bundle. A missing key
     * yields the string "null" through String.valueOf, and numeric values come back as their text.
     */
    protected String getMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        if (appInfo.metaData != null) {
            return String.valueOf(appInfo.metaData.get(key));
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return null;
    }

    /**
     * Reports 300 once the player accepts the privacy window; nothing is reported on any other
     * outcome.
     */
    @Override
    public void showPrivacyDialog(final Activity activity, final IQcCallback iCallBack) {
        PrivacyUtils.showPrivacyWindow(activity, new PrivacyCallBack() {
            @Override
            public void onPrivacySucess() {
                // Both branches report the same code; the first acceptance also stores
                // firstInitPermission, so later acceptances take the else branch.
                if(!SharePreUtils.getBoolean("firstInitPermission")) {
                    SharePreUtils.putBoolean("firstInitPermission",true);
                    if (iCallBack != null){
                        iCallBack.callback(300,null);
                    }

                }else {
                    if (iCallBack != null){
                        iCallBack.callback(300,null);
                    }

                }
            }
        });
    }

}
