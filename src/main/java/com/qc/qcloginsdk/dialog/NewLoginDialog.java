/*
 * Presents an account-and-password login dialog, validates the two fields, submits them through
 * the inherited loginModel, and turns a successful reply into a JSON payload for the caller's
 * callback. On success the typed credentials are stored under the "lrlogin" key, and initView
 * reads that same key to decide whether to offer the saved-account dropdown. The register and
 * SMS-login links push other dialogs onto the shared BaseDialogStack and forward their results
 * into this dialog's callback. initView runs from findViewById and assigns every view field, so
 * processLogic, which calls initAction and dereferences loginBtn, must run after it.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.AccountUtils;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.EditextUtils;
import com.qc.qcloginsdk.utils.LoginNoticeUtils;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcloginsdk.utils.UserInfoUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.login.Account;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginDialog extends BaseDialog {

    /**
     * Kept as an Activity because it is needed for resource lookup by name, toasts, the progress
     * tip, the soft keyboard and child dialogs.
     */
    private final Activity mContext;
    private CheckBox chxHidePsw;
    private EditText etUsername, etPassword;
    private Button loginBtn;
    private TextView tvPhoneLogin, tvForgetPsw, tvRegistAccount;
    private ImageView ivOption;
    private RelativeLayout lrAccountLogin;

    public NewLoginDialog(Activity context) {
        super(context, 0.9f);
        mContext = context;
        // Registers the activity with AccountUtils before the later getAllAccount and
        // saveLoginAccount calls.
        AccountUtils.setActivity(mContext); //初始化
    }

    /**
     * 加载登录框布局
     */
    @Override
    protected void loadLayout() {
        // The layout and every view below are resolved by string name through UIManager rather
        // than through generated resource constants.
        setContentView("lr_account_login");
    }

    /**
     * 初始化
     */
    @Override
    protected void findViewById() {
        initView();
        View commonTitle = findViewById(UIManager.getID(mContext, "common_top_title"));
        CommonViewUtil.setCommonTitle(mContext, commonTitle, this);
    }

    /**
     * 事件
     */
    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        initAction();
    }

    private void initAction() {
        //登录
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps inside BaseUtil's fast-click window are dropped, so one burst of
                // taps sends at most one login request.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                hideSoftInput(mContext, loginBtn);
                // Both values are trimmed, and the trimmed text is what gets checked, sent to the
                // server and saved locally.
                final String username = etUsername.getText().toString().trim();
                final String pwd = etPassword.getText().toString().trim();

                if (PreCheck.isAnyBlank(username)) {
                    ToastUtils.show(mContext, "请输入账号");
                    return;
                }

                if (PreCheck.isAnyBlank(pwd)) {
                    ToastUtils.show(mContext, "请输入密码");
                    return;
                }
                // The tip has empty text and is dismissed first thing in result, whatever code
                // comes back.
                ProgressUtil.showTip(mContext, "");
                loginModel.loginByAccount(username, pwd, new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo userInfo) {
                        ProgressUtil.dismiss();
                        // Only code 1 counts as success; any other code hands msg to
                        // LoginNoticeUtils. On success with a null mCallback, nothing is saved and
                        // the stack is not cleared.
                        if (code == 1) {
                            if (mCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // Overwrites the account on the returned UserInfo with the
                                    // typed username, then publishes the object through the static
                                    // LoginModel.userInfo.
                                    userInfo.setUser_account(username);
                                    LoginModel.userInfo = userInfo;
                                    jsonObject.put("appId", QcSdkInfo.getAppId());
                                    jsonObject.put("openId", userInfo.getOpenid());
                                    jsonObject.put("authCode", userInfo.getAuth_code());
                                    jsonObject.put("level", userInfo.getLevel());
                                    jsonObject.put("limit", userInfo.getLimit());
                                    jsonObject.put("notice", userInfo.getNotice());
                                    jsonObject.put("expire_in", userInfo.getExpire_in());
                                    jsonObject.put("msg", msg);
                                    jsonObject.put("u", userInfo.getU());
                                    // 获取公告栏数据集合
                                    LoginNoticeUtils.addNoticeListInfo(userInfo, jsonObject);
                                    // "type" is added only for a freshly registered user and is
                                    // otherwise absent from the payload.
                                    if (userInfo.isIs_reg()) {
                                        jsonObject.put("type", "regist");
                                    }
                                } catch (JSONException e) {
                                    // A JSONException skips the remaining puts, but the callback
                                    // below still fires with the partly filled object.
                                    e.printStackTrace();
                                }
                                // Marks this login as not the TapTap path, so any earlier TapTap
                                // flag is reset before the caller is notified.
                                SharePreUtils.putBoolean("taptap_login", false);
                                Log.e("tag", "登录成功");
                                UserInfoUtils.saveUserNameAndIsBindPhone(userInfo.getUser_account(), userInfo.getPhone());
                                UserInfoUtils.isTaptapLogin(false, "accountLogin");
                                // Saves the trimmed credentials under "lrlogin", the key initView
                                // checks to show ivOption next time.
                                AccountUtils.saveLoginAccount(mContext, username, pwd, "lrlogin");
                                mCallback.callback(0, jsonObject);
                                // Runs after the callback and empties the shared dialog stack,
                                // including this dialog.
                                BaseDialogStack.getInstance().clear();
                            }
                        } else {
                            LoginNoticeUtils.setLoginInterceptMsg(mContext, msg);
                        }
                    }
                });
            }
        });
    }

    private void initView() {
        etUsername = findViewById(UIManager.getID(mContext, "et_account"));
        etPassword = findViewById(UIManager.getID(mContext, "et_password"));
        loginBtn = findViewById(UIManager.getID(mContext, "btn_account_login"));
        chxHidePsw = findViewById(UIManager.getID(mContext, "chx_hide_psw"));
        tvForgetPsw = findViewById(UIManager.getID(mContext, "tv_forget_password"));
        tvPhoneLogin = findViewById(UIManager.getID(mContext, "tv_phone_login"));
        tvRegistAccount = findViewById(UIManager.getID(mContext, "tv_regist_account"));
        ivOption = findViewById(UIManager.getID(mContext, "iv_option"));
        lrAccountLogin = findViewById(UIManager.getID(mContext, "rl_account_login"));
        // The dropdown arrow stays in its layout-defined visibility unless at least one "lrlogin"
        // account is stored.
        if (AccountUtils.getAllAccount("lrlogin").size() > 0) {
            ivOption.setVisibility(View.VISIBLE);
        }
        // 默认密码为隐藏
        PasswordTransformationMethod instance = PasswordTransformationMethod.getInstance();
        // Masks the password from the start, matching the unchecked state that the chxHidePsw
        // listener maps to PasswordTransformationMethod.
        etPassword.setTransformationMethod(instance);
        // 监听密码输入框改变时，检查密码输入框的内容
        EditextUtils.setEdiTextOnTextChanged(mContext, etPassword);
        tvRegistAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //加下划线
        tvRegistAccount.getPaint().setAntiAlias(true);//抗锯齿
        tvRegistAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击注册账号按钮
                if (BaseUtil.isFastClick()) {
                 return;
                    }
                PhoneRegisterDialog accountDialog = new PhoneRegisterDialog(mContext);
                accountDialog.setCallback(new ICallback() {
                    @Override
                    public void callback(int code, JSONObject json) {
                        // Forwards the registration result to this dialog's callback unchanged,
                        // then shows any login notice carried in the same JSON.
                        mCallback.callback(code, json);
                        LoginNoticeUtils.showLoginNotice(mContext, json);
                    }
                });
                BaseDialogStack.getInstance().push(accountDialog, mContext);
            }
        });
        tvForgetPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a toast telling the user to log in by SMS and change the password in
                // the user center; no dialog opens.
                ToastUtils.show(mContext, "请使用手机短信登录后，去用户中心修改密码");
            }
        });
        tvPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the register link, this click has no fast-click guard, so quick repeated
                // taps can push several SMS-login dialogs.
                NewPhoneMessageLoginDialog accountDialog = new NewPhoneMessageLoginDialog(mContext);
                accountDialog.setCallback(new ICallback() {
                    @Override
                    public void callback(int code, JSONObject json) {
                        mCallback.callback(code, json);
                        LoginNoticeUtils.showLoginNotice(mContext, json);
                    }
                });
                BaseDialogStack.getInstance().push(accountDialog, mContext);
            }
        });
        chxHidePsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text with the "enable" icon; unchecked masks
                // it again with the "disable" icon.
                if (b) {
                    chxHidePsw.setBackgroundResource(UIManager.getDrawable(mContext, "ic_psw_enable"));
                    HideReturnsTransformationMethod instance = HideReturnsTransformationMethod.getInstance();
                    etPassword.setTransformationMethod(instance);
                } else {
                    chxHidePsw.setBackgroundResource(UIManager.getDrawable(mContext, "ic_psw_disable"));
                    PasswordTransformationMethod instance = PasswordTransformationMethod.getInstance();
                    etPassword.setTransformationMethod(instance);
                }
            }
        });
        ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiAccountShow();
            }
        });
    }
    private void multiAccountShow() {
        // The popup takes the width of the login container. That width is read at click time,
        // after layout, so it is non-zero.
        MultiAccountPopupWindow popupWindow = new MultiAccountPopupWindow(mContext, lrAccountLogin.getWidth());
        popupWindow.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Account account) {
                // Picking an entry fills both fields from the stored account; a null selection
                // leaves the typed values untouched.
                if (account != null) {
                    etUsername.setText(account.getUserName());
                    etPassword.setText(account.getPassword());
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Anchored to the container, so the list opens directly below the account and password
        // area.
        popupWindow.showAsDropDown(lrAccountLogin);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity owerActivity, View v) {
        // Flags 0 hide the keyboard without extra conditions. The null check skips the call when
        // no input service is returned, and v must be attached for its window token to match.
        InputMethodManager imm = (InputMethodManager) owerActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
