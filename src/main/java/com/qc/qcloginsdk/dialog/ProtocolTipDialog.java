/*
 * Shows a consent prompt whose text holds three tappable document names, and reports the user's
 * choice through ICallback. The constructor reads the screen density, and loadLayout and
 * processLogic both branch on densityDpi > 300. Screens above 300 dpi get the protocol_notice
 * layout and a longer sentence; others get protocol_notice_lowdpi and a shorter one. processLogic
 * marks fixed character ranges of that sentence as links that open PrivacyPolicyDialog, coloring
 * link text blue and the rest black. Agree reports 1 and disagree reports 2.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.NoUnderlineSpan;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.res.UIManager;

public class ProtocolTipDialog extends BaseDialog {
    private Button btnAgree, btnDisagree;
    private TextView tvContent;

    private Activity mActivity;
    /**
     * Receives 1 for agree and 2 for disagree; it is set through setCallback or directly, since
     * the field is public.
     */
    public ICallback mCallback;
    /**
     * Screen density in dots per inch, read once at construction; it decides both the layout and
     * the text variant.
     */
    private int densityDpi;
    //三个协议名在富文本中的位置
    private int serviceStart;
    /**
     * Each start/end pair is a half-open range that must match the character offsets in the chosen
     * sentence. Editing either sentence means recomputing all six values and the black ranges in
     * processLogic.
     */
    private int serviceEnd;
    private int privaceStart;
    private int privaceEnd;
    private int childStart;
    private int childEnd;
    private ForegroundColorSpan colorSpan;

    public ProtocolTipDialog(Activity activity) {
        super(activity, 0.5f);
        mActivity = activity;
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm from the default display. For example, an xhdpi screen reports 320,
        // which takes the high-density branch.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;

    }

    @Override
    protected void findViewById() {
        tvContent = findViewById(UIManager.getID(mActivity, "tv_protocol_content"));
        btnAgree = findViewById(UIManager.getID(mActivity, "btn_protocol_agree"));
        btnDisagree = findViewById(UIManager.getID(mActivity, "btn_protocol_disagree"));
    }

    @Override
    protected void processLogic() {

        NoUnderlineSpan spanServer = new NoUnderlineSpan();
        NoUnderlineSpan spanPrivate = new NoUnderlineSpan();
        NoUnderlineSpan spanPrivateChild = new NoUnderlineSpan();
        /* 取消高亮显示的颜色 */
        tvContent.setHighlightColor(Color.rgb(255, 255, 255));


        String str;
        //根据dpi选择文案及三个协议名的位置
        if (densityDpi > 300) {
            // Offsets in the long sentence: a 21-character lead-in fills 0 to 20, so 《服务协议》 spans
            // [21,27) and 、 sits at 27. 《隐私政策》 spans [28,34) and 和 sits at 34. 《儿童隐私保护政策》 spans
            // [35,45), and the closing 。 at 45 makes 46 characters in all.
            serviceStart = 21;
            serviceEnd = 27;
            privaceStart = 28;
            privaceEnd = 34;
            childStart = 35;
            childEnd = 45;
            str = "为了更好地保障您的合法权益，请您阅读并同意《服务协议》、《隐私政策》和《儿童隐私保护政策》。";
        } else {
            // The short sentence has a 7-character lead-in, so every offset is 14 lower: links at
            // [7,13), [14,20) and [21,31), with 。 at 31 for a length of 32.
            serviceStart = 7;
            serviceEnd = 13;
            privaceStart = 14;
            privaceEnd = 20;
            childStart = 21;
            childEnd = 31;
            str = "请您阅读并同意《服务协议》、《隐私政策》和《儿童隐私保护政策》。";
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        // Each ClickableSpan opens a fresh PrivacyPolicyDialog in back-button mode with no
        // callback: terms (type 2), privacy (type 1), children (type 3).
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mActivity);
                dialog.show(false, 2, null);
            }
        }, serviceStart, serviceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mActivity);
                dialog.show(false, 1, null);
            }
        }, privaceStart, privaceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mActivity);
                dialog.show(false, 3, null);
            }
        }, childStart, childEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Kept in a field for the terms range. The other ranges need their own ForegroundColorSpan
        // instances, because setting one span object again on a Spannable moves it rather than
        // copying it.
        colorSpan = new ForegroundColorSpan(Color.BLUE);

        //普通文字设为黑色，协议名设为蓝色
        if (densityDpi > 300) {
            // The black ranges are the gaps between links: the lead-in [0,21), 、 [27,28), 和
            // [34,35) and 。 [45,46). Together with the three blue link ranges they cover every
            // character of the 46-character text.
            ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 27, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 34, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 45, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.setSpan(colorSpan, serviceStart, serviceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.BLUE), privaceStart, privaceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.BLUE), childStart, childEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 20, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 31, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.setSpan(colorSpan, serviceStart, serviceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.BLUE), privaceStart, privaceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.BLUE), childStart, childEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The NoUnderlineSpan instances go on the same three link ranges, added after the
        // ClickableSpans and color spans.
        ssb.setSpan(spanServer, serviceStart, serviceEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(spanPrivate, privaceStart, privaceEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(spanPrivateChild, childStart, childEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setText(ssb);

        /* 设置TextView可点击 */
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void setListener() {
        // Both buttons dismiss first and then report the choice. mCallback is called without a
        // null check, so setCallback must run before either button is tapped.
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.callback(2, null);
            }
        });

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.callback(1, null);
            }
        });
    }

    @Override
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    protected void loadLayout() {
        Log.e("tag", "屏幕dpi值：" + densityDpi);
        // Uses the same 300 dpi threshold as processLogic, so each layout is always paired with
        // its matching sentence and offsets.
        if (densityDpi > 300) {
            setContentView(ResourceUtil.getLayoutId(mActivity, "protocol_notice"));
        } else {
            setContentView(ResourceUtil.getLayoutId(mActivity, "protocol_notice_lowdpi"));
        }
    }
}
