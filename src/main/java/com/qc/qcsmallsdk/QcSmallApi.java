/*
 * Static facade that forwards the game's SDK calls to one channel implementation chosen at
 * startup. The no-argument init() loads the implementation named by the application's channel
 * project and must run first. init(activity, callback) then asks that channel to initialise and
 * sets isInit when it reports status 0. Most feature methods throw RuntimeException until both
 * steps have succeeded, and most post their work onto the activity's UI thread and relay the
 * channel's status and JSON data to the caller's callback. Lifecycle hooks need only a loaded
 * channel and do nothing when there is none.
 */
package com.qc.qcsmallsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.qc.qcsmallsdk.inter.ChannelInterface;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.utils.ApplicationUtils;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.UIHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QcSmallApi {
    /**
     * Set to true only when the channel reports status 0 from init(activity, callback). No method
     * here sets it back to false, so a later failed init leaves an earlier success in place.
     */
    private static boolean isInit = false;
    /**
     * Assigned by init() and null until then. The "sdk not init" guards and the lifecycle null
     * checks both test this field.
     */
    private static ChannelInterface channelInterface;

    public static void init() {
        // The channel project is read from the Application held by ApplicationUtils, so
        // ApplicationUtils.init must have run before this call.
        String channelProject = QcSdkInfo.getChannelProject(ApplicationUtils.getApplication());
        channelInterface = ChannelManager.getInstance().loadChannelAPI(channelProject);
        // The loaded channel gets its application-level create hook here, before any
        // activity-level call can reach it.
        channelInterface.applicationCreate(ApplicationUtils.getApplication());
    }

    /**
     * 初始化
     *
     * @param activity activity
     */
    public static void init(final Activity activity, final IQcCallback iCallBack) {
        // Only a loaded channel is required, because isInit is the flag this call establishes.
        if (channelInterface == null) {
            throw new RuntimeException("sdk not init");
        }
        // Off the UI thread the work is queued, so this method can return before the channel is
        // asked to initialise, and the result arrives later through iCallBack.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("tag", "LrSmallApi init");
                channelInterface.init(activity, new IQcCallback() {
                    @Override
                    public void callback(int status, JSONObject data) {
                        // Status 0 counts as success: the channel's data gains app_id and ld from
                        // QcSdkInfo before it reaches the caller.
                        if (status == 0) {
                            isInit = true;
                            try {
                                // A JSONException is only printed, and the success callback still
                                // fires with whatever keys were added.
                                data.put("app_id", QcSdkInfo.getAppId());
                                data.put("ld", QcSdkInfo.getChannelId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtil.e("init data::" + data.toString());
                            iCallBack.callback(0, data);
                        } else {
                            // Every non-zero channel status reaches the caller as -1, so the
                            // channel's own code is lost, while data is passed through unchanged.
                            iCallBack.callback(-1, data);
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置 CP 补单回调
     */
    public static void setOnRepairListener(final Activity activity, final IQcCallback iCallBack) {
        // Unlike the feature methods below, this needs only a loaded channel, not isInit, so the
        // repair listener can be registered before init(activity, callback) has reported success.
        if (channelInterface == null) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelInterface.setOnRepairListener(activity, new IQcCallback() {
                    @Override
                    public void callback(int status, JSONObject data) {
                        iCallBack.callback(status, data);
                    }
                });
            }
        });
    }

    /**
     * 加载激励视频
     *
     * @param activity activity
     */
    public static void loadRewardVideoAd(final Activity activity, final String adId, final String extra, final IQcCallback iCallBack) {
        // Both a loaded channel and a successful init are required. A call made before the init
        // callback reports 0 throws rather than waiting.
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // adId is resolved through QcSdkInfo.getAdCodeId with the type "RewardedVideo",
                // and the status and data from the channel are relayed unchanged.
                channelInterface.loadRewardVideoAd(activity, QcSdkInfo.getAdCodeId(activity, adId, "RewardedVideo"), extra, new IQcCallback() {
                    @Override
                    public void callback(int status, JSONObject data) {
                        iCallBack.callback(status, data);
                    }
                });
            }
        });
    }

    /**
     * 展示激励视频
     *
     * @param activity activity
     */
    public static void showRewardVideoAd(final Activity activity, final String adId, final String extra, final IQcCallback iCallBack) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The show call uses the same lookup arguments as loadRewardVideoAd, so a given
                // adId is resolved the same way for load and show.
                channelInterface.showRewardVideoAd(activity, QcSdkInfo.getAdCodeId(activity, adId, "RewardedVideo"), extra, new IQcCallback() {
                    @Override
                    public void callback(int status, JSONObject data) {
                        iCallBack.callback(status, data);
                    }
                });
            }
        });
    }

    /**
     * 加载信息流广告
     *
     * @param activity activity
     */
    public static void loadInfoNativeAd(final Activity activity, final String adId, final String extra, final int width, final int height, final int unit, final IQcCallback iCallBack) {
        // The same init guard applies, and the lookup type for native ads is "Native".
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Size and unit are packed into an AdPlaceInfo so UIHelper.dealPlaceInfo can
                // adjust them for this activity.
                AdPlaceInfo placeInfo = new AdPlaceInfo().setWidth(width).setHeight(height).setUnit(unit);
                UIHelper.dealPlaceInfo(activity, placeInfo);
                // The channel receives the width and height read back from placeInfo after
                // dealPlaceInfo, not the raw arguments.
                channelInterface.loadInfoNativeAd(activity, QcSdkInfo.getAdCodeId(activity, adId, "Native"), extra, placeInfo.getWidth(), placeInfo.getHeight(),
                        new IQcCallback() {
                            @Override
                            public void callback(int status, JSONObject data) {
                                iCallBack.callback(status, data);
                            }
                        });
            }
        });
    }

    /**
     * 显示信息流广告
     */
    public static void showInfoNativeAd(final Activity activity, final String adId, final String extra, final int width, final int height, final int x, final int y, final int unit,
                                        final IQcCallback iCallBack) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Explicit x and y are added to the place info, and all four values are read back
                // after dealPlaceInfo before being passed to the channel.
                AdPlaceInfo placeInfo = new AdPlaceInfo().setWidth(width).setHeight(height).setX(x).setY(y).setUnit(unit);
                UIHelper.dealPlaceInfo(activity, placeInfo);
                channelInterface.showInfoNativeAd(activity, QcSdkInfo.getAdCodeId(activity, adId, "Native"), extra, placeInfo.getWidth(), placeInfo.getHeight(), placeInfo.getX(), placeInfo.getY(),
                        new IQcCallback() {
                            @Override
                            public void callback(int status, JSONObject data) {
                                iCallBack.callback(status, data);
                            }
                        });
            }
        });
    }

    /**
     * 显示信息流广告
     */
    public static void showInfoNativeAd(final Activity activity, final String adId, final String extra, final int width, final int height, final String horizontal, final String vertical, final int unit,
                                        final IQcCallback iCallBack) {
        // Delegates to the alignment overload with offsetX and offsetY both set to 0.
        showInfoNativeAd(activity, adId, extra, width, height, horizontal, vertical, 0, 0, unit, iCallBack);
    }

    /**
     * 自定义信息流广告显示位置
     */
    public static void showInfoNativeAd(final Activity activity, final String adId, final String extra, final int width, final int height, final String horizontal, final String vertical,
                                        final int offsetX, final int offsetY, final int unit,
                                        final IQcCallback iCallBack) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No x or y is passed in here; the alignment strings and offsets are the only
                // position input given to UIHelper.dealPlaceInfo.
                AdPlaceInfo placeInfo = new AdPlaceInfo().setWidth(width).setHeight(height).setHorizontal(horizontal).setVertical(vertical).setOffsetX(offsetX).setOffsetY(offsetY).setUnit(unit);
                UIHelper.dealPlaceInfo(activity, placeInfo);
                // The channel still receives getX() and getY(), read from placeInfo after
                // dealPlaceInfo, so the position it gets is whatever that step produced from
                // alignment and offsets.
                channelInterface.showInfoNativeAd(activity, QcSdkInfo.getAdCodeId(activity, adId, "Native"), extra, placeInfo.getWidth(), placeInfo.getHeight(), placeInfo.getX(), placeInfo.getY(),
                        new IQcCallback() {
                            @Override
                            public void callback(int status, JSONObject data) {
                                iCallBack.callback(status, data);
                            }
                        });
            }
        });
    }

    /**
     * 关闭信息流广告
     * 传入对应的 activity
     */
    public static void closeInfoStreamAd(final Activity activity) {
        // No ad id or callback is taken, so the caller gets no confirmation from this call.
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelInterface.closeInfoStreamAd(activity);
            }
        });
    }

    /**
     * 加载插屏广告
     *
     * @param activity activity
     */
    public static void loadInterstitialAd(final Activity activity, final String adId, final String extra, final IQcCallback iCallBack) {
        // Interstitial ads resolve adId with the type "Interstitial", and the result is relayed
        // unchanged.
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelInterface.loadInterstitialAd(activity, QcSdkInfo.getAdCodeId(activity, adId, "Interstitial"), extra, new IQcCallback() {
                    @Override
                    public void callback(int status, JSONObject data) {
                        iCallBack.callback(status, data);
                    }
                });
            }
        });
    }

    /**
     * 展示插屏广告
     *
     * @param activity activity
     */
    public static void showInterstitialAd(final Activity activity, final String adId, final String extra, final IQcCallback iCallBack) {
        // Uses the same "Interstitial" lookup as loadInterstitialAd for a matching adId.
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelInterface.showInterstitialAd(activity, QcSdkInfo.getAdCodeId(activity, adId, "Interstitial"), extra, new IQcCallback() {
                    @Override
                    public void callback(int status, JSONObject data) {
                        iCallBack.callback(status, data);
                    }
                });
            }
        });
    }

    /**
     * 退出游戏
     */
    public static void exit(final Activity activity, final IQcCallback iCallBack) {
        // The caller learns the outcome only through iCallBack; this method does not finish the
        // activity itself.
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelInterface.exit(activity, new IQcCallback() {
                    @Override
                    public void callback(int status, JSONObject data) {
                        iCallBack.callback(status, data);
                    }
                });
            }
        });
    }

    /**
     * 登录
     */
    public static void login(final Activity activity, final IQcCallback callback, final IQcCallback logoutCallback) {
        Log.d("LrsmallAPI", "isInit :" + isInit + " channel is null" + (channelInterface != null));
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("LrsmallAPI", "channelInterface.login");
                // Two callbacks are bridged: the first gets the login result and the second is
                // handed to the channel for logout events. Each is invoked without a null check
                // whenever the channel calls it.
                channelInterface.login(activity, new IQcCallback() {
                    @Override
                    public void callback(int status, JSONObject data) {
                        callback.callback(status, data);
                    }
                }, new IQcCallback() {
                    @Override
                    public void callback(int status, JSONObject data) {
                        logoutCallback.callback(status, data);
                    }
                });
            }
        });
    }

    /**
     * 登录回调
     *
     * @param activity activity
     * @param data     登录返回的data
     */
    public static void onLoginRsp(final Activity activity, final String data) {
        // The raw login response string goes straight to the channel on the UI thread, with no
        // parsing here.
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelInterface.onLoginRsp(activity, data);
            }
        });
    }

    /**
     * 登出
     */
    public static void logout(final Activity activity) {
        // Takes no callback, so any logout notification reaches the game only through the logout
        // callback registered in login.
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelInterface.logout(activity);
            }
        });
    }

    /**
     * 支付
     */
    public static void buy(final Activity activity,
                           final String cpOrderNo,             // cp订单ID
                           final int totalCharge,              // 支付金额
                           final String productId,             // 游戏内部定义的商品id
                           final String productName,           // 游戏内部定义的商品名称
                           final int productAmount,            // 游戏内部定义的商品数量
                           final String productDesc,           // 商品描述
                           final String roleId,                // 角色Id
                           final String roleName,              // 角色名称
                           final String roleLevel,             // 角色等级
                           final String vipLevel,              // 角色vip等级
                           final String serverName,            // 区服名称
                           final String serverId,              // 区服Id
                           final String unionName,             // 公会名称
                           final int banlance,                 // 角色游戏币余额
                           final String asyncCallbackUrl,      // 异步回调地址
                           final String extra,                 // 透传字段
                           final IQcCallback iCallBack) {
        // Every order, product and role field is passed to the channel unchanged and in this
        // order, on the UI thread.
        Log.d("LrSmallApi", "buy 来了一次");
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelInterface.buy(activity, cpOrderNo, totalCharge, productId, productName, productAmount, productDesc, roleId, roleName, roleLevel, vipLevel, serverName, serverId, unionName, banlance, asyncCallbackUrl, extra, new IQcCallback() {
                    @Override
                    public void callback(int status, JSONObject data) {
                        // Unlike the other wrappers, a null iCallBack is accepted, and the
                        // channel's result is then dropped.
                        if (iCallBack != null) {
                            iCallBack.callback(status, data);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取客户端信息
     */
    public static void getClientInfo(final IQcCallback iCallBack) {
        // Guarded like the other feature methods, but nothing is posted to the UI thread.
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        // The channel is called on the caller's thread, so iCallBack fires on whatever thread the
        // channel uses.
        channelInterface.getClientInfo(new IQcCallback() {
            @Override
            public void callback(int status, JSONObject data) {
                iCallBack.callback(status, data);
            }
        });
    }

    /**
     * 统计接口
     */
    public static void postEvent(Activity activity, String eventName) {
        // Forwards to the String overload, so the same init guard applies.
        postEvent(activity, eventName, "");
    }

    /**
     * 统计事件
     *
     * @param eventName  ： key
     * @param eventValue ： value
     */
    public static void postEvent(Activity activity, String eventName, String eventValue) {
        // Events are posted synchronously on the caller's thread, with no UI-thread hop.
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        channelInterface.postEvent(activity, eventName, eventValue);
    }

    /**
     * 统计事件
     *
     * @param eventName  ： key
     * @param eventParam ： key 事件参数
     */
    public static void postEvent(Activity activity, String eventName, Map<String, Object> eventParam) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        channelInterface.postEvent(activity, eventName, eventParam);
    }

    /**
     * 跳转web
     */
    public static void gotoBrowser(Activity activity, String url) {
        // The URL is forwarded unchanged on the caller's thread once the init guard passes.
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        channelInterface.gotoBrowser(activity, url);
    }

    /**
     * 生命周期 onCreate
     *
     * @param activity           activity
     * @param savedInstanceState bundle
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Lifecycle hooks check only that a channel was loaded, not isInit, so they reach the
        // channel both before and after activity-level init and never throw here.
        if (channelInterface != null) {
            channelInterface.onCreate(activity, savedInstanceState);
        }
    }

    /**
     * 生命周期 onPause
     *
     * @param activity activity
     */
    public static void onPause(Activity activity) {
        if (channelInterface != null) {
            channelInterface.onPause(activity);
        }
    }

    /**
     * 生命周期 onResume
     *
     * @param activity activity
     */
    public static void onResume(Activity activity) {
        if (channelInterface != null) {
            channelInterface.onResume(activity);
        }
    }

    /**
     * 生命周期 onStop
     *
     * @param activity activity
     */
    public static void onStop(Activity activity) {
        if (channelInterface != null) {
            channelInterface.onStop(activity);
        }
    }

    /**
     * 生命周期 onStart
     *
     * @param activity activity
     */
    public static void onStart(Activity activity) {
        if (channelInterface != null) {
            channelInterface.onStart(activity);
        }
    }

    /**
     * 生命周期 onDestroy
     *
     * @param activity activity
     */
    public static void onDestroy(Activity activity) {
        if (channelInterface != null) {
            channelInterface.onDestroy(activity);
        }
    }

    /**
     * 生命周期 onRestart
     *
     * @param activity activity
     */
    public static void onRestart(Activity activity) {
        if (channelInterface != null) {
            channelInterface.onRestart(activity);
        }
    }

    /**
     * 生命周期 onActivityResult
     *
     * @param activity    activity
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        Intent
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The request code, result code and Intent are forwarded unchanged, so any matching on
        // codes is left to the channel.
        if (channelInterface != null) {
            channelInterface.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 生命周期 onRequestPermissionsResult
     *
     * @param activity     activity
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 返回码
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (channelInterface != null) {
            channelInterface.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * 生命周期 onWindowFocusChanged
     *
     * @param activity      activity
     * @param hasFocusEvent 焦点
     */
    public static void onWindowFocusChanged(Activity activity, boolean hasFocusEvent) {
        if (channelInterface != null) {
            channelInterface.onWindowFocusChanged(activity, hasFocusEvent);
        }
    }

    /**
     * 生命周期 onConfigurationChanged
     *
     * @param activity    activity
     * @param newConfig     Configuration
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (channelInterface != null) {
            channelInterface.onConfigurationChanged(activity, newConfig);
        }
    }


    /**
     * 生命周期 onBackPressed
     *
     * @param activity activity
     */
    public static void onBackPressed(Activity activity) {
        if (channelInterface != null) {
            channelInterface.onBackPressed(activity);
        }
    }

    /**
     * 生命周期 onSaveInstanceState
     *
     * @param activity      activity
     * @param outState      Bundle
     */
    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        if (channelInterface != null) {
            channelInterface.onSaveInstanceState(activity, outState);
        }
    }
    /**
     * 生命周期 onNewIntent
     *
     * @param activity      activity
     * @param intent        Intent
     *              **/
    public static void onNewIntent(Activity activity, Intent intent){
        if (channelInterface != null) {
            channelInterface.onNewIntent(activity, intent);
        }
    }

    /**
     * 隐私协议弹窗
     *
     * @param activity      activity
     * @param agreeCallback     IQcCallback
     */
    public static void showPrivacyDialog(Activity activity, IQcCallback agreeCallback) {
        // Needs only a loaded channel, so the dialog can be shown before init(activity, callback).
        // With no channel loaded nothing happens and agreeCallback is never called.
        if (channelInterface != null) {
            channelInterface.showPrivacyDialog(activity,agreeCallback);
        }
    }
}
