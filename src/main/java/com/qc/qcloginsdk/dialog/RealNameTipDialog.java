/*
 * Shows a caller-supplied tip message above a verify button, together with the shared top title
 * bar. Tapping the button closes the dialog and reports code 369 with no data through the
 * inherited mCallback. The message is held from construction and copied into tv_msg_tip by
 * processLogic.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;

public class RealNameTipDialog extends BaseDialog {

    private Activity mActivity;
    private TextView tvMsg;
    private Button btnVerify;
    private String mMessage;

    public RealNameTipDialog(Activity activity, String message) {
        super(activity, 0.9f);
        this.mActivity = activity;
        this.mMessage = message;
    }

    @Override
    protected void findViewById() {
        tvMsg = (TextView) findViewById("tv_msg_tip");
        btnVerify = (Button) findViewById("btn_real_name_verify");
    }

    @Override
    protected void processLogic() {
        tvMsg.setText(mMessage);
    }

    @Override
    protected void setListener() {
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mCallback.callback(369, null);
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_real_name_tip");
        // The title bar is looked up right after setContentView, because it only exists once the
        // layout has been inflated.
        View rootView = findViewById(UIManager.getID(mActivity, "common_top_title"));
        CommonViewUtil.setCommonTitle(mActivity, rootView, this);
    }
}
