/*
 * A variant of the policy viewer built on BaseFloatDialog. loadLayout sets the privacy_policy
 * layout, and the findViewById hook runs initViewAction, which loads the chosen document into the
 * WebView. show() stores the callback, button mode and type before showing, because initViewAction
 * reads mType and mshowBtn. Unlike PrivacyPolicyDialog, types 1 to 3 read their URLs only from the
 * SDK config data, and closing through the back button also sends a broadcast.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcsmallsdk.res.UIManager;

public class PrivacyProtocolDialog extends BaseFloatDialog {
    private WebView mWebView;             //WebView界面
    private String channelNo;
    private Callable mCallback;

    private TextView title;
    private ImageView backBtn;

    private int mType = 1;

    private boolean mshowBtn = false;//是否显示按钮

    private LinearLayout buttonPanel;
    private final Activity mActivity;
    public PrivacyProtocolDialog(Activity activity) {
        super(activity, true);
        mActivity = activity;
    }

    /**
     * Uses the same type mapping as PrivacyPolicyDialog: 1 privacy, 2 terms, 3 children, and 4
     * account deletion from BaseUtil. Any other value leaves the URL empty.
     */
    private void initViewAction() {
        final Activity activity = mActivity;
        title = findViewById(UIManager.getID(activity, "title_text"));
        backBtn = findViewById(UIManager.getID(activity, "back_image"));
        mWebView = findViewById(UIManager.getID(activity, "webview"));
        buttonPanel = findViewById(UIManager.getID(activity, "button_panel"));

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String url = "";
        // getSdkConfigData() is used with no BaseUtil fallback, so the config data must be loaded
        // before types 1 to 3 are shown.
        if (mType == 1) {
            title.setText("用户隐私协议");
            url = DataUtils.getSdkConfigData().getPrivacyUrl();
        } else if (mType == 2) {
            title.setText("服务条款");
            url = DataUtils.getSdkConfigData().getServeUrl();
        } else if (mType == 3) {
            title.setText("儿童隐私保护指引");
            url = DataUtils.getSdkConfigData().getChildUrl();
        } else if (mType == 4) {
            title.setText("账号注销须知");
            url = BaseUtil.getDeleteAccountUrl();
        }
        Log.d("PrivacyPolicy", "url==" + url);
        mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        // 加载url
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient());
        // In panel mode the back button is hidden, and no close handler is attached here.
        if (mshowBtn) {
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        }else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing dismisses the dialog, clears the WebView, then sends a broadcast
                    // with an empty string and code 2 through BroadCastUtils.
                    dismiss();
                    if (mWebView != null) {
                        mWebView.clearView();
                        mWebView.removeAllViews();
                    }
                    BroadCastUtils.sendBroadCast(mActivity, "", 2);
                }
            });
            buttonPanel.setVisibility(View.GONE);
        }

    }

    /**
     * isIntercept selects the button-panel mode, and type picks the document as described in
     * initViewAction.
     */
    public void show(boolean isIntercept, int type, Callable callback) {
        mCallback = callback;
        mshowBtn = isIntercept;
        mType = type;
        show();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void findViewById() {
        initViewAction();
    }

    @Override
    protected void loadLayout() {
        setContentView("privacy_policy");
    }
}
