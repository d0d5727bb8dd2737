/*
 * Shows a non-cancelable consent notice on SystemBaseDialog, with two tappable document links, and
 * reports the user's choice. The builder's view callback wires the layout. show stores the
 * callback, stretches the window and displays it. Each button dismisses first, then passes "agree"
 * or "not_use" to the callback.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.utils.SysTools;

public class GuideDialog {
    private final SystemBaseDialog mDialog;
    private final Activity mActivity;
    /**
     * Set only by show; while null, the buttons still dismiss but report nothing.
     */
    private Callable mCallback;
    private TextView contentTv;
    private Button notUseBtn;
    private Button agreeBtn;


    public GuideDialog(final Activity activity) {
        mActivity = activity;
        mDialog = new SystemBaseDialog.Builder(activity).setContentView("guide_dialog", false)
        		.setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View v, int window) {
                        initViewAction(v, window);
                    }
                })
                .build();
    }

    private void initViewAction(View v, int window) {
        contentTv = v.findViewById(UIManager.getID(mActivity, "guide_dialog_tv"));
        notUseBtn = v.findViewById(UIManager.getID(mActivity, "btn_not_use"));
        agreeBtn = v.findViewById(UIManager.getID(mActivity, "btn_agree"));

        Button buttonNotUse = v.findViewById(UIManager.getID(mActivity, "btn_not_use"));
        buttonNotUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already gone when the callback runs.
                dismiss();
                if (mCallback != null) {
                    mCallback.call("not_use");
                }
            }
        });

        Button buttonAgree = v.findViewById(UIManager.getID(mActivity, "btn_agree"));
        buttonAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("agree");
                }
            }
        });

        // Replaced below by LinkMovementMethod, which extends ScrollingMovementMethod, so the text
        // keeps scrolling and the spans also receive taps.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Looked up by name "purple" in the app's package at runtime, so the host app must define
        // that color; both links use it.
        final int colorId = mActivity.getResources().getIdentifier("purple", "color",
                SysTools.getPackageName(mActivity));
        contentTv.setText("请您审慎阅读\n");
        SpannableString span = new SpannableString("《用户服务协议》");
        // Covers the whole bracketed title. A tap opens PrivacyPolicyDialog with 2 here and with 1
        // for the second link.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开用户协议弹窗
                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(mActivity);
                privacyPolicyDialog.show(false, 2, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link styling, such as the underline, and overrides only its
                // color.
                ds.setColor(mActivity.getResources().getColor(colorId));
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.append(span);
        contentTv.append(" ");

        span = new SpannableString("《隐私政策》");
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            	// 打开隐私政策弹窗
                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(mActivity);
                privacyPolicyDialog.show(false, 1, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mActivity.getResources().getColor(colorId));
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.append(span);
        contentTv.append(" 条款，如您已了解各条款，请点击\"同意\"开始接受我们提供的服务。");

        contentTv.append("为了提供完整的游戏体验，我们会向您申请必要的权限和信息。您可选择允许或拒绝权限，如果拒绝可能会导致部分游戏体验异常。" +
                "权限和信息包括:\n");

        contentTv.append("存储权限:账号的自动截图、图片的缓存。为了读写设备上的照片及文件，需要获取应用程序对游戏资源及相关文件的缓存与使用。\n");
        contentTv.append("电话权限:读取设备标识用于保护账号安全。为了获取手机号、IMEI、IMSI，需要读取通话状态和移动网络信息，以判断用户是否正在使用，提高安全性和更好的便利服务。\n");
        contentTv.append("上述权限均不会默认或强制开启收集信息。");

        // Transparent, so tapping a span leaves no colored highlight.
        contentTv.setHighlightColor(Color.TRANSPARENT);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
	public void dismiss() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}
    
	/**
	 * The callback is stored before showing. -1 is MATCH_PARENT for both dimensions, and with the
	 * transparent background only the layout's own shape shows.
	 */
	public void show(Callable callback) {
		mCallback = callback;
		mDialog.getWindow().setLayout(-1, -1);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.show();
    }
    
}
