/*
 * Shows a login panel with a single tap-to-login image, built on the shared long-panel dialog. The
 * constructor picks the content layout and the header icon visibility. When the base dialog later
 * creates its view, it calls back into this class to find the login image, work out the agreement
 * state and attach click handlers. A tap reports code 0 to the channel callback, but only once the
 * agreement is accepted. The back icon pops the dialog stack and reports -1 to the general
 * callback.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;

public class ChannelTapLoginDialog extends CommonLongPanelDialog {
    private final Activity mContext;
    protected ICallback channelCallBack;
    private ImageView iv_tap_login;
    /**
     * Starts false. initView sets it to true when no agreement row is shown; otherwise it follows
     * the checkbox through the setAgreement callback.
     */
    private Boolean mIsAgreement = false;

    public ChannelTapLoginDialog(Activity activity) {
        super(activity);
        mContext = activity;
        setContentView("tap_login", false);
        setBackVisible(View.VISIBLE);
        // The help icon is hidden when no customer-service contact is configured, because the base
        // help handler opens that contact.
        setHelpVisible(TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()) ? View.GONE : View.VISIBLE);

        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation) {
                initView(view);
                initAction();
            }
        });
    }


    private void initAction() {
        // This runs after the base class has wired its own back handler, so this listener replaces
        // it and adds the -1 callback to the stack pop.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(mContext);
                if (mCallback != null) {
                    mCallback.callback(-1, null);
                }
            }
        });
        iv_tap_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated quick taps are ignored so that one press does not start login twice.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Login is blocked, and a prompt to accept the terms is shown, until the agreement
                // is checked.
                if (!mIsAgreement) {
                    String protect = "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》";
                    ToastUtils.show(mContext, protect);
                    return;
                }
                if (channelCallBack != null) {
                    channelCallBack.callback(0, null);
                }
            }
        });
    }

    private void initView(View talLoginView) {
        iv_tap_login = talLoginView.findViewById(UIManager.getID(mContext, "tap_login_img"));

        View agView = talLoginView.findViewById(UIManager.getID(mContext, "item_agreement"));
        if (agView == null) {
            mIsAgreement = true;
        } else if (((View)agView.getParent()).getVisibility() == View.GONE) {
            mIsAgreement = true;
        } else {
            mIsAgreement = false;
            CommonViewUtil.setAgreement(mContext, talLoginView, false, new Callable<Boolean>() {
                @Override
                public void call(Boolean isAgreement) {
                    mIsAgreement = isAgreement;
                }
            });
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * The callback is read at click time, so it may be set before or after the view is created.
     */
    public void setChannelCallBack(ICallback tapCallBack) {
        this.channelCallBack = tapCallBack;
    }
}
