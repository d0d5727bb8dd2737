/*
 * Connects a game to several SDK singletons: QdSDK for start-up, payment, order repair and
 * lifecycle, INAPI for login, QcAdApi for ads, and an optional QcMediaApi for attribution events.
 * Start-up runs in a fixed order. applicationCreate resolves the media API and channel id. init
 * shows a first-run guide dialog when needed and calls initGameV2, which registers the repair
 * listener and then requests or skips permissions. Only after that does sdkInit call QdSDK.init
 * and, depending on its reply, show update or notice dialogs before starting ads and media and
 * answering the caller. The methods share the cached media API, the repair listener, lazily built
 * dialogs, a per-show ad click flag and the last download URL; onDestroy clears the dialogs.
 */
package com.qc.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcsmallsdk.ad.AdCallback;
import com.qc.qcsmallsdk.QcAdApi;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.channel.Callable;
import com.qc.qcloginsdk.dialog.GuideDialog;
import com.qc.qcloginsdk.dialog.NoticeDialog;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcMediaApi;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.channel.BaseChannel;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.sdk.QdSDK;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.OnRepairOrderListener;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.SysTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each overridden BaseChannel hook either forwards to the SDK singletons or turns their result
 * codes into the codes the game receives through IQcCallback, for example 0 for success and -1 for
 * failure.
 */
public class ChannelApi extends BaseChannel {

    /**
     * The dialog fields are built on first use and reused until onDestroy dismisses them and sets
     * them to null.
     */
    private NoticeDialog noticeDialog;
    private com.qc.qcloginsdk.dialog.UpdateDialog updateDialog;
    private GuideDialog guideDialog;
    /**
     * Set by getMediaApi and possibly null, so every use below checks it before calling.
     */
    private QcMediaApi mediaApi;
    /**
     * Repair results reach the game only if this listener was set by setOnRepairListener before a
     * repair arrives; a later call replaces the earlier listener.
     */
    private IQcCallback onRepairListener;

    /**
     * Keeps a rewarded video click from being logged more than once per show; the close code (201)
     * and -1 reset it.
     */
    private boolean isClicked = false;
    /**
     * Written by each successful init reply from "upDownloadUrl" and read when the update dialog's
     * download choice is clicked, so a later reply changes which link is opened.
     */
    private String downloadUrl = "";

    @Override
    public void applicationCreate(Context context) {
        // The channel id from the media API replaces the one in QcSdkInfo only when the media API
        // exists and returns non-empty text.
        mediaApi = getMediaApi(context);
        if (mediaApi != null) {
            String channelId = mediaApi.getChannel(context);
            if (!TextUtils.isEmpty(channelId)) {
                QcSdkInfo.setChannelId(channelId);
            }
        }
        // The push module is looked up by name, so a missing class or missing init(Context) method
        // ends in the empty catch and push set-up is simply skipped.
        try {
            Class<?> push = Class.forName("com.qc.push.QcPushUtils");
            push.getMethod("init", Context.class).invoke(null, context);
        } catch (ReflectiveOperationException e) {

        }
    }


    @Override
    public void init(Activity activity, IQcCallback iCallBack) {
        // SharePreUtils is initialised with this activity before the "firstInit" flag is read. The
        // flag is written only from the guide dialog's callback, so leaving before answering shows
        // the guide again on the next init.
        SharePreUtils.init(activity);
        if (!SharePreUtils.getBoolean("firstInit")) {//是否弹过初次弹窗
            if (guideDialog == null) {
                guideDialog = new GuideDialog(activity);
            }
            guideDialog.show(new Callable() {
                @Override
                public void call(Object result) {
                    SharePreUtils.putBoolean("firstInit", true);
                    // Any answer other than "not_use" asks for permissions, unless the SDK type
                    // parses to 1, which forces the no-permission path.
                    boolean needRequestAuthority = !result.equals("not_use");//不使用则不申请权限
                    if (Integer.parseInt(QcSdkInfo.getSdkType()) == 1) {//sdkType 为 1 时不申请权限
                        needRequestAuthority = false;
                    }
                    initGameV2(activity, iCallBack, needRequestAuthority);
                }
            });
        } else {
            // Once the guide has been answered, later starts skip both the guide and the
            // permission request.
            initGameV2(activity, iCallBack, false);
        }
    }


    /**
     * 注册补单监听，按需申请权限后再初始化 sdk
     */
    private void initGameV2(Activity activity, IQcCallback iCallBack, boolean needRequestAuthority) {
        // QdSDK's application set-up runs with the application context before the repair listener
        // is registered and before permissions or QdSDK.init are started.
        QdSDK.getInstance().applicationCreate(activity.getApplicationContext());
        // the SDK's settings (question page, agreements) that the float menu reads
        DataUtils.getSDKConfig(activity.getApplicationContext());
        // The repair listener is registered before any permission request or init call is made.
        QdSDK.getInstance().setOnRepairListener(new OnRepairOrderListener() {
            @Override
            public void onRepair(int state, String msg, List<RepairOrderEntity> list) {
                // State 2 carries repaired orders. For each order, the pay_oid, pay_cp_oid,
                // pay_pid and money values go to the game with code 0, a media purchase may be
                // reported, and the order is confirmed with sendProduct. State 1 is only logged,
                // and any other state is ignored.
                if (state == 2) {//补单回调
                    Log.v("MainActivity", "补单成功");
                    for (int i = 0; i < list.size(); i++) {
                        String payOId = list.get(i).getOId();
                        String payCpOId = list.get(i).getCpOId();
                        String productId = list.get(i).getProductId();
                        JSONObject jsonObject = new JSONObject();
                        // If the money text is not an integer, parseInt throws before any put. The
                        // game then receives an empty JSON object, and money stays 0 for the media
                        // check and for sendProduct.
                        int money = 0;
                        try {
                            money = Integer.parseInt(list.get(i).getMoney());
                            jsonObject.put("pay_oid", payOId);
                            jsonObject.put("pay_cp_oid", payCpOId);
                            jsonObject.put("pay_pid", productId);
                            jsonObject.put("money", money);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (onRepairListener != null) {
                            onRepairListener.callback(0, jsonObject);
                        }
                        // The media purchase is reported only when MediaFilter.isReport accepts
                        // the amount. It is sent with an empty product name and a count of 1.
                        if (mediaApi != null && MediaFilter.isReport(money)) {
                            mediaApi.onPurchase(activity, "", productId, 1, "", money);
                        }
                        // The order is confirmed whether or not the game registered a repair
                        // listener.
                        QdSDK.getInstance().sendProduct(activity, payOId, money);
                    }
                } else if (state == 1) {
                    Log.v("MainActivity", "补单失败 " + msg);
                }
            }
        });


        // On this path the permission call gets an empty list and its result code is not checked,
        // so sdkInit runs whatever code comes back.
        if (!needRequestAuthority) {//不需要申请权限
            Log.d("ChannelApiBN", "不需要申请权限，直接初始化");
            QdSDK.getInstance().fakeOnRequestRunPermission(activity, new ArrayList<String>(), new ICallBack() {
                @Override
                public void result(int code, JSONObject jsonObject) {
                    sdkInit(activity, iCallBack);
                }
            });

        } else {
            Log.d("ChannelApiBN", "需要申请权限后，再初始化");
            // Code 1 continues to sdkInit and code 0 answers the caller with -1 and null. Any
            // other code leaves the caller without a reply.
            QdSDK.getInstance().onRequestRunPermission(activity, new ArrayList<String>(), new ICallBack() {
                @Override
                public void result(int code, JSONObject _message) {
                    if (code == 1) {
                        Log.d("ChannelApiBN", "申请完成，开始初始化");
                        sdkInit(activity, iCallBack);
                    } else if (code == 0) {
                        //用户拒绝了权限申请
                        if (iCallBack != null) {
                            iCallBack.callback(-1, null);
                        }
                        Log.v("MainActivity", "申请权限失败");
                    }
                }
            });
        }

    }

    private void sdkInit(Activity activity, IQcCallback iCallBack) {
        // "gameVersion", taken from SysTools.getCurVersion, is the only init parameter.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameVersion", SysTools.getCurVersion(activity));
        QdSDK.getInstance().init(activity, params, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObj) {
                // Code 1 is success. msgData gives the game the uid and msg, and the optional
                // fields control the update and notice dialogs.
                if (code == 1) {
                    JSONObject msgData = new JSONObject();
                    String notice = "";
                    String downloadContent = "";
                    String versionCode = "";
                    if (jsonObj != null) {
                        LogUtil.e(jsonObj.toString());
                        // msg, uid, is_pad and app_id are read with getString/getInt, which throw
                        // when a key is missing, and all four are read before the optional keys.
                        // One missing required key therefore leaves msgData empty, notice and
                        // version empty, and downloadUrl unchanged.
                        try {
                            String msg = jsonObj.getString("msg");
                            String uid = jsonObj.getString("uid");
                            int is_pad = jsonObj.getInt("is_pad");
                            String app_id = jsonObj.getString("app_id");
                            notice = jsonObj.optString("notice", "");
                            versionCode = jsonObj.optString("upVersion", "");
                            downloadUrl = jsonObj.optString("upDownloadUrl", "");
                            downloadContent = jsonObj.optString("upContent", "");
                            msgData.put("uid", uid);
                            msgData.put("msg", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The update dialog appears only when upVersion is integer text greater than
                    // the installed version code. For example, installed 5 with upVersion "7"
                    // shows it, while "5" does not.
                    if (!TextUtils.isEmpty(versionCode) && SysTools.getVersionCode(activity) < Integer.parseInt(versionCode)) {
                        if (updateDialog == null) {
                            // The URL and content given to the constructor come from whichever
                            // reply built the dialog first, but the click handler below reads the
                            // current downloadUrl field.
                            updateDialog = new com.qc.qcloginsdk.dialog.UpdateDialog(downloadUrl, downloadContent, activity);
                        }
                        updateDialog.show(new Callable() {
                            @Override
                            public void call(Object value) {
                                // Both choices end the process with System.exit(0). "download"
                                // first opens the URL in a viewer as a new task.
                                if (value.equals("download")) {
                                    Uri downLoadUri = Uri.parse(downloadUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, downLoadUri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                                System.exit(0);
                            }
                        });
                    }

                    // The code below runs as soon as show returns. With a notice, starting ads and
                    // media and answering the caller waits for the notice callback; without one,
                    // it happens at once.
                    if (!TextUtils.isEmpty(notice)) {
                        if (noticeDialog == null) {
                            noticeDialog = new NoticeDialog(activity);
                        }
                        noticeDialog.show(notice, new Callable() {
                            @Override
                            public void call(Object value) {
                                // Ads are initialised first, then media, and the media user id
                                // comes from SmallManager's uid.
                                QcAdApi.init(activity);
                                if (mediaApi != null) {
                                    mediaApi.init(activity);
                                    mediaApi.setUserUniqueId(activity, SmallManager.getInstance().getUid());
                                }
                                if (iCallBack != null) {
                                    iCallBack.callback(0, msgData);
                                }
                            }
                        });
                    } else {
                        QcAdApi.init(activity);
                        if (mediaApi != null) {
                            mediaApi.init(activity);
                            mediaApi.setUserUniqueId(activity, SmallManager.getInstance().getUid());
                        }
                        if (iCallBack != null) {
                            iCallBack.callback(0, msgData);
                        }
                    }

                } else {
                    // On failure the caller gets -1, with a JSON object holding only "msg" if the
                    // reply has one, or null otherwise.
                    if (iCallBack != null) {
                        JSONObject msgData = null;
                        if (jsonObj != null) {
                            try {
                                String msg = jsonObj.getString("msg");
                                msgData = new JSONObject();
                                msgData.put("msg", msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        iCallBack.callback(-1, msgData);
                    }
                }

            }
        });
    }


    /**
     * Runs the same registration and init handling as initGameV2 inline, but always requests
     * permissions and does not load the SDK config.
     */
    private void initGame(final Activity activity, IQcCallback iCallBack) {
        QdSDK.getInstance().applicationCreate(activity.getApplicationContext());
        QdSDK.getInstance().setOnRepairListener(new OnRepairOrderListener() {
            @Override
            public void onRepair(int state, String msg, List<RepairOrderEntity> list) {
                if (state == 2) {//补单回调
                    Log.v("MainActivity", "补单成功");
                    for (int i = 0; i < list.size(); i++) {
                        String payOId = list.get(i).getOId();
                        String payCpOId = list.get(i).getCpOId();
                        String productId = list.get(i).getProductId();
                        JSONObject jsonObject = new JSONObject();
                        int money = 0;
                        try {
                            money = Integer.parseInt(list.get(i).getMoney());
                            jsonObject.put("pay_oid", payOId);
                            jsonObject.put("pay_cp_oid", payCpOId);
                            jsonObject.put("pay_pid", productId);
                            jsonObject.put("money", money);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (onRepairListener != null) {
                            onRepairListener.callback(0, jsonObject);
                        }
                        if (mediaApi != null && MediaFilter.isReport(money)) {
                            mediaApi.onPurchase(activity, "", productId, 1, "", money);
                        }
                        QdSDK.getInstance().sendProduct(activity, payOId, money);
                    }
                } else if (state == 1) {
                    Log.v("MainActivity", "补单失败 " + msg);
                }
            }
        });
        // Only code 1 goes on to QdSDK.init. Code 0 answers -1, and any other code gets no reply.
        QdSDK.getInstance().onRequestRunPermission(activity, new ArrayList<String>(), new ICallBack() {
            @Override
            public void result(int code, JSONObject _message) {
                if (code == 1) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("gameVersion", SysTools.getCurVersion(activity));
                    QdSDK.getInstance().init(activity, params, new ICallBack() {
                        @Override
                        public void result(int code, JSONObject jsonObj) {
                            // The success and failure handling here matches sdkInit step for step.
                            if (code == 1) {
                                JSONObject msgData = new JSONObject();
                                String notice = "";
                                String downloadContent = "";
                                String versionCode = "";
                                if (jsonObj != null) {
                                    LogUtil.e(jsonObj.toString());
                                    try {
                                        String msg = jsonObj.getString("msg");
                                        String uid = jsonObj.getString("uid");
                                        int is_pad = jsonObj.getInt("is_pad");
                                        String app_id = jsonObj.getString("app_id");
                                        notice = jsonObj.optString("notice", "");
                                        versionCode = jsonObj.optString("upVersion", "");
                                        downloadUrl = jsonObj.optString("upDownloadUrl", "");
                                        downloadContent = jsonObj.optString("upContent", "");
                                        msgData.put("uid", uid);
                                        msgData.put("msg", msg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (!TextUtils.isEmpty(versionCode) && SysTools.getVersionCode(activity) < Integer.parseInt(versionCode)) {
                                    if (updateDialog == null) {
                                        updateDialog = new com.qc.qcloginsdk.dialog.UpdateDialog(downloadUrl, downloadContent, activity);
                                    }
                                    updateDialog.show(new Callable() {
                                        @Override
                                        public void call(Object value) {
                                            if (value.equals("download")) {
                                                Uri downLoadUri = Uri.parse(downloadUrl);
                                                Intent intent = new Intent(Intent.ACTION_VIEW, downLoadUri);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                activity.startActivity(intent);
                                            }
                                            System.exit(0);
                                        }
                                    });
                                }

                                if (!TextUtils.isEmpty(notice)) {
                                    if (noticeDialog == null) {
                                        noticeDialog = new NoticeDialog(activity);
                                    }
                                    noticeDialog.show(notice, new Callable() {
                                        @Override
                                        public void call(Object value) {
                                            QcAdApi.init(activity);
                                            if (mediaApi != null) {
                                                mediaApi.init(activity);
                                                mediaApi.setUserUniqueId(activity, SmallManager.getInstance().getUid());
                                            }
                                            if (iCallBack != null) {
                                                iCallBack.callback(0, msgData);
                                            }
                                        }
                                    });
                                } else {
                                    QcAdApi.init(activity);
                                    if (mediaApi != null) {
                                        mediaApi.init(activity);
                                        mediaApi.setUserUniqueId(activity, SmallManager.getInstance().getUid());
                                    }
                                    if (iCallBack != null) {
                                        iCallBack.callback(0, msgData);
                                    }
                                }

                            } else {
                                if (iCallBack != null) {
                                    JSONObject msgData = null;
                                    if (jsonObj != null) {
                                        try {
                                            String msg = jsonObj.getString("msg");
                                            msgData = new JSONObject();
                                            msgData.put("msg", msg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    iCallBack.callback(-1, msgData);
                                }
                            }

                        }
                    });
                } else if (code == 0) {
                    //用户拒绝了权限申请
                    if (iCallBack != null) {
                        iCallBack.callback(-1, null);
                    }
                    Log.v("MainActivity", "申请权限失败");
                }
            }
        });
    }


    @Override
    public void loadRewardVideoAd(Activity activity, String unitId, String extra, IQcCallback iCallBack) {
        // Each load result is logged through dealAdLog and then passed on unchanged. iCallBack is
        // called without a null check, so the caller must supply one.
        QcAdApi.loadRewardVideoAd(activity, unitId, extra, new AdCallback() {
            @Override
            public void callback(int code, JSONObject msgData) {
                dealAdLog(activity, code, msgData);
                iCallBack.callback(code, msgData);
            }
        });
    }

    @Override
    public void showRewardVideoAd(Activity activity, String unitId, String placementId, IQcCallback iCallBack) {
        QcAdApi.showRewardVideoAd(activity, unitId, placementId, new AdCallback() {
            @Override
            public void callback(int code, JSONObject msgData) {
                // Close (201) and -1 reset the click flag without logging. A click (202) is logged
                // only for the first click of a show, and every other code is logged.
                if (code == 201) {// 关闭
                    isClicked = false;
                } else if (code == -1) {
                    isClicked = false;
                } else if (code == 202) {//点击
                    if (!isClicked) {
                        dealAdLog(activity, code, msgData);
                        isClicked = true;
                    }
                } else {
                    dealAdLog(activity, code, msgData);
                }
                // Code 204 also tells the media API about the reward. For RewardedVideo, dealAdLog
                // records the same code as kind 2.
                if (code == 204 && mediaApi != null) {
                    mediaApi.onAdReward(activity);
                }
                // Every code, logged or not, reaches the game.
                iCallBack.callback(code, msgData);
            }
        });
    }


    @Override
    public void loadInfoNativeAd(Activity activity, String unitId, String extra, int width, int height, IQcCallback iCallBack) {
        // Info stream load and show results follow the same log-then-forward pattern as the other
        // ad types.
        QcAdApi.loadInfoStreamAd(activity, unitId, extra, width, height, new AdCallback() {
            @Override
            public void callback(int code, JSONObject msgData) {
                dealAdLog(activity, code, msgData);
                iCallBack.callback(code, msgData);
            }
        });
    }

    @Override
    public void showInfoNativeAd(Activity activity, String unitId, String placementId, int width, int height, int rate, int position, IQcCallback iCallBack) {
        QcAdApi.showInfoStreamAd(activity, unitId, placementId, width, height, rate, position, new AdCallback() {
            @Override
            public void callback(int code, JSONObject msgData) {
                dealAdLog(activity, code, msgData);
                iCallBack.callback(code, msgData);
            }
        });
    }

    @Override
    public void closeInfoStreamAd(Activity activity) {
        // Closing takes no callback and returns no result.
        QcAdApi.closeInfoStreamAd(activity);
    }

    @Override
    public void loadInterstitialAd(Activity activity, String unitId, String extra, IQcCallback iCallBack) {
        QcAdApi.loadInterstitialAd(activity, unitId, extra, new AdCallback() {
            @Override
            public void callback(int code, JSONObject msgData) {
                dealAdLog(activity, code, msgData);
                iCallBack.callback(code, msgData);
            }
        });
    }

    @Override
    public void showInterstitialAd(Activity activity, String unitId, String placementId, IQcCallback iCallBack) {
        QcAdApi.showInterstitialAd(activity, unitId, placementId, new AdCallback() {
            @Override
            public void callback(int code, JSONObject msgData) {
                dealAdLog(activity, code, msgData);
                iCallBack.callback(code, msgData);
            }
        });
    }


    @Override
    public void login(Activity activity, IQcCallback iCallback, IQcCallback callable ) {
        // The "showLoginDialog" tracking upload goes out before the login UI is requested.
        new LogModel().uploadTracking(activity,"showLoginDialog");
        Log.d("LrsmallAPI", "INAPI.getInstance().login" );
        // INAPI takes two callbacks. The first carries the login result, and the second is passed
        // unchanged to the callable argument.
        INAPI.getInstance().login(activity, new ICallback() {
                    @Override
                    public void callback(final int code, JSONObject msgData) {
                        // Code 0 is success. Any other code gives the game -1 and null.
                        if (code == 0) {
                            String type = "";
                            String notice = msgData != null ? msgData.optString("notice", "") : "";
                            long lastTime = 0;
                            // The notice expiry defaults to 600 seconds when the reply has no
                            // "expire_in".
                            long expire = 600;
                            if (msgData != null) {
                                expire = msgData.optLong("expire_in", 600);
                                type = msgData.optString("type", "");
                            }

                            // Only a login of type "regist" is reported to the media API as a
                            // registration.
                            if (type.equals("regist")) {
                                if (mediaApi != null) {
                                    mediaApi.onRegister(activity);
                                }
                            }

                            JSONObject resObj = new JSONObject();
                            try {
                                // openId, authCode and appId are read in that order, and a missing
                                // key stops the copy. For example, a missing authCode leaves
                                // resObj holding only openId.
                                resObj.put("openId", msgData.getString("openId"));
                                resObj.put("authCode", msgData.getString("authCode"));
                                resObj.put("appId", msgData.getString("appId"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (TextUtils.isEmpty(notice)) {
                                iCallback.callback(code, resObj);
                            } else {
                                // The time the notice is shown is recorded in whole seconds. When
                                // the notice is dismissed more than expire seconds later, the
                                // login is reported as -1. With lastTime 1000 and expire 600,
                                // closing at 1600 succeeds and closing at 1601 fails.
                                lastTime = System.currentTimeMillis() / 1000;
                                if (noticeDialog == null) {
                                    noticeDialog = new NoticeDialog(activity);
                                }

                                long finalLastTime = lastTime;
                                long expire_in = expire;
                                noticeDialog.show(notice, new Callable() {
                                    @Override
                                    public void call(Object value) {
                                        if (System.currentTimeMillis() / 1000 - finalLastTime > expire_in) {
                                            iCallback.callback(-1, null);
                                        } else {
                                            iCallback.callback(code, resObj);
                                        }
                                    }
                                });
                            }
                        } else {
                            iCallback.callback(-1, null);
                        }
                    }
                },
                new ICallback() {
                    @Override
                    public void callback(int code, JSONObject msgData) {
                        callable.callback(code, msgData);
                    }
                }
        );
    }
    @Override
    public void onLoginRsp(Activity activity, String rsp) {
        INAPI.getInstance().onLoginRsp(activity, rsp);

        //推送数据上报
        try {
            // The lookup only checks that the push class is present; the push upload runs only
            // when it is, and a missing class skips the upload.
            Class<?>  push = Class.forName("com.qc.push.QcPushUtils");
            new LogModel().uploadPush(activity);
        } catch (ClassNotFoundException e) {

        }


    }

    @Override
    public void logout(Activity activity) {
        INAPI.getInstance().logout(activity);
    }

    @Override
    public void setOnRepairListener(Activity activity, IQcCallback iCallBack) {
        // The listener is only stored here. It is used by the repair callback registered during
        // init.
        onRepairListener = iCallBack;
    }

    /**
     * Ad callback codes map to upload kinds: 202 to 3, 205 to 4, and 207 to 1. A completion code
     * that depends on the ad type maps to 2: 204 for RewardedVideo, 201 for Interstitial and 203
     * for Native. The two chains check different codes, so one callback causes at most one upload.
     * A missing field throws JSONException, which is caught, and nothing is uploaded.
     */
    private void dealAdLog(Activity context, int code, JSONObject msg) {
        try {
            if (code == 202) {
                new LogModel().uploadAd(context, 3, msg.getInt("platform"), msg.getString("type"), msg.getString("code_id"), msg.getString("placement_id"), msg.getString("unit_id"));
            } else if (code == 205) {
                new LogModel().uploadAd(context, 4, msg.getInt("platform"), msg.getString("type"), msg.getString("code_id"), msg.getString("placement_id"), msg.getString("unit_id"));
            } else if (code == 207) {
                new LogModel().uploadAd(context, 1, msg.getInt("platform"), msg.getString("type"), msg.getString("code_id"), msg.getString("placement_id"), msg.getString("unit_id"));
            }
            if (msg.getString("type").equals("RewardedVideo") && code == 204) {
                new LogModel().uploadAd(context, 2, msg.getInt("platform"), msg.getString("type"), msg.getString("code_id"), msg.getString("placement_id"), msg.getString("unit_id"));
            } else if (msg.getString("type").equals("Interstitial") && code == 201) {
                new LogModel().uploadAd(context, 2, msg.getInt("platform"), msg.getString("type"), msg.getString("code_id"), msg.getString("placement_id"), msg.getString("unit_id"));
            } else if (msg.getString("type").equals("Native") && code == 203) {
                new LogModel().uploadAd(context, 2, msg.getInt("platform"), msg.getString("type"), msg.getString("code_id"), msg.getString("placement_id"), msg.getString("unit_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void buy(Activity activity, String outTradeNo, int totalFee, String productId, String productName, int productCount, String subject, String roleId, String roleName, String roleLevel, String vipLevel, String serverName, String serverId, String unionName, int banlance, String asyncCallbackUrl, String extend, IQcCallback iCallBack) {
        Log.d("ChannelApi", "buy 来了一次");

        // totalFee is sent as its decimal text, for example 600 becomes "600".
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCpOrderID(outTradeNo);
        payOrderInfo.setProductName(productName);
        payOrderInfo.setProductID(productId);

        payOrderInfo.setAmount(totalFee + "");
        payOrderInfo.setRoleID(roleId);
        payOrderInfo.setRoleName(roleName);
        payOrderInfo.setServerID(serverId);
        payOrderInfo.setServerName(serverName);
        payOrderInfo.setProductCount("1");//default
        payOrderInfo.setDesc(subject);
        payOrderInfo.setNotifyUrl(asyncCallbackUrl);
        payOrderInfo.setExtend(extend);
        try {
            // Both levels share one try block, so a non-numeric roleLevel also leaves vipLevel
            // unset.
            payOrderInfo.setRoleLevel(Integer.parseInt(roleLevel));
            payOrderInfo.setVipLevel(Integer.parseInt(vipLevel));
        } catch (Exception e) {
            e.printStackTrace();
        }
        QdSDK.getInstance().buy(activity, payOrderInfo, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                // QdSDK codes map to game codes: 2 gives 0 with the SDK JSON, 1 shows the message
                // as a toast and gives -1, 4 gives 102, 8 gives -1, and 10 gives 103. Any other
                // code gets no reply.
                if (code == 2) {//支付成功
                    Log.v("MainActivity", "bn buy 支付成功");
                    Log.v("MainActivity", " QdSDK.getInstance().buy 支付成功");

                    String payOid = jsonObject.optString("pay_oid");
                    String payCpOid = jsonObject.optString("pay_cp_oid");
                    String productId = jsonObject.optString("pay_pid");
                    String money = jsonObject.optString("money");
                    // A success without pay_oid is not reported to the game, the media API or
                    // sendProduct. Otherwise money is parsed as an integer before the game is
                    // told.
                    if (!TextUtils.isEmpty(payOid)) {
                        int price = Integer.parseInt(money);
                        if (iCallBack != null) {
                            iCallBack.callback(0, jsonObject);
                        }
                        if (mediaApi != null && MediaFilter.isReport(price)) {
                            mediaApi.onPurchase(activity, productName, productId, 1, "", price);
                        }
                        // The payment is confirmed after the game and the media API have been
                        // informed.
                        QdSDK.getInstance().sendProduct(activity, payOid, price);
                    }

                } else if (code == 1) {//支付失败
                    String msg = jsonObject.optString("msg");
                    Log.d("MainActivity", "bn buy 支付失败");
                    ToastUtils.show(activity, msg);
                    if (iCallBack != null) {
                        iCallBack.callback(-1, null);
                    }
                } else if (code == 4) {//支付取消
                    Log.d("MainActivity", "bn buy 支付取消" + jsonObject);
                    if (iCallBack != null) {
                        iCallBack.callback(102, null);
                    }
                } else if (code == 8) {//支付未知
                    Log.d("MainActivity", "bn buy 支付未知");
                    Log.v("MainActivity", "支付未知" + jsonObject);
                    if (iCallBack != null) {
                        iCallBack.callback(-1, null);
                    }
                } else if (code == 10) {//支付完成
                    Log.v("MainActivity", "支付完成" + jsonObject);
                    if (iCallBack != null) {
                        iCallBack.callback(103, null);
                    }
                }
            }
        });

    }


    @Override
    public void postEvent(Activity activity, String event, String value) {
        Map<String, Object> postEvent = new HashMap<>();
        // An empty or null value sends an empty map instead of a "value" entry.
        if (!TextUtils.isEmpty(value)) {
            postEvent.put("value", value);
        }
        postEvent(activity, event, postEvent);
    }

    @Override
    public void postEvent(Activity activity, String event, Map<String, Object> params) {
        // Every event is uploaded as a game event. Role and server events are also uploaded as
        // server data, the four login and real-name events as tracking, and all of them are passed
        // to the media API as JSON.
        LogModel model = new LogModel();
        model.uploadGame(activity, event, params);
        switch (event) {
            case "roleInfo":
            case "enterServer":
            case "roleLogin":
            case "createRole":
                model.uploadServer(activity, event, params);
                break;
            case "clickRegistBtn":
            case "realnameFinish":
            case "showLoginDialog":
            case "showRealnameDialog":
                model.uploadTracking(activity, event);
                break;
        }
        if (mediaApi != null) {
            mediaApi.onLogEvent(activity, event, new JSONObject(params));
        }
    }

    @Override
    public void exit(final Activity activity, final IQcCallback iCallBack) {
        QdSDK.getInstance().exit(activity, new ICallBack() {
            @Override
            public void result(int code, JSONObject msg) {
                // Code 1 from the SDK exit flow becomes 0 for the game, and any other code becomes
                // 100.
                if (code == 1) {
                    if (iCallBack != null) {
                        iCallBack.callback(0, null);
                    }
                } else {
                    if (iCallBack != null) {
                        iCallBack.callback(100, null);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle bunlde) {
        QdSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // Pause reaches QdSDK, login, ads and then media; resume uses a slightly different order
        // with ads before login.
        QdSDK.getInstance().onPause(activity);
        INAPI.getInstance().onPause(activity);
        QcAdApi.onPause(activity);
        if (mediaApi != null) {
            mediaApi.onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        QdSDK.getInstance().onResume(activity);
        QcAdApi.onResume(activity);
        INAPI.getInstance().onResume(activity);
        if (mediaApi != null) {
            mediaApi.onResume(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {

        QdSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // QdSDK is told first. The dialogs are then cleared before login and ads are torn down.
        QdSDK.getInstance().onDestroy(activity);

        // Dialogs are dismissed and their fields cleared, so a later show builds new
        // instances for the current activity.
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }
        INAPI.getInstance().onDestory(activity);
        QcAdApi.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        QdSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        QdSDK.getInstance().onStart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        QdSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        QdSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        QdSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean windowFocus) {
        QdSDK.getInstance().onWindowFocusChanged(activity, windowFocus);
    }

    /**
     * Back press, configuration change and state saving are no-ops and are not passed on to any
     * SDK.
     */
    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bunlde) {

    }

    /**
     * Returns the cached instance and calls MediaFactory only while it is null, so a null from the
     * factory means the next call tries again.
     */
    public QcMediaApi getMediaApi(Context context) {
        if (mediaApi == null) {
            mediaApi = MediaFactory.createMediaApi();
        }
        return mediaApi;
    }

    private void showProgress(final Activity activity, final String msg) {
        // ProgressUtil is called directly on the main thread; from any other thread the call is
        // posted to the activity's UI thread.
        if (isMainThread()) {
            ProgressUtil.showTip(activity, msg);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressUtil.showTip(activity, msg);
                }
            });
        }

    }

    private void disMissProgress(final Activity activity) {
        if (isMainThread()) {
            // Dismissing follows the same rule: direct on the main thread, otherwise posted with
            // runOnUiThread.
            ProgressUtil.dismiss();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressUtil.dismiss();
                }
            });
        }
    }

    public boolean isMainThread() {
        // Compares the main Looper's thread with the calling thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void showPrivacyDialog(Activity activity, IQcCallback iCallBack) {
        SharePreUtils.init(activity);
        // This path writes "firstInit" before the user answers, and it shares the flag with init,
        // so afterwards init skips the guide and the permission request. When the flag is already
        // true, no callback is made.
        if (!SharePreUtils.getBoolean("firstInit")) {//是否弹过初次弹窗
            SharePreUtils.putBoolean("firstInit", true);
            // This guide dialog is not stored in guideDialog, so onDestroy does not dismiss it.
            new GuideDialog(activity).show(new Callable() {
                @Override
                public void call(Object result) {
                    // "not_use" is reported as 301 and any other answer as 300.
                    if (result.equals("not_use")) {
                        if (iCallBack != null) {
                            iCallBack.callback(301, null);
                        }
                    } else {
                        if (iCallBack != null) {
                            iCallBack.callback(300, null);
                        }

                    }
                }
            });
        }
    }

}
