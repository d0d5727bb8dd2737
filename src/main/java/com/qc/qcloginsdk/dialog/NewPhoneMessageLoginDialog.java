/*
 * Phone-number and SMS-code login dialog. It checks the phone field before it either asks the
 * server for a code or logs in, and on success packs the returned user into a JSON result for the
 * inherited callback. The get-code button starts a 60-second countdown through CommonDialogFactory
 * and then calls doNextStep. The login button calls the inherited loginModel.loginByPhone; on
 * success it records the user in LoginModel's static field and clears BaseDialogStack. The
 * account-login link pushes a NewLoginDialog onto that same stack and relays its results through
 * this dialog's callback.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.LoginNoticeUtils;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcloginsdk.utils.UserInfoUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录页面
 */

public class NewPhoneMessageLoginDialog extends BaseDialog {

    /**
     * Serves both as the context for looking up resource ids by name and as the host activity for
     * toasts, progress tips and child dialogs.
     */
    private final Activity mContext;

    /**
     * Captured when login is tapped, so the async success handler stamps the user with the number
     * that was actually submitted rather than rereading the field.
     */
    private String mPhoneNum;

    //手机号输入框
    private EditText etPhoneNum;
    //验证码输入框
    private EditText etMessageCode;
    //验证码按钮
    private Button btnGetMsgCode;
    //手机号登录按钮
    private Button btnPhoneLogin;
    //账号登录按钮
    private TextView tvAccountLogin;

    public NewPhoneMessageLoginDialog(Activity context) {
        super(context, 0.9f);
        this.mContext = context;
    }

    @Override
    protected void findViewById() {
        initView();
        View titleView = findViewById(UIManager.getID(mContext, "common_top_title"));
        CommonViewUtil.setCommonTitle(mContext, titleView, this);
    }

    private void initView() {
        // Each id is looked up from its string name at runtime, so renaming a view in the layout
        // means changing the matching string here.
        etPhoneNum = findViewById(UIManager.getID(mContext, "et_phoneNum"));
        etMessageCode = findViewById(UIManager.getID(mContext, "et_msg_code"));
        btnGetMsgCode = findViewById(UIManager.getID(mContext, "btn_get_msg_code"));
        btnPhoneLogin = findViewById(UIManager.getID(mContext, "btn_phone_login"));
        tvAccountLogin = findViewById(UIManager.getID(mContext, "tv_account_login"));
    }

    @Override
    protected void loadLayout() {
        setContentView(UIManager.getLayout(mContext, "lr_phone_msg_login"));
    }


    @Override
    protected void processLogic() {
        initAction();
    }

    private void initAction() {
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so one burst of clicks cannot start two code requests or
                // two countdowns.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!PreCheck.isPhoneNum(etPhoneNum.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入正确的手机号码");
                    return;
                }

                // Any countdown still running is stopped before a new 60000 ms (60 s) one is bound
                // to this button. The countdown starts before the request returns, so it runs even
                // if sending the code fails.
                CommonDialogFactory.getInstance().stopTimer();
                CommonDialogFactory.getInstance().setCodeCountDown(mContext, btnGetMsgCode, 60000);
                doNextStep();
            }
        });

        btnPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                if (!PreCheck.isPhoneNum(etPhoneNum.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入正确的手机号码");
                    return;
                }

                // Only emptiness of the trimmed code is checked before sending; its length and
                // format are not checked here.
                if (TextUtils.isEmpty(etMessageCode.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入验证码");
                    return;
                }

                // The tip shown here is dismissed first thing in the callback, on success and on
                // failure alike.
                ProgressUtil.showTip(mContext, "");

                mPhoneNum = etPhoneNum.getText().toString().trim();
                loginModel.loginByPhone(etPhoneNum.getText().toString().trim(), etMessageCode.getText().toString().trim(), new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int result, String msg, UserInfo user) {
                        ProgressUtil.dismiss();
                        // 1 is the only success value; every other result shows msg through
                        // setLoginInterceptMsg.
                        if (result == 1) {
                            // If no callback is set, a successful login stores nothing, reports
                            // nothing and leaves the dialog stack open.
                            if (mCallback != null) {
                                JSONObject jo = new JSONObject();
                                // If any put throws JSONException, the remaining steps in the try
                                // block are skipped, but the callback below still fires with the
                                // partly filled object.
                                try {
                                    user.setPhone(mPhoneNum);
                                    // Static field, so the logged-in user can be read outside this
                                    // dialog.
                                    LoginModel.userInfo = user;
                                    jo.put("appId", QcSdkInfo.getAppId());
                                    jo.put("openId", user.getOpenid());
                                    jo.put("authCode", user.getAuth_code());
                                    jo.put("level", user.getLevel());
                                    jo.put("limit", user.getLimit());
                                    jo.put("notice", user.getNotice());
                                    jo.put("expire_in", user.getExpire_in());
                                    jo.put("msg", msg);
                                    jo.put("u", user.getU());
                                    // The "type" key is present only for newly registered users
                                    // and is absent otherwise.
                                    if (user.isIs_reg()) {
                                        jo.put("type", "regist");// 新注册用户
                                    }
                                    UserInfoUtils.saveUserNameAndIsBindPhone(user.getUser_account(), user.getPhone());
                                    LoginNoticeUtils.addNoticeListInfo(user, jo);
                                    UserInfoUtils.isTaptapLogin(false, "phoneLogin");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SharePreUtils.putBoolean("taptap_login", false);
                                // The caller receives code 0, not the server's success value 1.
                                mCallback.callback(0, jo);
                                // Runs after the callback, closing this dialog along with any
                                // others on the shared stack.
                                BaseDialogStack.getInstance().clear();
                            }
                        } else if (result != 1) {
                            LoginNoticeUtils.setLoginInterceptMsg(mContext, msg);
                        }
                    }
                });

            }
        });

        tvAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewLoginDialog loginDialog = new NewLoginDialog(mContext);
                loginDialog.setCallback(new ICallback() {
                    @Override
                    public void callback(int i, JSONObject jsonObject) {
                        // Any code other than 123 is passed unchanged to this dialog's callback,
                        // then passed with the same JSON to showLoginNotice.
                        if (i == 123) {
                            //跳转到注册页
                            BroadCastUtils.sendBroadCast(mContext, "showRegistDialog", 3);
                        } else {
                            mCallback.callback(i, jsonObject);
                            LoginNoticeUtils.showLoginNotice(mContext, jsonObject);
                        }
                    }
                });
                // Pushed onto the shared BaseDialogStack, the same stack that a successful phone
                // login clears.
                BaseDialogStack.getInstance().push(loginDialog, mContext);
            }
        });
    }

    /**
     * Requests an SMS code for the trimmed phone number with purpose "login". The progress tip is
     * dismissed after either outcome, and a failure message is shown only when r is not 1.
     */
    private void doNextStep() {
        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(etPhoneNum.getText().toString().trim(), "login", new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int r, String codeInfo) {
                if (r != 1) {
                    LoginNoticeUtils.setLoginInterceptMsg(mContext, codeInfo);
                }
                ProgressUtil.dismiss();
            }
        });
    }

    /**
     * Left empty because all listeners are installed by initAction from processLogic.
     */
    @Override
    protected void setListener() {

    }
}
