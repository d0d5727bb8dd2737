/*
 * Lets the user bind a phone number to the current account through a verification code. The back
 * icon dismisses the dialog, and the question icon opens customer service through
 * BaseUtil.startQQ. The code button checks the number, starts a 60-second countdown on itself and
 * asks loginModel for a "bind" code. The bind button checks both fields and calls
 * loginModel.bindPhone. On success it writes the phone into the shared LoginModel.userInfo, shows
 * the coupon flow, stores "isbindphone" as true and closes.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.CouponUtils;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;

/**
 * 绑定手机
 */
public class BindPhoneDialog extends BaseDialog {
    /**
     * Kept as an Activity because toasts, the countdown, the QQ launch and the coupon flow all
     * take this context.
     */
    private Activity activity;
    private EditText etBindPhone;
    private EditText etMsgCode;
    private ImageView ivBack;
    private Button btnBindPhone;
    private Button btnGetMsgCode;
    private ImageView ivQuestion;

    public BindPhoneDialog(Activity context) {
        super(context,0.9f);
        activity = context;
    }

    @Override
    protected void findViewById() {
        // Views are looked up by name strings, so each name must exist in the "lr_bind_phone"
        // layout set in loadLayout.
        ivBack = (ImageView) findViewById("iv_common_back");
        ivQuestion = (ImageView) findViewById("iv_question");
        etBindPhone = (EditText) findViewById("et_bind_phone");
        etMsgCode = (EditText) findViewById("et_msg_code");
        btnBindPhone = (Button) findViewById("btn_bind_phone");
        btnGetMsgCode = (Button) findViewById("btn_get_msg_code");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard stops repeated taps from opening customer service several
                // times.
                if(!BaseUtil.isFastClick()){
                    BaseUtil.startQQ(activity, SmallManager.getInstance().getCustomerService());
                }
            }
        });
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if(!PreCheck.isPhoneNum(etBindPhone.getText().toString().trim())){
                    ToastUtils.show(activity, "请输入正确的手机号码");
                    return;
                }
                // Any running countdown is stopped first, so only one timer drives the button;
                // 60000 ms gives a 60-second wait.
                CommonDialogFactory.getInstance().stopTimer();
                CommonDialogFactory.getInstance().setCodeCountDown(activity,btnGetMsgCode,60000);
                // The progress tip is dismissed in the callback for every result; code 1 means the
                // code was sent, and any other code shows the server message.
                ProgressUtil.showTip(activity,"");
                loginModel.getCode(etBindPhone.getText().toString().trim(), "bind", new LoginModel.GetCodeCallBack() {
                    @Override
                    public void result(int code, String msg) {
                        if(code != 1){
                            ToastUtils.show(activity, msg);
                        }
                        ProgressUtil.dismiss();
                    }
                });
            }
        });

        btnBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if(!PreCheck.isPhoneNum(etBindPhone.getText().toString().trim())){
                    ToastUtils.show(activity, "请输入正确的手机号码");
                    return;
                }
                // The phone number is trimmed but the code is only checked for being non-empty and
                // is sent untrimmed.
                if(TextUtils.isEmpty(etMsgCode.getText().toString())){
                    ToastUtils.show(activity, "请输入正确的验证码");
                    return;
                }
                loginModel.bindPhone(etBindPhone.getText().toString().trim(), etMsgCode.getText().toString(), new LoginModel.BindPhoneCallback() {
                    @Override
                    public void result(int code, String msg, UserInfo userInfo) {
                        if(code == 1){
                            ToastUtils.show(activity, "绑定成功");
                            LoginModel.userInfo.setPhone(etBindPhone.getText().toString().trim());
                            // The coupon flow gets the account saved under "lr_userAccount", or an
                            // empty string if none is stored.
                            CouponUtils.showCoupon(activity, (String) SharedPreferenceUtil.getPreference(activity,"lr_userAccount",""), "login",null);
                            SharePreUtils.putBoolean("isbindphone",true);
                            dismiss();
                        }else{
                            ToastUtils.show(activity, msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_bind_phone");
    }
}
