/*
 * Bridge whose @JavascriptInterface methods are called from a login web page, each starting a
 * different login path. The paths are guest registration, the account and phone login dialogs,
 * one-key login driven by a stored status code, and a third-party hand-off. Results reach the host
 * through mCallback, except the third-party path, which only signals channelCallBack.
 */
package com.qc.qcloginsdk.h5sdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.dialog.BaseDialogStack;
import com.qc.qcloginsdk.dialog.DialogStack;
import com.qc.qcloginsdk.dialog.NewLoginDialog;
import com.qc.qcloginsdk.dialog.NewPhoneMessageLoginDialog;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.LoginNoticeUtils;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcloginsdk.utils.UserInfoUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.login.AccountInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JSLoginUtils {
    private Activity mContext;
    private LoginModel loginModel;
    private ICallback mCallback;
    /**
     * The named codes are compared with the string stored under "onekeylogin_code".
     */
    private final String NO_OPEN_DATA_NETWORK = "102103";  //未开启数据网络
    private final String NETWORK_ERROR = "102102";  //网络异常
    private final String NO_NETWORK = "102101";  //无网络
    private final String SUCCESS = "0";  //一键登录--获取成功
    protected ICallback channelCallBack;

    public JSLoginUtils(Activity mContext, LoginModel loginModel, ICallback mCallback, ICallback channelCallBack) {
        this.loginModel = loginModel;
        this.mCallback = mCallback;
        this.mContext = mContext;
        this.channelCallBack = channelCallBack;
    }

    @JavascriptInterface
    public void jumpToQuickRegister() {
        ProgressUtil.showTip(mContext, "游客登录中。。。");
        //游客账号登录
        loginModel.getAccount(new LoginModel.GetAccountCallBack() {

            @Override
            public void result(int accountCode, String accountMsg, final AccountInfo data) {
                if (accountCode == 1) {
                    // The guest flow fetches generated credentials first, then registers them with
                    // type "2".
                    loginModel.regist(data.getUsername(), data.getPwd(), "2", new LoginModel.LoginCallBack() {
                        @Override
                        public void result(int code, String msg, UserInfo user) {
                            ProgressUtil.dismiss();
                            if (code == 1) {
                                // Only when mCallback is set does the code store the user and show
                                // the account dialog. Without it, a successful registration shows
                                // nothing.
                                if (mCallback != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        user.setUser_account(data.getUsername());
                                        // Stores the user in LoginModel's static field, where
                                        // other login code can read it.
                                        LoginModel.userInfo = user;
                                        jsonObject.put("appId", QcSdkInfo.getAppId());
                                        jsonObject.put("openId", user.getOpenid());
                                        jsonObject.put("authCode", user.getAuth_code());
                                        jsonObject.put("level", user.getLevel());
                                        jsonObject.put("limit", user.getLimit());
                                        jsonObject.put("notice", user.getNotice());
                                        jsonObject.put("expire_in", user.getExpire_in());
                                        jsonObject.put("msg", msg);
                                        jsonObject.put("type", "regist");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    UserInfoUtils.saveUserNameAndIsBindPhone(user.getUser_account(), user.getPhone());
                                    // Clears open dialogs before the account dialog appears. The
                                    // account dialog later calls mCallback with code 0 and this
                                    // JSON.
                                    DialogStack.getInstance().clear();

                                    AccountUtils.accountDialog(mContext, data.getUsername(), data.getPwd(), jsonObject, mCallback);
                                }
                            } else {
                                ToastUtils.show(mContext, msg);
                            }
                            ProgressUtil.dismiss();
                        }
                    });
                } else {
                    ProgressUtil.dismiss();
                    ToastUtils.show(mContext, accountMsg);
                }
            }
        });
    }

    @JavascriptInterface
    public void jumpToAccountLogin() {
        //推出H5页弹窗
        NewLoginDialog newLoginDialog = new NewLoginDialog(mContext);
        // Wraps the host callback so that the login notice is shown right after each result is
        // forwarded.
        newLoginDialog.setCallback(new ICallback() {
            @Override
            public void callback(int code, JSONObject jsonObject) {
                mCallback.callback(code, jsonObject);
                LoginNoticeUtils.showLoginNotice(mContext, jsonObject);
            }
        });
        BaseDialogStack.getInstance().push(newLoginDialog, mContext);
    }

    @JavascriptInterface
    public void jumpToPhoneLogin() {
        //推出H5页弹窗
        NewPhoneMessageLoginDialog newPhoneMessageLoginDialog = new NewPhoneMessageLoginDialog(mContext);
        newPhoneMessageLoginDialog.setCallback(new ICallback() {
            @Override
            public void callback(int code, JSONObject jsonObject) {
                mCallback.callback(code, jsonObject);
                LoginNoticeUtils.showLoginNotice(mContext, jsonObject);
            }
        });
        BaseDialogStack.getInstance().push(newPhoneMessageLoginDialog, mContext);
    }

    @JavascriptInterface
    public void jumpToOneKeyLogin() {
        //推出H5页弹窗，做网络情况的判断
        BaseDialogStack.getInstance().clear();
        // A missing or empty code sends the same broadcast, with an empty message and 2, as the
        // SUCCESS case.
        if (TextUtils.isEmpty(SharePreUtils.getString("onekeylogin_code"))) {
            BroadCastUtils.sendBroadCast(mContext, "", 2);
        } else {
            if (SharePreUtils.getString("onekeylogin_code").equals(NO_OPEN_DATA_NETWORK)) {
                Log.e("tag", "请先打开数据网络，再重试");
                BroadCastUtils.sendBroadCast(mContext, "open_data", 2);
            } else if (SharePreUtils.getString("onekeylogin_code").equals(NETWORK_ERROR)) {
                ToastUtils.show(mContext, "网络异常，请稍后再重试");
            } else if (SharePreUtils.getString("onekeylogin_code").equals(NO_NETWORK)) {
                ToastUtils.show(mContext, "无网络连接，请确保网络正常，再重试");
            } else if (SharePreUtils.getString("onekeylogin_code").equals(SUCCESS)) {
                BaseDialogStack.getInstance().clear();
                BroadCastUtils.sendBroadCast(mContext, "", 2);
            } else if (SharePreUtils.getString("onekeylogin_code").equals("81010") || SharePreUtils.getString("onekeylogin_code").equals("200010")) {
                ToastUtils.show(mContext, "无法识别SIM卡，请检查是否插入，再重试");
                BroadCastUtils.sendBroadCast(mContext, "open_data", 2);
            } else if (SharePreUtils.getString("onekeylogin_code").equals("40013")) {
                ToastUtils.show(mContext, "请检查是否申请参数");
            } else if (SharePreUtils.getString("onekeylogin_code").equals("200023")) {
                ToastUtils.show(mContext, "请更换其他登录方式");
                BaseDialogStack.getInstance().clear();
                // Sends 555 instead of 2 after clearing the stack.
                BroadCastUtils.sendBroadCast(mContext, "", 555);
            }
        }
    }

    //三方登录
    @JavascriptInterface
    public void jumpToTapLogin() {
        // Only signals code 0 with null data. If no channel callback was given, calling this from
        // the page does nothing.
        if (channelCallBack != null) {
            channelCallBack.callback(0, null);
        }
    }


}
