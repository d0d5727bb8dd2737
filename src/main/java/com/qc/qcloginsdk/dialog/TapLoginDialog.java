/*
 * Offers a tap login button and an underlined link for another login method. Both are guarded by a
 * fast-click check and report through tapLoginCallBack as TAP_LOGIN_CODE or OTHER_LOGIN_CODE.
 * mIsAgreement tracks whether the user agreement is accepted. It starts from the agreement item in
 * the layout and is updated by the callback given to CommonViewUtil.setAgreement. While the
 * agreement is not accepted, tapping login opens ProtocolTipDialog instead; its answer either
 * accepts the agreement and continues the login, or leaves it unaccepted.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.res.UIManager;

import org.json.JSONObject;

public class TapLoginDialog extends BaseDialog {

    private Activity mActivity;
    private Button btnTapLogin;
    private TextView otherWayLogin;
    /**
     * These codes are passed to tapLoginCallBack; when that callback is null, either button does
     * nothing after its checks.
     */
    public static final int TAP_LOGIN_CODE = 1;
    public static final int OTHER_LOGIN_CODE = 2;
    private ICallback tapLoginCallBack;
    private ImageView ivBack;
    private View mView;
    private Boolean mIsAgreement = false;

    public TapLoginDialog(Activity activity) {
        super(activity, 0.9f);
        this.mActivity = activity;

    }

    @Override
    protected void findViewById() {
        otherWayLogin = findViewById(ResourceUtil.getId(mActivity, "tv_other_way_login"));
        btnTapLogin = findViewById(ResourceUtil.getId(mActivity, "btn_tap_login"));
        mView = findViewById(ResourceUtil.getId(mActivity, "rl_root"));
        View rootView = findViewById(UIManager.getID(mActivity, "common_top_title"));
        // The back icon is looked up inside the title bar view, so the layout must contain
        // common_top_title or this line throws.
        ivBack = rootView.findViewById(ResourceUtil.getId(mActivity, "iv_common_back"));
        ivBack.setVisibility(View.GONE);
        CommonViewUtil.setCommonTitle(mActivity, rootView, this);
        setIsCheckAgree(mView, false);
    }

    @Override
    protected void processLogic() {
        SpannableString spannableString = new SpannableString("其他登录");
        //设置文字为下划线
        spannableString.setSpan(new UnderlineSpan(), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        otherWayLogin.setText(spannableString);
    }

    /**
     * Sets mIsAgreement to true when the layout has no agreement item or the item's parent is
     * hidden; otherwise it takes the given flag. In that case the flag is also pushed to the
     * agreement view with a callback that keeps mIsAgreement in step with later user changes. For
     * example, a visible item with false gives false until the callback reports true.
     */
    private void setIsCheckAgree(View view, Boolean isCheckAgreement) {
        View agree = view.findViewById(ResourceUtil.getId(mActivity, "item_agreement"));
        if (agree == null) {
            mIsAgreement = true;
            return;
        }
        View parent = (View) agree.getParent();
        if (parent.getVisibility() == View.GONE) {
            mIsAgreement = true;
        } else {
            if (isCheckAgreement) {
                mIsAgreement = true;
            } else {
                mIsAgreement = false;
            }
            CommonViewUtil.setAgreement(mActivity, view, mIsAgreement, new Callable<Boolean>() {
                @Override
                public void call(Boolean b) {
                    mIsAgreement = b;
                }
            });
        }
    }

    @Override
    protected void setListener() {
        otherWayLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (tapLoginCallBack != null) {
                    tapLoginCallBack.callback(OTHER_LOGIN_CODE, null);
                }
            }
        });

        btnTapLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {
                    ProtocolTipDialog protocolTipDialog = new ProtocolTipDialog(mActivity);
                    protocolTipDialog.setCallback(new ICallback() {
                        @Override
                        public void callback(int code, JSONObject data) {
                            // Code 1 from ProtocolTipDialog marks the agreement accepted and
                            // continues the login in one step. Code 2 resets it to unaccepted, and
                            // any other code changes nothing.
                            if (code == 1) {
                                setIsCheckAgree(mView, true);
                                if (tapLoginCallBack != null) {
                                    tapLoginCallBack.callback(TAP_LOGIN_CODE, null);
                                }
                            } else if (code == 2) {
                                setIsCheckAgree(mView, false);
                            }
                        }
                    });

                    protocolTipDialog.show();
                    return;
                }
                if (tapLoginCallBack != null) {
                    tapLoginCallBack.callback(TAP_LOGIN_CODE, null);
                }
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_taptap_login");
    }

    public void setTapLoginCallBack(ICallback channelCallBack) {
        tapLoginCallBack = channelCallBack;
    }
}
