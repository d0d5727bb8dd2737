/*
 * Runs the SDK's login lifecycle from one shared instance. A login first tries a silent token
 * login for the stored account and falls back to a login dialog on a 401 response; each success
 * then passes a real-name check before the host's login callback gets a JSON result. After the
 * host reports the login through onLoginRsp, the account is cached in UserDao and the floating
 * view is shown. Accounts whose level is neither A nor F get a per-second countdown overlay, with
 * a server report whenever the remaining count hits a multiple of 120. onResume and onPause
 * restart and stop that countdown, and isLogining blocks a second login until a result is
 * delivered.
 */
package com.qc.qcloginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.db.UserDao;
import com.qc.qcloginsdk.dialog.BaseDialogStack;
import com.qc.qcloginsdk.dialog.BindIdCardDialog;
import com.qc.channel.Callable;
import com.qc.qcloginsdk.dialog.CommonScaleDialog;
import com.qc.qcloginsdk.dialog.CustomAlertDialog;
import com.qc.qcloginsdk.dialog.DialogStack;
import com.qc.qcloginsdk.dialog.BnLoginIndexDialog;
import com.qc.qcloginsdk.dialog.NewChannelLoginDialog;
import com.qc.qcloginsdk.dialog.PreLoginTipDialog;
import com.qc.qcloginsdk.dialog.RealNameSuccessDialog;
import com.qc.qcloginsdk.dialog.RealNameTipDialog;
import com.qc.qcloginsdk.dialog.RealNameVerifyDialog;
import com.qc.qcloginsdk.dialog.WelcomeBar;
import com.qc.qcloginsdk.utils.LoginNoticeUtils;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcloginsdk.utils.UserInfoUtils;
import com.qc.qcloginsdk.widget.FloatView;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.QcTaptapApi;
import com.qc.qcsmallsdk.buy.entity.CouponInfo;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.utils.CouponUtils;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class INAPI {
    /**
     * Created lazily by getInstance; the login flows, dialogs and heartbeat all share the fields
     * below through this one object.
     */
    public static INAPI instance = null;
    /**
     * Set by both login flows and invoked with (0, null) at the end of logout, so the host learns
     * of logouts started by the SDK itself, such as from the limit dialog.
     */
    public ICallback mLogoutCallback;
    /**
     * Separate logout listener registered through oneKeyLoginLogout; logout calls it after
     * mLogoutCallback when it is set.
     */
    public IQcCallback mOneKeyLoginLagout ;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that first calls
     * getInstance. It carries the one-second heartbeat ticks, and onPause, logout and each online
     * response clear it with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    /**
     * Guard against overlapping logins: set when login, channelLogin or instanceFloatViewManager
     * starts, cleared by callback, realNameCallBack, setLogining, and by logout only when the
     * oneKeyLogin preference is true.
     */
    private boolean isLogining = false;
    /**
     * True while the playtime limit dialog is up, so showLimitDialog cannot stack a second one;
     * the real-name success paths clear it and call onResume to restart the countdown.
     */
    private boolean isLimit = false;
    private CountDownTimer mTimer;
    /**
     * Static, so it outlives a single Activity; it is built on the first login and released and
     * nulled in onDestory.
     */
    public static FloatView floatViewManager;
    /**
     * Stored account read in the plain login flow; on a successful token login it is updated in
     * place and published as LoginModel.userInfo.
     */
    private UserInfo userInfo = null;
    /**
     * Value of the "u" field saved by checkRealName, later passed to CouponUtils in onLoginRsp.
     */
    private String userAccount;

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static INAPI getInstance() {
        if (instance == null) {
            instance = new INAPI();
        }
        return instance;
    }

    /**
     * 登录方法
     *
     * @param activity       活动页
     * @param loginCallback  登录回调
     * @param logoutCallback 注销回调
     */
    public void login(final Activity activity, final ICallback loginCallback, final ICallback logoutCallback) {
        // A second call while a login is in progress only logs and returns, and none of the new
        // callbacks are registered.
        if (isLogining) {
            Log.d("LrsmallAPI", "INAPI.getInstance().login 正在登录中...");
            return;
        }
        isLogining = true;

        // 初始化悬浮窗管理器
        if (floatViewManager == null) {
            floatViewManager = new FloatView(activity);
        }

        // 判断是否需要显示预登录提示
        login(activity,!TextUtils.isEmpty(getMetaData(activity, "LR_LOGIN_PRE")), loginCallback, logoutCallback);

    }

    /**
     * //包装登陆方法
     *
     * @param activity       activity
     * @param bLoginPre      是否显示预登录tip
     * @param loginCallback  实际回调
     * @param logoutCallback 注销回调
     */
    private void login(final Activity activity, boolean bLoginPre, final ICallback loginCallback, final ICallback logoutCallback) {
        // The notice path (else branch) shows PreLoginTipDialog, whose confirm calls this method
        // again with bLoginPre false, so the real login runs only after the user accepts.
        if (!bLoginPre) {
            QcSmallApi.postEvent(activity, "2");
            try {
                // A failing read is only logged, leaving userInfo as it was, so the login dialog
                // below is the fallback.
                userInfo = UserDao.getInstance(activity).getCurUser();
            } catch (Exception e) {
                Log.e("tag", "login userInfo is null");
            }

            // Created before the token attempt so the 401 branch can reuse it. A dialog result of
            // 0 goes through the real-name check, and any other code goes straight to the host via
            // callback.
            BnLoginIndexDialog loginIndexDialog = new BnLoginIndexDialog(activity);
            loginIndexDialog.setCallback(new ICallback() {
                @Override
                public void callback(int code, JSONObject params) {
                    if (code == 0) {
                        Log.d("INAPI", "checkRealName Come");
                        checkRealName(activity, params, loginCallback);
                    } else {
                        INAPI.this.callback(activity, loginCallback, code, params);
                    }
                }
            });

            if (userInfo != null) {
                Log.e("tag", "userInfo:" + userInfo);
                // Silent login with the saved token. Code 1 means success, 401 falls back to the
                // dialog, and any other code reports -1 with empty params.
                new LoginModel().quickLogin(userInfo.getToken(), new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo data) {
                        Log.e("tag", "其他方式自动登录成功：" + code + ",msg:" + msg);
                        if (loginCallback != null) {
                            JSONObject params = new JSONObject();
                            if (code == 1) {
                                // The local token is blanked on success, and onResume and
                                // sendHeartbeat skip work while it is empty. The countdown
                                // therefore starts only after onLoginRsp stores the token passed
                                // by the host.
                                userInfo.setToken("");
                                userInfo.setAuth_code(data.getAuth_code());
                                userInfo.setLevel(data.getLevel());
                                userInfo.setLimit(data.getLimit());
                                userInfo.setPhone(data.getPhone());
                                userInfo.setUser_account(data.getUser_account());
                                // Published globally; realName, onLoginRsp, the heartbeat and
                                // logout all read or change LoginModel.userInfo.
                                LoginModel.userInfo = userInfo;
                                try {
                                    // Result keys read later by callers of the host callback:
                                    // checkRealName reads "u", "level" and "msg", and callback
                                    // reads "level" and "limit". "type" is added only for newly
                                    // registered accounts.
                                    params.put("appId", QcSdkInfo.getAppId());
                                    params.put("openId", data.getOpenid());
                                    params.put("authCode", data.getAuth_code());
                                    params.put("level", data.getLevel());
                                    params.put("limit", data.getLimit());
                                    params.put("notice", data.getNotice());
                                    params.put("expire_in", data.getExpire_in());
                                    params.put("msg", msg);
                                    params.put("u", data.getU());
                                    if (data.isIs_reg())
                                        params.put("type", "regist");
                                    checkRealName(activity, params, loginCallback);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (code == 401) {
                                DialogStack.getInstance().push(loginIndexDialog, activity);
                            } else {
                                callback(activity, loginCallback, -1, params);
                            }
                        }

                    }
                });

            } else {
                DialogStack.getInstance().push(loginIndexDialog, activity);
            }

            // Replaces any earlier LoginModel.logoutCallback on each non-notice login; the wrapper
            // forwards straight to the host's logout callback.
            LoginModel.logoutCallback = new IQcCallback() {
                @Override
                public void callback(int code, JSONObject params) {
                    logoutCallback.callback(code, params);
                }
            };
            //SDK的注销回调
            mLogoutCallback = logoutCallback;
        } else {
            showPreDialog(activity, loginCallback, logoutCallback);
        }
    }

    /**
     * 注销回调
     *
     * @param logoutCallback
     */
    public void oneKeyLoginLogout(IQcCallback logoutCallback) {
        // Only stores the listener; logout invokes it with (0, null).
        mOneKeyLoginLagout = logoutCallback;
    }


    /**
     * Shared result object for quickLogin. It is replaced on each response and stays null when no
     * stored user exists, so the host then receives a null params.
     */
    JSONObject quickLoginJson = null;

    /**
     * Silent login without any dialog and without touching isLogining. With no stored account the
     * host gets -1 at once; on code 401 it gets 401 to decide on its own fallback.
     */
    public void quickLogin(Activity activity, final ICallback loginCallback) {
        final UserInfo userInfo = UserDao.getInstance(activity).getCurUser();
        if (userInfo != null) {
            new LoginModel().quickLogin(userInfo.getToken(), new LoginModel.LoginCallBack() {
                @Override
                public void result(int code, String msg, UserInfo data) {
                    Log.e("tag", "一键的自动登录返回code：" + code + ",msg:" + msg);
                    if (loginCallback != null) {
                        quickLoginJson = new JSONObject();
                        if (code == 1) {
                            userInfo.setToken("");
                            userInfo.setAuth_code(data.getAuth_code());
                            userInfo.setLevel(data.getLevel());
                            userInfo.setLimit(data.getLimit());
                            userInfo.setPhone(data.getPhone());
                            userInfo.setUser_account(data.getUser_account());
                            LoginModel.userInfo = userInfo;
                            try {

                                quickLoginJson.put("appId", QcSdkInfo.getAppId());
                                quickLoginJson.put("openId", data.getOpenid());
                                quickLoginJson.put("authCode", data.getAuth_code());
                                quickLoginJson.put("level", data.getLevel());
                                quickLoginJson.put("limit", data.getLimit());
                                quickLoginJson.put("notice", data.getNotice());
                                quickLoginJson.put("expire_in", data.getExpire_in());
                                quickLoginJson.put("msg", msg);
                                quickLoginJson.put("u", data.getU());
                                if (data.isIs_reg())
                                    quickLoginJson.put("type", "regist");
                                // The host callback runs with code 1 before the real-name check,
                                // and checkRealName then reports the result again through callback
                                // or the real-name dialogs.
                                loginCallback.callback(code, quickLoginJson);
                                checkRealName(activity, quickLoginJson, loginCallback);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 401) {
                            loginCallback.callback(code, quickLoginJson);
                        } else {
                            callback(activity, loginCallback, -1, quickLoginJson);
                        }
                    }

                }
            });
        } else {
            Log.e("tag", "一键登录快速登录失败：-1");
            loginCallback.callback(-1, quickLoginJson);
        }
    }


    /**
     * Channel variant of login, with the same isLogining guard and float view setup; it adds a
     * hook the host gets when the dialog's channel option is used.
     */
    public void channelLogin(Activity activity, final ICallback loginCallback, final ICallback logoutCallback, final ICallback channelLoginCallBack) {
        Log.e("tag", "channelLogin:isLoging:" + isLogining);
        if (isLogining) {
            return;
        }
        isLogining = true;
        // 实例化一个悬浮窗
        if (floatViewManager == null) {
            floatViewManager = new FloatView(activity);
        }
        boolean isShow = !TextUtils.isEmpty(getMetaData(activity, "LR_LOGIN_PRE"));

        Log.e("tag", "是否弹出防沉迷提示：" + isShow);
        channel_login(activity, isShow, loginCallback, logoutCallback, channelLoginCallBack);
    }

    /**
     * Sets isLogining and builds the floating view without starting any login, for flows that sign
     * in elsewhere; it does nothing while a login is already marked in progress.
     */
    public void instanceFloatViewManager(Activity activity) {
        Log.e("tag", "instanceFloatViewManager:" + isLogining);
        if (isLogining) {
            return;
        }
        isLogining = true;
        // 实例化一个悬浮窗
        if (floatViewManager == null) {
            Log.e("tag", "一键登录instanceFloatViewManager");
            floatViewManager = new FloatView(activity);
        }
    }

    /**
     * Follows the same shape as the private login method but uses NewChannelLoginDialog and
     * BaseDialogStack. It also merges the server's notice list into results and records the
     * message of a failed token login.
     */
    private void channel_login(final Activity activity, boolean bLoginPre, final ICallback loginCallback, final ICallback logoutCallback, final ICallback channelLoginCallBack) {
        if (!bLoginPre) {
            QcSmallApi.postEvent(activity, "2");
            final UserInfo userInfo = UserDao.getInstance(activity).getCurUser();
            NewChannelLoginDialog channelLoginIndexDialog = new NewChannelLoginDialog(activity);
            channelLoginIndexDialog.setCallback(new ICallback() {
                @Override
                public void callback(int code, JSONObject params) {
                    if (code == 0) {
                        checkRealName(activity, params, loginCallback);
                    } else {
                        INAPI.this.callback(activity, loginCallback, code, params);
                    }
                }
            });

            // The dialog's channel result is ignored; the host hook always receives (0, null).
            channelLoginIndexDialog.setChannelCallBack(new ICallback() {
                @Override
                public void callback(int code, JSONObject params) {
                    if (channelLoginCallBack != null) {
                        Log.d("INAPI", "channelLoginCallBack");
                        channelLoginCallBack.callback(0, null);
                    }
                }
            });


            if (userInfo != null) {
                new LoginModel().quickLogin(userInfo.getToken(), new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo data) {
                        if (loginCallback != null) {
                            JSONObject params = new JSONObject();
                            if (code == 1) {
                                userInfo.setToken("");
                                userInfo.setAuth_code(data.getAuth_code());
                                userInfo.setLevel(data.getLevel());
                                userInfo.setLimit(data.getLimit());
                                userInfo.setPhone(data.getPhone());
                                userInfo.setUser_account(data.getUser_account());
                                LoginModel.userInfo = userInfo;
                                try {
                                    params.put("appId", QcSdkInfo.getAppId());
                                    params.put("openId", data.getOpenid());
                                    params.put("authCode", data.getAuth_code());
                                    params.put("level", data.getLevel());
                                    params.put("limit", data.getLimit());
                                    params.put("notice", data.getNotice());
                                    params.put("expire_in", data.getExpire_in());
                                    params.put("msg", msg);
                                    params.put("u", data.getU());
                                    if (data.isIs_reg())
                                        params.put("type", "regist");
                                    // Adds the notice list from the response to params before the
                                    // real-name check, so the host receives it with the login
                                    // result.
                                    LoginNoticeUtils.addNoticeListInfo(data, params);
                                    checkRealName(activity, params, loginCallback);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (code == 401) {
                                BaseDialogStack.getInstance().push(channelLoginIndexDialog, activity);
                            } else {
                                callback(activity, loginCallback, -1, params);
                                // Runs after the host has been told of the failure, so it records
                                // the server message alongside the -1 result.
                                LoginNoticeUtils.setLoginInterceptMsg(activity, msg);
                            }
                        }

                    }
                });

            } else {
                BaseDialogStack.getInstance().push(channelLoginIndexDialog, activity);
            }


            // As in login, each channel login replaces the global logout callback and the stored
            // mLogoutCallback.
            LoginModel.logoutCallback = new IQcCallback() {
                @Override
                public void callback(int code, JSONObject params) {
                    logoutCallback.callback(code, params);

                }
            };

            //SDK的注销回调
            mLogoutCallback = logoutCallback;
        } else {
            showPreDialog(activity, loginCallback, logoutCallback);
        }
    }

    /**
     * 渠道合服逻辑
     */
    public void channel_union_api(Activity activity, JSONObject params, ICallback loginCallback) {
        // The caller's params go to the server as one JSON string. Success stores the returned
        // account globally, marks "union_login" in preferences and builds the same result keys as
        // the other flows before the real-name check.
        new LoginModel().channelUnionLogin(params.toString(), new LoginModel.LoginCallBack() {
            @Override
            public void result(int code, String msg, UserInfo info) {
                if (code == 1) {
                    Log.d("INAPI", "channel_union_api 登录成功");
                    SharePreUtils.putBoolean("union_login", true);

                    JSONObject object = new JSONObject();
                    try {
                        LoginModel.userInfo = info;
                        object.put("appId", QcSdkInfo.getAppId());
                        object.put("openId", info.getOpenid());
                        object.put("authCode", info.getAuth_code());
                        object.put("level", info.getLevel());
                        object.put("limit", info.getLimit());
                        object.put("notice", info.getNotice());
                        object.put("expire_in", info.getExpire_in());
                        object.put("msg", msg);
                        object.put("u", info.getU());
                        if (info.isIs_reg())
                            object.put("type", "regist");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the notice list is still merged even if
                    // building an earlier key threw.
                    LoginNoticeUtils.addNoticeListInfo(info, object);

                    checkRealName(activity, object, loginCallback);

                    // Registered only after checkRealName has started, and only on a successful
                    // union login.
                    QcTaptapApi.setTapRegisterRelationCallBack();
                } else {
                    if (loginCallback != null) {
                        try {
                            // Failure sends -1 with just the server message to the host; it does
                            // not pass through callback, so no level or limit checks apply.
                            loginCallback.callback(-1, new JSONObject().put("msg", msg));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    LoginNoticeUtils.setLoginInterceptMsg(activity, msg);

                }
            }
        });
    }

    /**
     * 防沉迷提示
     */
    private void showPreDialog(final Activity activity, final ICallback loginCallback, final ICallback logoutCallback) {
        // The notice is a fixed text block; the Callable fires when the dialog is confirmed and
        // resumes the login with the notice turned off.
        new PreLoginTipDialog(activity).show("实名限制\n" +
                "如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据国家新闻出版署发布的《国家新闻出版署关于防止未成年人沉迷网络游戏工作的通知》，对您有以下限制：\n" +
                "游戏登陆\n" +
                "1、每日22时至次日8时，不能登陆游戏。\n" +
                "2、法定节假日每日累计不得超过3小时，其他时间每日累计不得超过1.5小时。\n" +
                "游戏充值\n" +
                "1、未满8周岁的用户不得提供游戏充值服务。\n" +
                "2、8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。\n" +
                "3、16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。", new Callable() {
            @Override
            public void call(Object obj) {
                login(activity, false, loginCallback, logoutCallback);
            }
        });

    }

    /**
     * 实名验证
     */
    public void checkRealName(final Activity activity, final JSONObject params, final ICallback loginCallback) {
        // Entry point of every successful login result. It saves "u" for the coupon step in
        // onLoginRsp and routes on "level", which defaults to "A" when missing.
        Log.e("tag", "checkRealName:" + params.toString());
        userAccount = params.optString("u");
        SharedPreferenceUtil.savePreference(activity, "lr_userAccount", userAccount);
        String level = params.optString("level", "A");
        final CustomAlertDialog realNameDialog = new CustomAlertDialog(activity);
        switch (level) {
            // Level B opens the real-name tip and verify dialogs; the host callback fires only
            // after verification succeeds.
            case "B":
                showRealNameVerify(activity, params, loginCallback);
                QcSmallApi.postEvent(activity, "showRealnameDialog");
                break;
            // Levels C, D and E proceed as logged in. If the server sent a "msg", it is shown
            // first in a dialog that cannot be dismissed without pressing the button, and the host
            // callback fires on that press.
            case "C":
            case "D":
            case "E":
                if (!TextUtils.isEmpty(params.optString("msg"))) {
                    realNameDialog.setTitle("提示");
                    realNameDialog.setCancelable(false);
                    realNameDialog.setMessage(params.optString("msg"));
                    realNameDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback(activity, loginCallback, 0, params);
                        }
                    });
                    realNameDialog.create().show();
                } else {
                    callback(activity, loginCallback, 0, params);
                }
                break;
            // A, F and any other level go straight to callback, which still logs the user out when
            // a non A/F level carries a limit of 0.
            default:
                Log.e("tag", "实名验证默认default");
                callback(activity, loginCallback, 0, params);
                break;
        }
    }

    /**
     * Chains two dialogs: code 369 from the tip dialog opens the verify dialog, and code 456 from
     * that one submits the entered idCard and realName, with empty phone and code, to
     * LoginModel.realName.
     */
    private void showRealNameVerify(Activity activity, JSONObject params, final ICallback loginCallback) {
        final RealNameTipDialog tipDialog = new RealNameTipDialog(activity, params.optString("msg"));
        tipDialog.setCallback(new ICallback() {
            @Override
            public void callback(int code, JSONObject p1) {
                if (code == 369) {
                    final RealNameVerifyDialog realNameVerifyDialog = new RealNameVerifyDialog(activity);
                    realNameVerifyDialog.setCallback(new ICallback() {
                        @Override
                        public void callback(int code, JSONObject p1) {
                            if (code == 456) {
                                LoginModel loginModule = new LoginModel();
                                ProgressUtil.showTip(activity, "");
                                try {
                                    // getString throws when either key is missing from the dialog
                                    // result, and that JSONException is rethrown unchecked.
                                    loginModule.realName(p1.getString("idCard"),
                                            p1.getString("realName"), "", "", new LoginModel.LoginCallBack() {
                                                @Override
                                                public void result(int code, String msg, UserInfo data) {
                                                    if (code == 1) {
                                                        realNameVerifyDialog.dismiss();
                                                        QcSmallApi.postEvent(activity, "realnameFinish");
                                                        // The server's new level, limit and registration
                                                        // flag go both into the global account and into the
                                                        // caller's params. The host therefore sees the
                                                        // values after verification, not the ones from
                                                        // login.
                                                        LoginModel.userInfo.setLevel(data.getLevel());
                                                        LoginModel.userInfo.setLimit(data.getLimit());
                                                        LoginModel.userInfo.setIs_reg(data.isIs_reg());
                                                        try {
                                                            params.put("limit", data.getLimit());
                                                            params.put("level", data.getLevel());
                                                            if (data.isIs_reg())
                                                                params.put("type", "regist");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Levels A and F have no playtime limit, so the
                                                        // countdown overlay is taken off the screen.
                                                        if (data.getLevel().equals("A") || data.getLevel().equals("F")) {
                                                            removeTime(activity);
                                                        }
                                                        if (!TextUtils.isEmpty(msg)) {
                                                            RealNameSuccessDialog realNameSuccessDialog = new RealNameSuccessDialog(activity);
                                                            realNameSuccessDialog.setCallback(new ICallback() {
                                                                @Override
                                                                public void callback(int code, JSONObject p1) {
                                                                    if (code == 789) {
                                                                        // If the limit dialog had been shown, clearing
                                                                        // isLimit and calling onResume restarts the floating
                                                                        // view and the countdown with the updated limit.
                                                                        if (isLimit) {
                                                                            isLimit = false;
                                                                            onResume(activity);
                                                                        }
                                                                        if (loginCallback != null) {
                                                                            realNameCallBack(activity, loginCallback, 0, params);
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                            realNameSuccessDialog.show();
                                                        } else {
                                                            if (isLimit) {
                                                                isLimit = false;
                                                                onResume(activity);
                                                            }
                                                            if (loginCallback != null) {
                                                                realNameCallBack(activity, loginCallback, 0, params);
                                                            }
                                                        }
                                                    } else {
                                                        // A failed verification only shows the server
                                                        // message; the verify dialog stays open for another
                                                        // try.
                                                        ToastUtils.show(activity, msg);
                                                    }
                                                    // Runs on success and failure alike, so the progress
                                                    // tip started before the request is always closed.
                                                    ProgressUtil.dismiss();
                                                }
                                            });
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                    });
                    BaseDialogStack.getInstance().push(realNameVerifyDialog, activity);
                }
            }
        });
        tipDialog.show();
    }

    /**
     * 实名认证后的登录回调
     */
    public void realNameCallBack(Activity activity, ICallback loginCallback, int code, JSONObject params) {
        // Same rule as callback: clears isLogining, and for a level other than A or F with a limit
        // of exactly 0 logs out instead of calling the host. A missing limit reads as -1 and
        // passes; for example level "C" with limit 0 logs out, while level "C" with no limit
        // reports success.
        isLogining = false;
        if (params != null) {
            String level = params.optString("level", "A");
            if (!level.equals("A") && !level.equals("F")) {
                long limit = params.optLong("limit", -1);
                if (limit == 0) {
                    logout(activity);
                    return;
                }
            }
        }

        QcSmallApi.postEvent(activity, "3");
        loginCallback.callback(code, params);
    }


    /**
     * 登录结果回调
     */
    public void callback(Activity activity, ICallback loginCallback, int code, JSONObject params) {
        // Final step of every login path that reaches the host. It clears isLogining first, then
        // may log out instead of reporting. For level "B" with limit 0, logout runs and the host
        // gets no login result; level "A" with limit 0 is reported normally.
        isLogining = false;

        if (params != null) {
            String level = params.optString("level", "A");
            if (!level.equals("A") && !level.equals("F")) {
                long limit = params.optLong("limit", -1);
                if (limit == 0) {
                    logout(activity);
                    return;
                }
            }
        }
        // Posted only when the result is actually delivered, not on the logout branch above.
        QcSmallApi.postEvent(activity, "3");
        loginCallback.callback(code, params);
    }


    /**
     * 绑定实名
     */
    private void showBindCardDialog(final Activity activity, final JSONObject params, final ICallback loginCallback) {
        // The Callable receives a map whose "action" entry picks the step: "code" requests an SMS
        // code for the phone number, and "submit" sends idCard, realName, phoneNum and code. Any
        // other action does nothing.
        CommonScaleDialog dialog = BindIdCardDialog.getInstance().createBindIdCardDialog(activity, "实名认证", "", true, new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> map) {
                final LoginModel loginModel = new LoginModel();
                String action = String.valueOf(map.get("action"));
                switch (action) {
                    case "code"://发送验证码
                        ProgressUtil.showTip(activity, "");
                        loginModel.getCode(String.valueOf(map.get("phoneNum")), "realname", new LoginModel.GetCodeCallBack() {
                            @Override
                            public void result(int code, String msg) {
                                if (code == 1) {
                                    // On a sent code the running countdown is stopped before a new
                                    // one starts on the code button, so repeated requests do not
                                    // leave two timers.
                                    BindIdCardDialog.getInstance().stopTimer();
                                    BindIdCardDialog.getInstance().setCodeBtnCountDown(activity);
                                    ProgressUtil.dismiss();
                                } else {
                                    ToastUtils.show(activity, msg);
                                    ProgressUtil.dismiss();
                                }
                            }
                        });
                        break;
                    case "submit"://提交绑卡
                        ProgressUtil.showTip(activity, "");
                        loginModel.realName(String.valueOf(map.get("idCard")), String.valueOf(map.get("realName")),
                                String.valueOf(map.get("phoneNum")), String.valueOf(map.get("code")), new LoginModel.LoginCallBack() {
                                    @Override
                                    public void result(int code, String msg, UserInfo data) {
                                        if (code == 1) {
                                            QcSmallApi.postEvent(activity, "realnameFinish");
                                            // Applies the server's new level and limit to the
                                            // global account and to params, mirroring the success
                                            // path of showRealNameVerify.
                                            LoginModel.userInfo.setLevel(data.getLevel());
                                            LoginModel.userInfo.setLimit(data.getLimit());
                                            LoginModel.userInfo.setIs_reg(data.isIs_reg());
                                            try {
                                                params.put("limit", data.getLimit());
                                                params.put("level", data.getLevel());
                                                if (data.isIs_reg())
                                                    params.put("type", "regist");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            if (data.getLevel().equals("A") || data.getLevel().equals("F")) {
                                                removeTime(activity);
                                            }
                                            // Pops the top of DialogStack, where this bind dialog
                                            // was pushed, before the confirmation dialog appears.
                                            DialogStack.getInstance().pop(activity);
                                            CustomAlertDialog realNameDialog = new CustomAlertDialog(activity);

                                            if (!TextUtils.isEmpty(msg)) {
                                                realNameDialog.setMessage(msg);
                                                realNameDialog.setCancelable(false);
                                                realNameDialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // When opened from the limit dialog, isLimit is
                                                        // true, so clearing it and calling onResume restarts
                                                        // the countdown with the new limit. That path passes
                                                        // a null loginCallback, so the host callback below
                                                        // is skipped.
                                                        if (isLimit) {
                                                            isLimit = false;
                                                            onResume(activity);
                                                        }
                                                        if (loginCallback != null) {
                                                            callback(activity, loginCallback, 0, params);
                                                        }
                                                    }
                                                });
                                                realNameDialog.create().show();
                                            } else {
                                                if (isLimit) {
                                                    isLimit = false;
                                                    onResume(activity);
                                                }
                                                if (loginCallback != null) {
                                                    callback(activity, loginCallback, 0, params);
                                                }
                                            }
                                        } else {
                                            ToastUtils.show(activity, msg);
                                        }
                                        ProgressUtil.dismiss();
                                    }
                                });
                        break;
                }
            }
        });
        // Shown through DialogStack, which showLimitDialog clears just before building its own
        // dialog.
        DialogStack.getInstance().push(dialog, activity);
    }

    /**
     * 登录回调，保存登录信息
     */

    public void onLoginRsp(Activity activity, String token) {
        // Expects a prior login that set LoginModel.userInfo; without one it logs out. Otherwise
        // it stores the host's token, which lets the heartbeat run, and starts the countdown or
        // shows the limit dialog.
        Log.e("INAPI", "onLoginRsp 登录回调，保存登录信息");
        // Marks a non-one-key login success unless the oneKeyLogin preference is true; logout
        // clears this mark again.
        if (SharePreUtils.getBoolean("oneKeyLogin") != true) {
            SharePreUtils.putBoolean("isNotOneKeyLoginSuccess", true);
        }
        if (LoginModel.userInfo == null) {
            logout(activity);
            return;
        }

        Log.e("INAPI", "onLoginRsp 登录回调，获取到userInfo");
        LoginModel.userInfo.setToken(token);
        // 发送心跳
        String level = LoginModel.userInfo.getLevel();
        // Limit rules used here and in onResume: a positive limit starts the countdown, -1 means
        // unlimited, and 0 or any other negative value shows the limit dialog at once.
        if (!TextUtils.isEmpty(level) && !level.equals("A") && !level.equals("F")) {
            if (LoginModel.userInfo.getLimit() > 0) {
                sendHeartbeat(activity, true);
            } else if (LoginModel.userInfo.getLimit() != -1) {
                showLimitDialog(activity, "");
            }
        }
        /** 弹出欢迎 */
        String user_account = LoginModel.userInfo.getUser_account();
        SharedPreferenceUtil.savePreference(activity, "user_account", user_account);
        // The welcome bar shows the phone number when there is no account name, or when the stored
        // channelLoginType is a phone login, phone registration or one-key login; otherwise it
        // shows the account name.
        if (TextUtils.isEmpty(user_account)) {
            user_account = LoginModel.userInfo.getPhone();
        } else {
            if (SharePreUtils.getString("channelLoginType").equals("phoneLogin") ||
                    SharePreUtils.getString("channelLoginType").equals("phoneRegister") ||
                    SharePreUtils.getString("channelLoginType").equals("oneKeyLogin")) {
                user_account = LoginModel.userInfo.getPhone();
            }
        }
        WelcomeBar welcomeBar = new WelcomeBar(activity, UIManager.getStyle(activity, "CustomDialog"));
        welcomeBar.show(user_account);

        //缓存到数据库
        if (UserDao.getInstance(activity).findUserAccount(LoginModel.userInfo.getOpenid())) {
            UserDao.getInstance(activity).update(LoginModel.userInfo);
        } else {
            UserDao.getInstance(activity).add(LoginModel.userInfo);
        }

        // A marker row with openid "cur" records the active account by holding its openid in the
        // token field; logout and switchAccount blank that token.
        UserInfo info = new UserInfo();
        info.setOpenid("cur");
        info.setToken(LoginModel.userInfo.getOpenid());
        Log.e("tag", "cur_account:cur,token:" + LoginModel.userInfo.getOpenid());
        UserDao.getInstance(activity).update(info);
        Log.e("tag", info.toString());
        // 显示悬浮窗
        if (floatViewManager != null) {
            Log.d("tag", "onLoginRsp悬浮窗显示");
            floatViewManager.show();
        }
        // 统计用户登录
        QcSmallApi.postEvent(activity, "4");
        // 显示领取哪个礼包
        if(UserInfoUtils.isBindPhone()){
            CouponUtils.showCoupon(activity, userAccount, "login", null);
        } else {
            CouponInfo couponInfo = new CouponInfo();
            couponInfo.setShow(false);
            CouponUtils.setCouponInfo(couponInfo);
        }
    }

    /**
     * Does nothing until onLoginRsp has stored a token. After that it shows the floating view and
     * restarts the countdown, since onPause removed all pending ticks.
     */
    public void onResume(Activity activity) {
        if (LoginModel.userInfo == null || TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            return;
        }
        // 显示悬浮窗
        if (floatViewManager != null) {
            Log.e("tag", "onResume悬浮窗显示了");
            floatViewManager.show();
        }
        // 发送心跳包
        String level = LoginModel.userInfo.getLevel();
        if (!TextUtils.isEmpty(level) && !level.equals("A") && !level.equals("F")) {
            if (LoginModel.userInfo.getLimit() > 0) {
                sendHeartbeat(activity, true);
            } else if (LoginModel.userInfo.getLimit() != -1) {
                showLimitDialog(activity, "");
            }
        }


    }

    public void onPause(Activity activity) {
        //隐藏悬浮窗
        if (floatViewManager != null) {
            Log.e("tag", "onPause悬浮窗隐藏了");
            floatViewManager.hide();
        }
        // Drops every pending heartbeat tick, so the countdown freezes while the Activity is
        // paused.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The static reference is cleared after release, so the next activity builds its own.
     */
    public void onDestory(Activity activity) {
        //释放悬浮窗
        if (floatViewManager != null) {
            // Frees the floating view; a later login or instanceFloatViewManager creates a new
            // one.
            floatViewManager.release();
            floatViewManager = null;
        }

    }

    /**
     * 发送心跳包
     *
     * @param flag 是否进行网络请求上报
     */
    private void sendHeartbeat(final Activity activity, boolean flag) {
        // Runs once a second through the handler: it shows the remaining limit, decrements it and
        // schedules the next tick. The next tick reports to the server only when the count after
        // decrementing is a multiple of 120. For example, a limit of 241 shows 00:04:01, stores
        // 240, and the next tick sends the online request.
        if (LoginModel.userInfo == null || TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            return;
        }
        if (LoginModel.userInfo.getLimit() > 0) {
            updateTime(activity, LoginModel.userInfo.getLimit());
            LoginModel.userInfo.setLimit(LoginModel.userInfo.getLimit() - 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LoginModel.userInfo != null) {
                        // The flag is computed when the tick runs, from the value stored by the
                        // previous tick.
                        sendHeartbeat(activity, (LoginModel.userInfo.getLimit() % 120) == 0);
                    }
                }
            }, 1000);
            if (flag) {

                // The online response cancels the tick already queued above and restarts the count
                // from the server's limit. A success with no data keeps the local limit, and a
                // failure or a non-positive limit shows the limit dialog with the server message.
                new LoginModel().online(new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, final UserInfo data) {
                        handler.removeCallbacksAndMessages(null);
                        if (code == 1 && (data == null || data.getLimit() > 0)) {
                            if (LoginModel.userInfo != null) {
                                long limit = data != null ? data.getLimit() : LoginModel.userInfo.getLimit();
                                updateTime(activity, limit);
                                LoginModel.userInfo.setLimit(limit - 1);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendHeartbeat(activity, false);
                                    }
                                }, 1000);
                            }
                        } else if (LoginModel.userInfo != null) {
                            showLimitDialog(activity, msg);
                        }
                    }
                });

            }
        } else {
            // Reached when the limit is 0 or negative. A value of -1 only hides the overlay in
            // updateTime, and 0 shows the limit dialog, which isLimit keeps from opening twice.
            updateTime(activity, LoginModel.userInfo.getLimit());
            if (LoginModel.userInfo.getLimit() == 0) {
                showLimitDialog(activity, "");
            }
        }
    }

    /**
     * Removes the countdown overlay found by its "time" tag; does nothing when there is none.
     */
    private void removeTime(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        TextView tv = rootView.findViewWithTag("time");
        if (tv != null) {
            rootView.removeView(tv);
        }
    }

    /**
     * Reuses the overlay tagged "time" on the window's decor view, or adds a full-size,
     * end-aligned white 20sp TextView with 50dp top and right padding. A limit of -1 hides it.
     */
    private void updateTime(Activity activity, long limit) {

        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        TextView tv = rootView.findViewWithTag("time");
        if (tv == null) {
            tv = new TextView(activity);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setPadding(0, UIManager.dip2px(activity, 50), UIManager.dip2px(activity, 50), 0);
            tv.setGravity(Gravity.END);
            tv.setTag("time");
            tv.setTextColor(0xFFFFFFFF);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            rootView.addView(tv);
        }
        tv.setText("剩余使用时长" + transfom(limit));
        if (limit == -1) {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Formats a count of seconds as HH:MM:SS with each part padded to two digits. For example,
     * 3725 gives h=1, m=2, s=5, so "01:02:05". Hours are not wrapped, so 360000 gives "100:00:00".
     */
    public static String transfom(final long time) {
        long h = time / 3600, m = time % 3600 / 60, s = time % 60;
        return (h < 10 ? "0" + h : h) + ":" +
                (m < 10 ? "0" + m : m) + ":" +
                (s < 10 ? "0" + s : s);
    }


    /**
     * 展示游戏时长弹窗
     */
    private void showLimitDialog(final Activity activity, String msg) {
        // Expects LoginModel.userInfo to be set, since it reads the level. The isLimit guard keeps
        // repeated heartbeat ticks and resumes from stacking dialogs; the flag is cleared by
        // logging out or by a successful real-name check.
        if (isLimit) {
            return;
        }
        isLimit = true;
        // Closes every dialog in DialogStack so the limit dialog is the only one left to act on.
        DialogStack.getInstance().clear();
        CustomAlertDialog alertDialog = new CustomAlertDialog(activity);
        // Level B gets a real-name button that opens the bind dialog with the current limit and
        // level and no login callback. Other levels only get a message, and msg overrides the
        // default text in both cases.
        if (LoginModel.userInfo.getLevel().equals("B")) {
            alertDialog.setTitle("实名认证");
            alertDialog.setMessage(TextUtils.isEmpty(msg) ? "试玩时间已结束，请进行实名认证" : msg);
            alertDialog.setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("limit", LoginModel.userInfo.getLimit());
                        params.put("level", LoginModel.userInfo.getLevel());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showBindCardDialog(activity, params, null);
                }
            });
        } else {
            alertDialog.setTitle("温馨提示");
            alertDialog.setMessage(TextUtils.isEmpty(msg) ? "今日游戏时长已耗尽，次日刷新，请好好休息" : msg);
        }
        alertDialog.setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout(activity);
                isLimit = false;
            }
        });
        // Not cancelable, so the user must choose logout, or real-name for level B.
        alertDialog.setCancelable(false);
        alertDialog.create().show();
    }

    /**
     * 登出
     */
    public void logout(Activity activity) {
        // The oneKeyLogin branch also clears isLogining; otherwise that flag is left as it is.
        if (SharePreUtils.getBoolean("oneKeyLogin")) {
            SharePreUtils.putBoolean("oneKeyLogin", false);
            isLogining = false;
            if (floatViewManager != null) {
                Log.e("tag", "logout 悬浮窗隐藏了");
                floatViewManager.hide();
            }
        }
        SharePreUtils.putBoolean("isNotOneKeyLoginSuccess", false);

        // Stops the countdown before the account is cleared, so no tick runs against a null
        // account.
        handler.removeCallbacksAndMessages(null);
        removeTime(activity);
        if (floatViewManager != null) {

            Log.e("tag", "logout 悬浮窗隐藏了");
            floatViewManager.hide();
        }
        //清理用户信息
        UserInfo info = new UserInfo();
        info.setOpenid("cur");
        info.setToken("");
        UserDao.getInstance(activity).update(info);
        if (LoginModel.userInfo != null) {
            UserDao.getInstance(activity).delete(LoginModel.userInfo.getOpenid());
            LogUtil.i("logout");
            LoginModel.userInfo = null;
        }

        // Both listeners receive (0, null), after the session state above has been cleared.
        if (mLogoutCallback != null)
            mLogoutCallback.callback(0, null);

        if (mOneKeyLoginLagout != null) {
            Log.e("tag", "一键登录登出回调");
            mOneKeyLoginLagout.callback(0, null);
        }
    }

    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {
        // Unlike logout, it keeps the stored account row, pending heartbeat ticks, the overlay and
        // the floating view, and notifies no listener; it only blanks the "cur" marker and the
        // global account.
        UserInfo info = new UserInfo();
        info.setOpenid("cur");
        info.setToken("");
        UserDao.getInstance(activity).update(info);
        LoginModel.userInfo = null;
    }


    /**
     * Reads a manifest meta-data entry as a string. An unknown package, missing meta-data or a
     * missing key all give "", and other values go through String.valueOf.
     */
    private static String getMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (appInfo.metaData != null) {
            if (appInfo.metaData.get(key) != null) {
                return String.valueOf(appInfo.metaData.get(key));
            }
            return "";
        } else {
            LogUtil.w("sdkinfo metaData is null");
            return "";
        }
    }


    /**
     * Lets callers clear or set the login-in-progress guard directly, for example after a login
     * that ends outside callback and realNameCallBack.
     */
    public void setLogining(boolean logining) {
        isLogining = logining;
    }
}
