/*
 * Builds an account-and-password login panel on top of CommonLongPanelDialog, filling in its views
 * only after the superclass reports that the sub-view was created. initView looks up and styles
 * the views and stores them in fields, and initAction then attaches handlers that read those
 * fields. Pressing login hides the keyboard, checks both inputs, shows a progress tip and calls
 * loginModel.loginByAccount. On code 1 it stores the user in the static LoginModel.userInfo,
 * passes a JSON summary to mCallback with code 0 and clears DialogStack. The register link reports
 * code 123 through the same callback.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends CommonLongPanelDialog {
    private final Activity mContext;
    private View usernameItem;
    private EditText usernameEdit;
    private TextView forgetPwdBtn;
    private View loginBtn;

    private EditText passwordEdit;
    private ImageView usernameIcon;
    private ImageView usernameOption;
    private ImageView passwordOption;
    /**
     * Nothing in this class assigns this field, and while it is null showUserPop returns without
     * showing anything.
     */
    private PopupWindow mPopupWindow;

    public LoginDialog(Activity activity) {
        super(activity);
        mContext = activity;
        setContentView("login_panel", false);
        setBackVisible(View.VISIBLE);
        // The help button appears only when SmallManager returns a non-empty customer-service
        // value, and the register link in initView uses the same test.
        setHelpVisible(TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()) ? View.GONE : View.VISIBLE);
        // Views are looked up only when this listener fires, so every view field is null until
        // then. initView must run before initAction because the handlers it attaches dereference
        // those fields.
        setOnCreateSubViewListener((view, screenOrientation) -> {
            setLogo("login_diy_logo", false);
            initView(view);
            initAction();
        });
    }

    private void initAction() {
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                }
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps, so a double tap does not send a second
                // login request.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                hideSoftInput(mContext, loginBtn);
                // Both values are trimmed, so input made only of spaces counts as blank and
                // leading or trailing spaces are never sent.
                final String username = usernameEdit.getText().toString().trim();
                final String password = passwordEdit.getText().toString().trim();
                if (PreCheck.isAnyBlank(username)) {
                    ToastUtils.show(mContext, "请输入账号");
                    return;
                }
                if (PreCheck.isAnyBlank(password)) {
                    ToastUtils.show(mContext, "请输入密码");
                    return;
                }
                ProgressUtil.showTip(mContext, "");
                loginModel.loginByAccount(username, password, new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo user) {
                        // The progress tip is dismissed before the code is examined, so it closes
                        // on both success and failure.
                        ProgressUtil.dismiss();
                        // Only code 1 counts as success. Any other code shows the returned message
                        // as a toast and leaves this dialog open.
                        if (code == 1) {
                            // With no callback set, a successful login is not stored in
                            // LoginModel.userInfo and the dialog stack is not cleared.
                            if (mCallback != null) {
                                JSONObject object = new JSONObject();
                                try {
                                    // The account name is the trimmed text typed here, attached to
                                    // the user before that user becomes the shared
                                    // LoginModel.userInfo.
                                    user.setUser_account(username);
                                    LoginModel.userInfo = user;
                                    object.put("appId", QcSdkInfo.getAppId());
                                    object.put("openId", user.getOpenid());
                                    object.put("authCode", user.getAuth_code());
                                    object.put("level", user.getLevel());
                                    object.put("limit", user.getLimit());
                                    object.put("notice", user.getNotice());
                                    object.put("expire_in", user.getExpire_in());
                                    object.put("msg", msg);
                                    object.put("u", user.getU());
                                    // The "type" key is added only when the user was just
                                    // registered, and is absent otherwise.
                                    if (user.isIs_reg())
                                        object.put("type", "regist");
                                } catch (JSONException e) {
                                    // A JSONException is only printed, and the callback still
                                    // receives whatever keys were put before it was thrown.
                                    e.printStackTrace();
                                }
                                mCallback.callback(0, object);
                                // The stack is cleared only after the callback has received the
                                // result object.
                                DialogStack.getInstance().clear();
                            }
                        } else {
                            ToastUtils.show(mContext, msg);
                        }
                    }
                });
            }
        });

        usernameOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserPop();
            }
        });

    }

    private void initView(View view) {
        usernameItem = view.findViewById(UIManager.getID(mContext, "item_username"));
        View passwordItem = view.findViewById(UIManager.getID(mContext, "item_password"));

        loginBtn = view.findViewById(UIManager.getID(mContext, "btn_login"));
        forgetPwdBtn = view.findViewById(UIManager.getID(mContext, "tv_forget_pwd"));
        // setFlags replaces every paint flag, not just the underline, which is why anti-aliasing
        // has to be switched on again on the next line.
        forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        forgetPwdBtn.getPaint().setAntiAlias(true);
        forgetPwdBtn.setVisibility(View.GONE);
        TextView registerText = view.findViewById(UIManager.getID(mContext, "login_index_bottom_text"));
        registerText.setText("注册账号");
        registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        registerText.getPaint().setAntiAlias(true);
        registerText.setVisibility(TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()) ? View.GONE : View.VISIBLE);
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (mCallback != null) {
                    // Code 123 separates a register request from the 0 sent on a successful login,
                    // and no data object is passed with it.
                    mCallback.callback(123, null);
                }
            }
        });


        // Both rows use the same child IDs, so each lookup is made inside its own row view rather
        // than the whole panel.
        usernameIcon = usernameItem.findViewById(UIManager.getID(mContext, "iv_icon"));
        usernameEdit = usernameItem.findViewById(UIManager.getID(mContext, "et_content"));
        usernameOption = usernameItem.findViewById(UIManager.getID(mContext, "iv_option"));

        usernameIcon.setImageResource(UIManager.getDrawable(mContext, "ic_user_black"));
        usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameEdit.setHint("请输入用户账号");
        usernameOption.setVisibility(View.GONE);


        ImageView passwordIcon = passwordItem.findViewById(UIManager.getID(mContext, "iv_icon"));
        passwordEdit = passwordItem.findViewById(UIManager.getID(mContext, "et_content"));
        passwordOption = passwordItem.findViewById(UIManager.getID(mContext, "iv_option"));

        passwordIcon.setImageResource(UIManager.getDrawable(mContext, "ic_key_black"));
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint("请输入登录密码");
        // The toggle icon starts hidden, so its click handler below runs only if the icon is later
        // made visible.
        passwordOption.setVisibility(View.GONE);

        passwordOption.setImageResource(UIManager.getDrawable(mContext, "ic_password_enable"));
        // Tag "2" marks the password as masked and "1" as shown in plain text, and the click
        // handler flips between the two.
        passwordOption.setTag("2");
        passwordOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = passwordEdit.getText().toString().trim();
                int enable = UIManager.getDrawable(mContext, "ic_password_enable");
                int disable = UIManager.getDrawable(mContext, "ic_password_disable");
                if (passwordOption.getTag().equals("2")) {
                    //切换为明文
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(disable));
                    passwordOption.setTag("1");
                } else {
                    //切换为密文
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(enable));
                    passwordOption.setTag("2");
                }
                passwordEdit.requestFocus();
                // Changing the input type can move the cursor, so it is put back after the text.
                // The length comes from the trimmed text, so for "abc  " the cursor lands at 3,
                // before the trailing spaces.
                passwordEdit.setSelection(password.length());
            }
        });

    }

    private void showUserPop() {
        if (mPopupWindow == null) return;
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow.setFocusable(false);
        } else {
            // The popup opens below the username row, shifted right by the username icon's current
            // width.
            mPopupWindow.showAsDropDown(usernameItem, (int) usernameIcon.getWidth(), 0);
        }
    }


    /**
     * Any view attached to the target window can supply the token. If the input method service is
     * unavailable, the call does nothing, and flag 0 requests a plain hide.
     */
    public static void hideSoftInput(Activity activity, View editableView) {
        InputMethodManager mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(editableView.getWindowToken(), 0);
        }
    }
}
