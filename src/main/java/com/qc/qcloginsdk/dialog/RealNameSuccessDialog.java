/*
 * Inflates the real-name success layout with a single button; tapping it closes the dialog and
 * then reports code 789 with no data through the inherited mCallback.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RealNameSuccessDialog extends BaseDialog {

    private  Activity mActivity;
    private TextView tvMsg;
    private Button btnVerify;
    private String mMessage;
    public RealNameSuccessDialog(Activity activity) {
        super(activity,0.75f);
        this.mActivity = activity;
    }
    @Override
    protected void findViewById() {
        btnVerify = (Button) findViewById("btn_real_name_verify");
    }

    @Override
    protected void processLogic() {
        
    }

    @Override
    protected void setListener() {
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, so the listener sees it
                // already closed. mCallback is called without a null check, so it must be set
                // before the button can be tapped.
                dismiss();
                mCallback.callback(789,null);
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_real_name_success");
    }
}
