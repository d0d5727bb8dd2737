/*
 * Shows a dialog that changes the user's password in one of two modes: with the old password for
 * an account (ACCOUNT) or with an SMS code sent to a phone number (PHONE). showDialog stores the
 * mode and user name, then shows the dialog; the base dialog's hooks load the layout, look up
 * views, fill the account field and wire listeners. Submitting checks the inputs locally and calls
 * loginModel.resetPwd. On success it logs the user out, stores a preference flag and reports to
 * the callback given to setCallback.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcloginsdk.utils.EditextUtils;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.res.UIManager;

public class ModifyPasswordDialog extends BaseDialog {

    /**
     * Mode codes passed to showDialog as type. Any value other than PHONE keeps the account
     * layout, but on submit it is checked for an SMS code, as PHONE is.
     */
    public static final int ACCOUNT = 2;
    public static final int PHONE = 1;
    private EditText etAccount;
    private EditText etOldPsw;
    private EditText etNewPsw;
    private EditText etAgainPsw;
    private EditText etMsgCode;
    private Button btnGetMsgCode;
    private Button btnSummitPsw;
    private ImageView ivBack;
    private CheckBox chxOldPsw;
    private CheckBox chxNewPsw;
    private CheckBox chxAgainPsw;

    private Activity activity;

    /**
     * Holds the type given to showDialog; it stays 0 until showDialog has run.
     */
    private int mType;
    private IQcCallback callback;
    private ImageView ivAccount;
    private ImageView ivPhone;

    private RelativeLayout rlPhoneMsgCode;
    private RelativeLayout rlAccountOderPsw;
    /**
     * mUserName keeps the name exactly as given and is the one sent in requests; userName is the
     * display copy that processLogic may mask.
     */
    private String mUserName;
    private String userName;

    public ModifyPasswordDialog(Activity context) {
        super(context, 0.9F);
        this.activity = context;
    }


    @Override
    protected void findViewById() {

        // Views are looked up by resource name, so each name must exist in the lr_modify_password
        // layout that loadLayout sets.
        ivAccount = (ImageView) findViewById("iv_account");
        ivPhone = (ImageView) findViewById("iv_phone");
        rlPhoneMsgCode = (RelativeLayout) findViewById("rl_phone_msg_code");
        rlAccountOderPsw = (RelativeLayout) findViewById("rl_account_old_psw");

        etAccount = (EditText) findViewById("et_username");
        etOldPsw = (EditText) findViewById("et_old_password");
        etNewPsw = (EditText) findViewById("et_new_password");
        etAgainPsw = (EditText) findViewById("et_password");
        etMsgCode = (EditText) findViewById("et_msg_code");
        btnGetMsgCode = (Button) findViewById("btn_get_msg_code");

        btnSummitPsw = (Button) findViewById("btn_summit_psw");
        ivBack = (ImageView) findViewById("iv_common_back");
        chxOldPsw = (CheckBox) findViewById("chx_old_hide_psw");
        chxNewPsw = (CheckBox) findViewById("chx_new_hide_psw");
        chxAgainPsw = (CheckBox) findViewById("chx_hide_psw");
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_modify_password");
    }


    @Override
    protected void processLogic() {
        // Only PHONE changes the default layout: it swaps the old-password row for the SMS-code
        // row and the account icon for the phone icon.
        if (mType == PHONE) {
            ivPhone.setVisibility(View.VISIBLE);
            ivAccount.setVisibility(View.GONE);
            rlPhoneMsgCode.setVisibility(View.VISIBLE);
            rlAccountOderPsw.setVisibility(View.GONE);
            etAccount.setHint("请输入手机号");
        }

        // Reads userName, so showDialog must have set it first. An 11-digit number that passes the
        // phone check is shown masked. Only userName changes, so requests still use the full
        // number held in mUserName.
        if (userName.length() == 11 && CommonUtil.isValidChinesePhoneNumber(userName)) {
            userName = CommonUtil.maskPhoneNumber(userName);
        }
        etAccount.setText(userName);


        EditextUtils.setEdiTextOnTextChanged(activity, etNewPsw);
        EditextUtils.setEdiTextOnTextChanged(activity, etAgainPsw);
        EditextUtils.setEdiTextOnTextChanged(activity, etOldPsw);

    }

    @Override
    protected void setListener() {
        // Each password field starts masked, and its checkbox switches it between masked and plain
        // text.
        setPasswordHide(chxOldPsw, etOldPsw);
        setPasswordHide(chxNewPsw, etNewPsw);
        setPasswordHide(chxAgainPsw, etAgainPsw);
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that BaseUtil.isFastClick reports as coming too soon after the
                // last one.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (mType == PHONE && !PreCheck.isPhoneNum(mUserName.trim())) {
                    ToastUtils.show(activity, "请输入正确的手机号码");
                    return;
                }
                // The countdown lives in the shared CommonDialogFactory instance. Any running
                // timer is stopped before a new one of 1 * 60 * 1000 = 60000 ms starts on this
                // button. The countdown starts before the request is sent, so it runs even when
                // the request fails.
                CommonDialogFactory.getInstance().stopTimer();
                CommonDialogFactory.getInstance().setCodeCountDown(activity, btnGetMsgCode, 1 * 60 * 1000L);
                ProgressUtil.showTip(activity, "");
                // Asks for a code with purpose reset. Code 1 means success; any other code shows
                // the server message. The progress tip is dismissed in both cases.
                loginModel.getCode(mUserName.trim(), "reset", new LoginModel.GetCodeCallBack() {
                    @Override
                    public void result(int code, String msg) {
                        if (code != 1) {
                            ToastUtils.show(activity, msg);
                        }
                        ProgressUtil.dismiss();
                    }
                });
            }
        });

        btnSummitPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Checks run in this order and stop at the first failure, showing a toast. The
                // minimum length uses the trimmed text but the maximum uses the raw text: for
                // example, abc1 followed by two spaces trims to 4 characters and is rejected,
                // while exactly 16 characters pass.
                if (TextUtils.isEmpty(etNewPsw.getText().toString())) {
                    ToastUtils.show(activity, "请输入新密码");
                    return;
                }
                if (etNewPsw.getText().toString().trim().length() < 6) {
                    ToastUtils.show(activity, "密码长度至少6位");
                    return;
                }
                if (etNewPsw.getText().toString().length() > 16) {
                    ToastUtils.show(activity, "密码长度不能超过16位");
                    return;
                }
                // A false from checkPwd_1 is reported as a forbidden special character. A false
                // from checkPwd is reported as fewer than two kinds of digits, letters and
                // punctuation.
                if (!PreCheck.checkPwd_1(etNewPsw.getText().toString())) {
                    ToastUtils.show(activity, "密码不能包含特殊字符");
                    return;
                }
                if (!PreCheck.checkPwd(etNewPsw.getText().toString())) {
                    ToastUtils.show(activity, "密码至少包含数字、字母及标点符号中的2种");
                    return;
                }
                if (PreCheck.isAnyBlank(etAgainPsw.getText().toString())) {
                    ToastUtils.show(activity, "请再次输入新密码");
                    return;
                }
                // The two entries must match exactly, and neither is trimmed for this comparison.
                if (!etNewPsw.getText().toString().equals(etAgainPsw.getText().toString())) {
                    ToastUtils.show(activity, "两次输入的密码不同");
                    return;
                }
                // The account checked and sent is mUserName from showDialog. The text in etAccount
                // is never read.
                if (TextUtils.isEmpty(mUserName)) {
                    ToastUtils.show(activity, "账号不能为空");
                    return;
                }
                if (mType == PHONE && !PreCheck.isPhoneNum(mUserName.trim())) {
                    ToastUtils.show(activity, "请输入正确的手机号码");
                    return;
                }
                // ACCOUNT requires the old password; every other mode requires the SMS code.
                if (mType == ACCOUNT) {
                    if (TextUtils.isEmpty(etOldPsw.getText().toString())) {
                        ToastUtils.show(activity, "请填写旧密码");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(etMsgCode.getText().toString())) {
                        ToastUtils.show(activity, "请填写验证码");
                        return;
                    }
                }

                // Both the SMS code and the old password are sent. The field the current mode does
                // not use is sent with whatever it holds, usually empty.
                loginModel.resetPwd(mUserName, etMsgCode.getText().toString(), etOldPsw.getText().toString(), etNewPsw.getText().toString(), new LoginModel.ResetPwdCallback() {
                    @Override
                    public void result(int code, String msg, String ext) {
                        // On code 1 the dialog closes, the user is logged out, isFirstSetPsw is
                        // stored as true and callback receives 0 with null. callback is used
                        // without a null check, so setCallback must run before a submit can
                        // succeed. Any other code shows the server message and leaves the dialog
                        // open.
                        if (code == 1) {
                            ToastUtils.show(activity, "修改成功，请重新登录");
                            dismiss();
                            INAPI.getInstance().logout(activity);

                            SharePreUtils.putBoolean("isFirstSetPsw",true);

                            callback.callback(0, null);
                        } else {
                            ToastUtils.show(activity, msg);
                        }
                    }
                });
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Masks the field at once, then ties it to the checkbox: checked shows plain text with the
     * ic_psw_enable background, and unchecked masks it again with ic_psw_disable.
     */
    private void setPasswordHide(CheckBox checkBox, EditText editText) {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//勾选变明文
                    checkBox.setBackgroundResource(UIManager.getDrawable(activity, "ic_psw_enable"));
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    checkBox.setBackgroundResource(UIManager.getDrawable(activity, "ic_psw_disable"));
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }


    /**
     * Sets the mode and both name fields before show(), since processLogic and the click handlers
     * read them.
     */
    public void showDialog(int type, String username) {
        mType = type;
        userName = username;
        mUserName = username;
        show();
    }

    public void setCallback(IQcCallback callback) {
        this.callback = callback;
    }
}
