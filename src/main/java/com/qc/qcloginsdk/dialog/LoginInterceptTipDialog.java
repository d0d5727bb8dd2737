package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the server's login-intercept message (the text after the "[6013]" code) above a confirm
 * button that closes the dialog.
 */
public class LoginInterceptTipDialog extends BaseDialog {

    private TextView tvMsg;
    private Button btnConfirm;
    private String mMessage;

    public LoginInterceptTipDialog(Activity activity) {
        super(activity, 0.9f);
    }

    /**
     * The message must be set before the first show, because processLogic reads it in onCreate.
     */
    public void show(String message) {
        this.mMessage = message;
        if (tvMsg != null) {
            tvMsg.setText(message);
        }
        show();
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_login_intercept_tip");
    }

    @Override
    protected void findViewById() {
        tvMsg = (TextView) findViewById("tv_intercept_msg");
        btnConfirm = (Button) findViewById("btn_intercept_confirm");
    }

    @Override
    protected void processLogic() {
        tvMsg.setText(mMessage);
    }

    @Override
    protected void setListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
