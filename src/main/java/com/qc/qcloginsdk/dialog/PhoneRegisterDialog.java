/*
 * Runs a phone registration panel with fields for the phone number, SMS code and password, plus a
 * checkbox that shows or hides the password. BaseDialog's hooks drive setup: loadLayout sets the
 * layout, findViewById binds views and the title, processLogic wires the two buttons, and
 * setListener wires the checkbox, which relies on chxPsw being bound first. The code button
 * validates the number, restarts a 60-second countdown on itself and requests a code. The register
 * button validates all three fields and calls RegisterByPhone. On success the user info is stored
 * and saved, then passed to mCallback with code 0.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.EditextUtils;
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

public class PhoneRegisterDialog extends BaseDialog {

    private final Activity mContext;
    private EditText etPhoneNum, etMessageCode, etPassword;
    private Button btnGetMsgCode, btnPhoneRegister;
    private CheckBox chxPsw;
    public final static int PHONEREGISTBROCAST = 111;


    public PhoneRegisterDialog(Activity activity) {
        super(activity, 0.9F);
        this.mContext = activity;
    }

    private void initView() {
        etPhoneNum = findViewById(UIManager.getID(mContext, "et_phoneNum"));
        etMessageCode = findViewById(UIManager.getID(mContext, "et_msg_code"));
        btnGetMsgCode = findViewById(UIManager.getID(mContext, "btn_get_msg_code"));
        btnPhoneRegister = findViewById(UIManager.getID(mContext, "btn_phone_register"));
        etPassword = findViewById(UIManager.getID(mContext, "et_password"));
        chxPsw = findViewById(UIManager.getID(mContext, "chx_hide_psw"));
        // The password starts masked, matching the unchecked show-password box.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Text-change handling for the password field is handed to EditextUtils.
        EditextUtils.setEdiTextOnTextChanged(mContext, etPassword);

    }

    private void initAction() {
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, so a double tap cannot send two code requests.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!PreCheck.isPhoneNum(etPhoneNum.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入正确的手机号码");
                    return;
                }
                // The previous timer is stopped before a new 60000 ms countdown starts, so
                // countdowns never overlap on the button.
                CommonDialogFactory.getInstance().stopTimer();
                // The countdown starts before the request returns and is not reset if the request
                // fails.
                CommonDialogFactory.getInstance().setCodeCountDown(mContext, btnGetMsgCode, 60000L);
                // The code is requested with the "login" purpose, the same one the SMS login
                // dialog uses.
                doNextStep();
            }
        });

        btnPhoneRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!PreCheck.isPhoneNum(etPhoneNum.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入正确的手机号码");
                    return;
                }
                // The SMS code is only checked for being non-empty; whether it is correct is left
                // to the server call.
                if (TextUtils.isEmpty(etMessageCode.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入验证码");
                    return;

                }
                // The password is trimmed before the blank check, so a value of only spaces is
                // rejected.
                if (PreCheck.isAnyBlank(etPassword.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入密码");
                    return;
                }
                ProgressUtil.showTip(mContext, "");
                // All three fields are read and trimmed again at submit time, so edits made after
                // the code request are used.
                loginModel.RegisterByPhone(etPhoneNum.getText().toString().trim(), etMessageCode.getText().toString().trim(), etPassword.getText().toString().trim(), new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String info, UserInfo userInfo) {
                        // The spinner closes before branching, so it also closes on failure.
                        ProgressUtil.dismiss();
                        if (code == 1) {
                            if (mCallback != null) {
                                JSONObject js = new JSONObject();
                                try {
                                    // The number typed in the field is attached to the user info
                                    // before it becomes the shared LoginModel.userInfo.
                                    userInfo.setPhone(etPhoneNum.getText().toString().trim());
                                    LoginModel.userInfo = userInfo;
                                    js.put("appId", QcSdkInfo.getAppId());
                                    js.put("openId", userInfo.getOpenid());
                                    js.put("authCode", userInfo.getAuth_code());
                                    js.put("level", userInfo.getLevel());
                                    js.put("limit", userInfo.getLimit());
                                    js.put("notice", userInfo.getNotice());
                                    js.put("expire_in", userInfo.getExpire_in());
                                    js.put("msg", info);
                                    // Unlike the SMS login result, this JSON also carries the "u"
                                    // value from the user info.
                                    js.put("u", userInfo.getU());
                                    if (userInfo.isIs_reg()) {
                                        js.put("type", "regist");
                                    }
                                    // The account name and phone are saved through UserInfoUtils
                                    // so later screens can reuse them.
                                    UserInfoUtils.saveUserNameAndIsBindPhone(userInfo.getUser_account(), userInfo.getPhone());
                                    //加入通知列表
                                    LoginNoticeUtils.addNoticeListInfo(userInfo, js);
                                    //是否是taptap登陆
                                    UserInfoUtils.isTaptapLogin(false, "phoneRegister");
                                } catch (JSONException e) {
                                    // On a JSONException the callback still gets whatever keys
                                    // were put before the failure, and the later saving steps are
                                    // skipped.
                                    e.printStackTrace();
                                }
                                mCallback.callback(0, js);
                                // This clears BaseDialogStack, not the DialogStack used by the SMS
                                // login dialog.
                                BaseDialogStack.getInstance().clear();
                            }
                        } else {
                            // Failures go to LoginNoticeUtils with the server message instead of a
                            // plain toast.
                            LoginNoticeUtils.setLoginInterceptMsg(mContext, info);
                        }
                    }
                });
            }
        });
    }

    private void doNextStep() {
        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(etPhoneNum.getText().toString().trim(), "login", new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String info) {
                // Only failures are reported; on success the countdown that is already running is
                // the only feedback.
                if (code != 1) {
                    LoginNoticeUtils.setLoginInterceptMsg(mContext, info);
                }

                ProgressUtil.dismiss();
            }
        });
    }

    @Override
    protected void findViewById() {
        initView();
        View view = findViewById(UIManager.getID(mContext, "common_top_title"));
        CommonViewUtil.setCommonTitle(mContext, view, this);

    }

    @Override
    protected void processLogic() {
        initAction();
    }

    @Override
    protected void setListener() {
        chxPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When checked, the password shows as plain text with the enabled icon; when
                // unchecked, it is masked again with the disabled icon.
                if (b) {
                    chxPsw.setBackgroundResource(UIManager.getDrawable(mContext, "ic_psw_enable"));
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    chxPsw.setBackgroundResource(UIManager.getDrawable(mContext, "ic_psw_disable"));
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });
    }


    @Override
    protected void loadLayout() {
        // Sets the registration layout by its resource name.
        setContentView("lr_phone_register");

    }

}
