/*
 * Shows the consent dialog the player reads before playing. processLogic builds a scrolling text
 * with three tappable links, each opening a PrivacyPolicyDialog: terms (type 2), privacy policy
 * (type 1) or children's guide (type 3). The permission notice follows the links. The agree button
 * dismisses the dialog and reports "agree" to the callback passed to show(Callable). The refuse
 * button ends the process. Back and outside taps do not close the dialog.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.ResourceUtil;

public class PrivateGuideDialog extends BaseDialog implements View.OnClickListener {

    private Activity mContext;

    private Button btn_refuse;
    private Button btn_agree;
    private TextView contentTv;

    private Callable mCallback;

    public PrivateGuideDialog(Activity activity) {
        super(activity, 0.9f);
        mContext = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_refuse")) {
            // System.exit(0) terminates the app process as soon as the user refuses.
            System.exit(0);
            if (mCallback != null)
                mCallback.call("not_use");
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_agree")) {
            // The dialog is dismissed before "agree" is reported to the callback.
            dismiss();
            if (mCallback != null)
                mCallback.call("agree");
        }
    }

    @Override
    protected void setListener() {
        btn_agree.setOnClickListener(this);
        btn_refuse.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext, "private_guide_dialog"));

    }

    @Override
    protected void findViewById() {
        btn_refuse = (Button) findViewById("btn_refuse");
        btn_agree = (Button) findViewById("btn_agree");
        contentTv = (TextView) findViewById("tv_guide_content");
    }

    @Override
    protected void processLogic() {
        // Not cancelable: the back key and outside taps cannot close the dialog, which leaves only
        // the two buttons.
        setCancelable(false);

        // This scrolling method is replaced by LinkMovementMethod at the end. LinkMovementMethod
        // extends ScrollingMovementMethod, so the text still scrolls while link taps are handled.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        String str = "请您在使用本游戏前审慎阅读:\n";
        contentTv.setText(str);
        SpannableString agreementSpan = new SpannableString("《用户协议》");
        // The span covers the whole link text, from 0 to its length. A tap opens the terms
        // document (type 2) in back-button mode with no callback.
        agreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mContext);
                dialog.show(false,2,null);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling, such as the underline. The color is then
                // overridden with the dialog's link color.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#7C72ED"));
            }
        }, 0, agreementSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending a SpannableString keeps its spans, so the link stays clickable inside the
        // combined text.
        contentTv.append(agreementSpan);
        contentTv.append("、");


        SpannableString privacySpan = new SpannableString("《隐私政策》");
        privacySpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mContext);
                dialog.show(false,1,null);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#7C72ED"));
            }
        }, 0, privacySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.append(privacySpan);
        contentTv.append("、");


        SpannableString childrenSpan = new SpannableString("《儿童隐私政策指引》");
        childrenSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mContext);
                dialog.show(false,3,null);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#7C72ED"));
            }
        }, 0, childrenSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.append(childrenSpan);

        String str2 = " 条款，如您已了解各条款，请点击\"同意\"开始接受我们提供的服务。为了提供完整的游戏体验，我们会向您申请必要的权限和信息。您可选择允许或拒绝权限，如果拒绝可能会导致部分游戏体验异常。权限和信息包括:\n";
        contentTv.append(str2);
        contentTv.append("存储权限:账号的自动截图、图片的缓存。为了读写设备上的照片及文件，需要获取应用程序对游戏资源及相关文件的缓存与使用。\n");
        contentTv.append("电话权限:读取设备标识用于保护账号安全。为了获取手机号、IMEI、IMSI，需要读取通话状态和移动网络信息，以判断用户是否正在使用，提高安全性和更好的便利服务。\n");
        contentTv.append("上述权限均不会默认或强制开启收集信息。");

        // A transparent highlight keeps a tapped link from showing a colored background.
        contentTv.setHighlightColor(Color.TRANSPARENT);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the callback before showing so the button clicks can report to it.
     */
    public void show(Callable callback) {
        mCallback = callback;
        show();
    }
}
