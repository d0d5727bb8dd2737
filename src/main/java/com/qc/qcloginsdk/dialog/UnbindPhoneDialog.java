/*
 * Removes the phone number bound to the current user. The dialog shows the current binding and
 * prefills the phone field from LoginModel.userInfo. It requests an SMS code for the unbind
 * scenario, then submits the phone and code through loginModel.unbindPhone. On success it clears
 * the phone in the in-memory user info and the isbindphone preference before dismissing. The
 * question icon passes the customer service value from SmallManager to BaseUtil.startQQ, and the
 * back icon closes the dialog.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.small.SmallManager;

public class UnbindPhoneDialog extends BaseDialog{

    private Activity activity;
    private ImageView ivBack;
    private ImageView ivQuestion;
    private EditText etUnBindPhone;
    private TextView tvBindPhoneNum;
    private String strBindPhoneNum;
    private EditText etMsgCode;
    private Button btnUnBindPhone;
    private Button btnGetMsgCode;

    /**
     * bindPhoneNum is only used for display; the number actually sent comes from the editable
     * field.
     */
    public UnbindPhoneDialog(Activity activity, String bindPhoneNum){
        super(activity, 0.9f);
        this.activity = activity;
        this.strBindPhoneNum = bindPhoneNum;
    }

    @Override
    protected void findViewById() {
        ivBack = (ImageView)findViewById("iv_common_back");
        ivQuestion = (ImageView)findViewById("iv_question");
        etUnBindPhone = (EditText) findViewById("et_unbind_phone");
        etMsgCode = (EditText)findViewById("et_msg_code");
        btnUnBindPhone = (Button)findViewById("btn_unbind_phone");
        btnGetMsgCode = (Button)findViewById("btn_get_msg_code");
        tvBindPhoneNum = (TextView) findViewById("tv_bind_phone_num");
    }

    @Override
    protected void processLogic() {
        if(!TextUtils.isEmpty(strBindPhoneNum)){
            tvBindPhoneNum.setText("当前绑定：" + strBindPhoneNum);
        }
        // LoginModel.userInfo must be set before the dialog is set up, since getPhone is called on
        // it without a null check.
        etUnBindPhone.setText(LoginModel.userInfo.getPhone());
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ivQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                BaseUtil.startQQ(activity, SmallManager.getInstance().getCustomerService());
            }
        });
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!PreCheck.isPhoneNum(etUnBindPhone.getText().toString().trim())) {
                    ToastUtils.show(activity, "请输入正确的手机号码");
                    return;
                }
                // Any running countdown is stopped first so only one timer drives the button. The
                // 60000 ms countdown starts before the request, so it keeps running even if the
                // request fails.
                CommonDialogFactory.getInstance().stopTimer();
                CommonDialogFactory.getInstance().setCodeCountDown(activity, btnGetMsgCode, 60000L);
                ProgressUtil.showTip(activity, "");
                // The unbind scenario string is sent with the trimmed phone. The callback shows
                // the server message only when the code is not 1, and it closes the progress tip
                // in every case.
                loginModel.getCode(etUnBindPhone.getText().toString().trim(), "unbind", new LoginModel.GetCodeCallBack() {
                    @Override
                    public void result(int code, String message) {
                        if (code != 1) {
                            ToastUtils.show(activity, message);
                        }
                        ProgressUtil.dismiss();
                    }
                });
            }
        });
        btnUnBindPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The phone is checked again here because it may have been edited after the code
                // was requested.
                if (!PreCheck.isPhoneNum(etUnBindPhone.getText().toString().trim())) {
                    ToastUtils.show(activity, "请输入正确的手机号码");
                    return;
                }
                // The code only has to be non-empty. The request sends the trimmed phone and the
                // code as typed.
                if (TextUtils.isEmpty(etMsgCode.getText().toString())) {
                    ToastUtils.show(activity, "请输入正确的验证码");
                    return;
                }
                loginModel.unbindPhone(etUnBindPhone.getText().toString().trim(), etMsgCode.getText().toString(), new LoginModel.BindPhoneCallback() {
                    @Override
                    public void result(int code, String message, UserInfo userInfo) {
                        // Code 1 means success: the in-memory phone is cleared and the isbindphone
                        // flag is set to false before dismissing, so later reads see no binding.
                        // Any other code shows the server message and keeps the dialog open for
                        // another try.
                        if (code == 1) {
                            ToastUtils.show(activity, "解绑成功");
                            LoginModel.userInfo.setPhone("");
                            SharePreUtils.putBoolean("isbindphone",false);
                            dismiss();
                        } else {
                            ToastUtils.show(activity, message);
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("lr_unbind_phone");
    }
}
