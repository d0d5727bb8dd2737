/*
 * Shows a one-button coupon notice through BaseDialog's hooks. loadLayout sets the coupon_msg
 * layout, findViewById binds the text and the button, processLogic fills in a fixed notice text,
 * and setListener makes the button dismiss the dialog. setCallback only stores the callback in
 * mCallback.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.res.UIManager;

public class CouponMsgDialog extends BaseDialog {

    private Activity mActivity;
    private Button btnAgree;
    private TextView tvContent;
    public ICallback mCallback;

    public CouponMsgDialog(Activity activity) {
        super(activity, 0.6f);
        this.mActivity = activity;
    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mActivity,"coupon_msg"));
    }

    @Override
    protected void findViewById() {
        tvContent = findViewById(UIManager.getID(mActivity,"tv_coupon_msg"));

        btnAgree = findViewById(UIManager.getID(mActivity,"btn_query"));
    }

    @Override
    protected void processLogic() {
        tvContent.setText("您在测试期间的充值费用已通过代金券返还到您的正式服服务额中,可在游戏内支付时抵扣,现有余额可在游戏的悬浮窗中查看，如有疑问请联系客服。");
    }

    @Override
    protected void setListener() {

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses the dialog. mCallback is not called here.
                dismiss();
            }
        });
    }

    @Override
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }
}
