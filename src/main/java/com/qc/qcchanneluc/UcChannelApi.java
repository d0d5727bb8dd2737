/*
 * Adapts the shared channel base class to the UC game SDK and the UC ad SDK, covering startup,
 * login, payment, role reporting, exit and rewarded video ads. Each channel method forwards its
 * request to UCGameSdk and stores the caller's IQcCallback in a field. The SDK answers
 * asynchronously through the receiver object, whose subscribed handlers report success or failure
 * back through those stored callbacks. Rewarded video works in two steps: loadRewardVideoAd keeps
 * the loaded ad in a field, and showRewardVideoAd attaches a listener to it and plays it. Each
 * later ad event is reported with its own result code.
 */
package com.qc.qcchanneluc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.config.AdPlacement;
import cn.sirius.nga.config.NGAdConfig;
import cn.sirius.nga.config.NGMediationAdPlacement;
import cn.uc.gamesdk.UCGameSdk;

import com.qc.channel.BaseChannelApi;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcsmallsdk.QcAdApi;
import com.qc.qcsmallsdk.cash.CrashHandler;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UcChannelApi extends BaseChannelApi {

    //统一回调
    private IQcCallback mInitUnionCallBack;
    /**
     * Login, logout, pay, exit and ad callbacks are kept only by the most recent call that set
     * them. The receiver handlers reach them later, so a handler that fires before its field is
     * set finds null.
     */
    private IQcCallback mLoginUnionCallBack;
    private IQcCallback mLogoutUnionCallBack;
    private IQcCallback mPayUnionCallBack;
    private IQcCallback mExitUnionCallBack;
    /**
     * Set by every load; showRewardVideoAd uses it to start a new load when no ad is ready yet.
     */
    private IQcCallback mLoadVideoCallback;

    /**
     * Stored by channelInit so the exit handler in receiver can log out without an Activity
     * argument; it stays null if channelInit never ran.
     */
    private Activity mActivity;

    @Override
    protected void channelApplicationCreate(Context application) {
        // Both run at application level, before any Activity exists, so config and crash handling
        // are in place before channelInit.
        DataUtils.getSDKConfig(application);
        CrashHandler.getInstance().init(application);
    }

    @Override
    protected void channelInit(Activity activity, final IQcCallback iCallBack) {
        mActivity = activity;
        ParamInfo gameParams;

        //1.sdk参数初始化
        gameParams = new ParamInfo();
        // CHANNEL_GAME_ID meta-data must be a decimal integer, or parseInt throws
        // NumberFormatException and init stops here.
        gameParams.setGameId(Integer.parseInt(getMetaData(activity, "CHANNEL_GAME_ID")));

        if (isLandscape(activity)) {
            gameParams.setOrientation(UCOrientation.LANDSCAPE);   // 横屏
        } else {
            gameParams.setOrientation(UCOrientation.PORTRAIT);   // 竖屏
        }


        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParams);
        // SDKParams keys are the literal names the UC SDK reads; a misspelled key is silently
        // ignored.
        sdkParams.put("game_had_request_permission", false);

        //2.初始化
        try {
            // initSdk only starts initialisation. The result arrives later through the subscribed
            // init handlers in receiver, which call mInitUnionCallBack.
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }

        mInitUnionCallBack = iCallBack;

        // 初始化UC广告
        initUcAdSdk(activity);

    }

    /**
     * Runs in two stages: NGAdSdk.start is called only after init succeeds. Each failure is only
     * logged, so callers learn of it only when a later load fails.
     */
    private void initUcAdSdk(final Activity activity) {
        Log.i("ucad", "广告AppId:" + getMetaData(activity, "UC_AD_APPID"));
        NGAdSdk.init(activity, new NGAdConfig.Builder().setAppId(getMetaData(activity, "UC_AD_APPID")).setDebug(true).build(), new NGAdSdk.Callback() {

            @Override
            public void success() {
                Log.i("ucad", "uc广告sdk初始化成功");
                // screenType changes only when ad init succeeds. Loads made before then use the
                // default of 1, portrait.
                if (isLandscape(activity)) {
                    screenType = 2;   // 横屏
                } else {
                    screenType = 1;   // 竖屏
                }


                NGAdSdk.start(new NGAdSdk.Callback() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void fail(int code, String message) {
                        Log.i("ucad", "uc广告sdk初始化失败:code=" + code + ",msg=" + message);
                    }
                });
            }

            @Override
            public void fail(int code, String message) {
                Log.i("ucad", "uc广告sdk初始化失败:code=" + code + ",msg=" + message);
            }
        });
    }

    private String posId;
    private NGRewardVideoAd mNGRewardVideoAd;

    /**
     * 1竖版 2横版
     */
    private int screenType = 1;
    private int loadCount = 0;

    @Override
    public void loadRewardVideoAd(Activity activity, String placementId, final String extra, final IQcCallback iCallBack) {
        mLoadVideoCallback = iCallBack;
        this.posId = getMetaData(activity, "UC_PLACEMENT_ID");
        // Drops the first three characters of the UC_PLACEMENT_ID meta-data, so "xyz123" becomes
        // "123". A value shorter than three characters makes substring throw. A value of exactly
        // three characters leaves an empty id, which the check below rejects without calling
        // iCallBack.
        this.posId = this.posId.substring(3, this.posId.length());
        Log.i("ucad", "广告位Id:" + this.posId);
        if (TextUtils.isEmpty(this.posId)) {
            Log.i("ucad", "广告位id不能为空");
            return;
        }
        AdPlacement adPlacement = new AdPlacement.Builder()
                .setCodeId(this.posId)//广告位id
                .setMediationAdPlacement(new NGMediationAdPlacement.Builder().setMuted(true).setVolume(0.0f).setBidNotify(true).build())
                .setOrientation(screenType)
                .build();
        // Loading is asynchronous: the method returns at once, and iCallBack later gets 200 on
        // load or -1 on error. The placementId argument is not used; the id always comes from
        // meta-data.
        NGAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adPlacement, new NGAdBase.RewardVideoAdListener() {

            @Override
            public void onRewardVideoAdLoad(NGRewardVideoAd ad) {
                Log.i("ucad", "reward load success");
                // Keeping the ad here is what lets showRewardVideoAd play it. A later
                // onRewardVideoCached replaces it with the cached instance.
                mNGRewardVideoAd = ad;
                iCallBack.callback(200, QcAdApi.makeResultJsonObj(UcChannelApi.this.posId, "", "", "RewardedVideo", 0, extra));
            }

            @Override
            public void onError(int code, String message) {
                Log.i("ucad", "加载失败：" + code + ",message:" + message);
                iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(UcChannelApi.this.posId, "", "", "RewardedVideo", 0, extra, message));

            }

            @Override
            public void onRewardVideoCached(NGRewardVideoAd ngTempRewardVideoAd) {
                Log.i("ucad", "reward cached success 2");
                mNGRewardVideoAd = ngTempRewardVideoAd;
            }
        });
    }

    @Override
    public void showRewardVideoAd(final Activity activity, String placementId, final String extra, final IQcCallback iCallBack) {

        // With no ad loaded, nothing is shown and iCallBack gets no call. Instead a new load
        // starts, reporting to mLoadVideoCallback. It is skipped entirely if no load has ever been
        // requested.
        if (mNGRewardVideoAd == null) {
            Log.i("ucad", "请先加载广告或等待广告加载完毕后再调用show方法");
            if (mLoadVideoCallback != null) {
                loadRewardVideoAd(activity, placementId, extra, mLoadVideoCallback);
            }
            return;
        }
        // The listener must be attached before showRewardVideoAd plays the ad, or the show, click,
        // reward and close events are lost. Codes sent to iCallBack: 203 show, 202 click, 201
        // close, -1 video error.
        mNGRewardVideoAd.setRewardAdInteractionListener(new NGRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdClose() {
                Log.i("ucad", "uc-ad-sdk onAdClose");
                iCallBack.callback(201, QcAdApi.makeResultJsonObj(UcChannelApi.this.posId, "", "", "RewardedVideo", 0, extra));
                // Closing starts the next load at once with the show caller's callback, which
                // becomes mLoadVideoCallback. That caller therefore also gets the next 200 or -1
                // load result.
                loadRewardVideoAd(activity, UcChannelApi.this.posId, extra, iCallBack);

            }

            @Override
            public void onAdVideoBarClick() {
                Log.i("ucad", "uc-ad-sdk onAdVideoBarClick");
                iCallBack.callback(202, QcAdApi.makeResultJsonObj(UcChannelApi.this.posId, "", "", "RewardedVideo", 0, extra));
            }

            @Override
            public void onAdShow() {
                Log.i("ucad", "uc-ad-sdk onAdShow");
                iCallBack.callback(203, QcAdApi.makeResultJsonObj(UcChannelApi.this.posId, "", "", "RewardedVideo", 0, extra));
            }

            @Override
            public void onVideoError() {
                Log.i("ucad", "uc-ad-sdk onVideoError");
                iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(UcChannelApi.this.posId, "", "", "RewardedVideo", 0, extra, ""));
            }

            // the reward (204) is reported here only, once a view
            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.i("ucad", "uc-ad-sdk onRewardArrived");
                iCallBack.callback(204, QcAdApi.makeResultJsonObj(UcChannelApi.this.posId, "", "", "RewardedVideo", 0, extra));
            }

            @Override
            public void onVideoComplete() {
                Log.i("ucad", "uc-ad-sdk onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Log.i("ucad", "uc-ad-sdk onSkippedVideo");
            }
        });

        // If the mediation manager is missing or not ready, the method returns silently: no ad
        // plays and iCallBack is not called.
        if (mNGRewardVideoAd.getMediationManager() != null) {
            // 广告就绪后展示
            if (mNGRewardVideoAd.getMediationManager().isReady()) {
                mNGRewardVideoAd.showRewardVideoAd(activity);
            }
        }
    }


    /**
     * 是否是横屏
     *
     * @return true 横屏 , false 竖屏
     */
    private boolean isLandscape(Activity activity) {
        // Only SCREEN_ORIENTATION_LANDSCAPE counts as landscape. Sensor, reverse or user landscape
        // values, and unspecified orientation, all fall through to portrait.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) // 横屏
        {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void channelLogin(final Activity activity, final IQcCallback iCallback, final IQcCallback logoutCallback) {
        try {
            // Login finishes in the subscribed login handlers, which report the sid or -1 through
            // mLoginUnionCallBack. Only the not-initialised case answers iCallback directly.
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            iCallback.callback(-1, null);
        }
        mLoginUnionCallBack = iCallback;
        mLogoutUnionCallBack = logoutCallback;


    }

    @Override
    protected void channelLogout(Activity activity) {
        Log.e("tag", "channelLogout 渠道exit" );
        try {
            // Exceptions are swallowed, so a failed exit request has no visible effect on the
            // caller.
            UCGameSdk.defaultSdk().exit(activity,null);
        } catch (AliLackActivityException | AliNotInitException e) {
        }
    }

    @Override
    protected void channelOnLoginRsp(Activity activity, String data) {

    }

    /**
     * Only the five UC order fields in payData reach the SDK; every other argument is ignored. The
     * values are expected to be prepared elsewhere, including the sign.
     */
    @Override
    protected void channelBuy(Activity activity, Map<String, String> payData, int totalCharge,
                              String productId, String productName, int productAmount, String productDesc,
                              String roleId, String roleName, String roleLevel, String vipLevel,
                              String serverName, String serverId, String unionName, int balance, String asyncCallbackUrl,
                              String extend, IQcCallback iCallBack) {
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("amount", payData.get("amount"));
        sdkParams.put("cpOrderId", payData.get("cpOrderId"));                //CP订单号
        sdkParams.put("accountId", payData.get("accountId"));
        sdkParams.put("signType", payData.get("signType"));                  //签名算法
        sdkParams.put("sign", payData.get("sign"));    //签名

        try {
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (AliLackActivityException e) {
            Log.e("tag", "支付异常AliLackActivityException：" + e.toString());
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            Log.e("tag", "支付异常AliNotInitException：" + e.toString());
            // Only the not-initialised failure is reported to the caller. A missing Activity is
            // just logged, and the caller waits for a pay event that may never come.
            iCallBack.callback(-1, null);
        }
        mPayUnionCallBack = iCallBack;

    }


    @Override
    protected void channelPostEvent(Activity activity, String eventName, Map<String, Object> eventParams) {

        //upRoleData
        SDKParams params = new SDKParams();
        params.put("roleId", SmallManager.getInstance().getRoleId());                    //角色Id
        params.put("roleLevel", SmallManager.getInstance().getRoleLevel()); //角色等级
        params.put("roleName", SmallManager.getInstance().getRoleName());                //角色名称
        params.put("roleCTime", "");
        params.put("zoneId", SmallManager.getInstance().getServerId());                  //服务器id
        // zoneName is filled with the server id, as is zoneId.
        params.put("zoneName", SmallManager.getInstance().getServerId());            //区服名称
        try {
            UCGameSdk.defaultSdk().submitRoleData(activity, params);
        } catch (IllegalArgumentException | AliNotInitException | AliLackActivityException e) {
        }
    }

    @Override
    protected void channelExit(Activity activity, IQcCallback iCallBack) {
        Log.e("tag", "渠道exit");
        try {
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException | AliNotInitException e) {
        }
        // Exit completes in receiver's exit handler, which logs out and ends the process with
        // System.exit(0), so iCallBack is stored but not called there.
        mExitUnionCallBack = iCallBack;
    }

    @Override
    protected String getPayExtra() {
        return null;
    }

    @Override
    protected void channelOnCreate(Activity activity, Bundle savedInstanceState) {
        // Registration must happen before init or login results can arrive, because those results
        // are only delivered to this receiver.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    @Override
    protected void channelOnDestroy(Activity activity) {
        // The same instance is unregistered before the field is cleared, so the SDK releases
        // exactly the object it registered.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        receiver = null;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // The loaded ad's mediation resources are released here; both checks are needed because
        // the ad may never have loaded.
        if (mNGRewardVideoAd != null && mNGRewardVideoAd.getMediationManager() != null) {
            mNGRewardVideoAd.getMediationManager().destroy();
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.e("tag", "物理返回键监听");
        try {
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
            // Unlike channelExit, exit failures here are rethrown unchecked and propagate to the
            // back-key caller.
            throw new RuntimeException(e);
        } catch (AliNotInitException e) {
            Log.e("tag", "调用uc退出异常：" + e.toString());
            throw new RuntimeException(e);
        }
    }

    SDKEventReceiver receiver = new SDKEventReceiver() {
        //初始化事件回调
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.e("tag", "sdk初始化成功");
            mInitUnionCallBack.callback(0, new JSONObject());
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            Log.e("tag", "sdk初始化失败");
            LogUtil.e(msg);
            mInitUnionCallBack.callback(-1, new JSONObject());
        }

        //登陆回调
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.e("tag", "sdk登录成功：" + sid);
            Map<String, Object> map = new HashMap<>();
            map.put("sid", sid);
            // The session id goes to the caller as JSON under the key "sid", e.g. {"sid":"abc"}.
            mLoginUnionCallBack.callback(0, new JSONObject(map));
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            mLoginUnionCallBack.callback(-1, null);
        }

        //登出回调
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            mLogoutUnionCallBack.callback(0, null);
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            mLogoutUnionCallBack.callback(-1, null);

        }

        //退出事件监听
        @Subscribe(event = 15)
        private void onExit(String msg) {
            Log.e("tag", "===sdk退出成功===");
            try {
                if (mActivity != null)
                    UCGameSdk.defaultSdk().logout(mActivity, null);
            } catch (AliNotInitException | AliLackActivityException e) {
            }
            // Ends the whole process after the logout attempt, so nothing after the exit event
            // runs.
            System.exit(0);
        }


        //支付事件
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo order) {
            Log.e("tag", "支付创建订单成功回调");
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo order) {
            Log.e("tag", "用户取消支付退出回调");
            // Cancelling payment reports -1; no handler shown here reports a successful payment.
            mPayUnionCallBack.callback(-1, null);
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
        }
    };
}
