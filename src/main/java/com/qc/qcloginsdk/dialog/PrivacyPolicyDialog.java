/*
 * Shows a full-screen dialog that loads one of four policy documents into a WebView, picked by a
 * numeric type. The dialog is built once in the constructor, and its view-creation listener runs
 * initViewAction, which reads mType and mshowBtn. So show() stores the callback, button mode and
 * type before it shows the dialog. Types 1 to 3 take their URL from the SDK config data when it is
 * loaded, otherwise from BaseUtil. dismiss() closes the dialog and clears the WebView.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.Constant;

public class PrivacyPolicyDialog {
    private WebView mWebView;             //WebView界面
    private String channelNo;
    private Callable mCallback;
    private TextView title;
    private ImageView backBtn;
    /**
     * Document type read by initViewAction: 1 privacy agreement, 2 terms of service, 3 children's
     * privacy guide, 4 account deletion notice; defaults to 1.
     */
    private int mType = 1;
    /**
     * When true the back button is hidden and the bottom button panel is shown instead; when false
     * the back button is shown and closes the dialog.
     */
    private boolean mshowBtn = false;//是否显示按钮
    private LinearLayout buttonPanel;
    private final Activity mActivity;
    private final SystemBaseDialog mDialog;

    public PrivacyPolicyDialog(final Activity activity) {
        mActivity = activity;
        // The dialog is not cancelable, so it closes only through dismiss(). The layout is looked
        // up by the name privacy_policy and handed to initViewAction once its view is created.
        mDialog = new SystemBaseDialog.Builder(activity)
                .setContentView("privacy_policy", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int which) {
                        initViewAction(view, which);
                    }
                }).build();
    }

    /**
     * Builds a signed URL whose sign parameter is the MD5 of appId followed by appSecret. With no
     * project ID the common privacy page is used. Otherwise a per-project page is used: project p1
     * gives /privacy/p1_privacy_policy.html?appid=...&sign=... under the base URL.
     */
    private String getPrivacyUrl() {
        String projectId = QcSdkInfo.getProjectId();
        if (TextUtils.isEmpty(projectId)) {
            return String.format(Constant.URL_PRIVACY + "?appid=%s&sign=%s", QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        } else {
            return String.format(Constant.URL_HTTP_BASE + "/privacy/%s_privacy_policy.html?appid=%s&sign=%s", projectId, QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        }
    }

    /**
     * Resolves the views by resource name, enables JavaScript and DOM storage for the page, then
     * picks the title and URL from mType and loads it.
     */
    private void initViewAction(View view, int which) {
        final Activity activity = mActivity;
        title = view.findViewById(UIManager.getID(activity, "title_text"));
        backBtn = view.findViewById(UIManager.getID(activity, "back_image"));
        mWebView = view.findViewById(UIManager.getID(activity, "webview"));
        buttonPanel = view.findViewById(UIManager.getID(activity, "button_panel"));

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String url = "";
        // Types 1 to 3 prefer the URL from the SDK config data and fall back to BaseUtil when no
        // config is loaded. A type outside 1 to 4 keeps the empty URL and the layout's own title.
        if (mType == 1) {
            title.setText("用户隐私协议");
            if (DataUtils.getSdkConfigData() != null) {
                url = DataUtils.getSdkConfigData().getPrivacyUrl();
            } else {
                url = BaseUtil.getPrivacyUrl();
            }

        } else if (mType == 2) {
            title.setText("服务条款");
            if (DataUtils.getSdkConfigData() != null) {
                url = DataUtils.getSdkConfigData().getServeUrl();
            } else {
                url = BaseUtil.getUserUrl();
            }
        } else if (mType == 3) {
            title.setText("儿童隐私保护指引");
            if (DataUtils.getSdkConfigData() != null) {
                url = DataUtils.getSdkConfigData().getChildUrl();
            } else {
                url = BaseUtil.getChildrenUrl();
            }
        } else if (mType == 4) {
            title.setText("账号注销须知");
            // Account deletion always uses BaseUtil, never the config data.
            url = BaseUtil.getDeleteAccountUrl();
        }
        Log.d("PrivacyPolicy", "url==" + url);
        mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        // 加载url
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        if (mshowBtn) {
            // INVISIBLE, unlike GONE, keeps the back button's space, so the title bar layout does
            // not shift.
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        }else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            buttonPanel.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        if (mDialog != null)
            mDialog.dismiss();
        // The WebView is assigned only when the view is created, so it can still be null here.
        if (mWebView != null) {
            mWebView.clearView();
            mWebView.removeAllViews();
        }
    }

    public void show(boolean isIntercept, int type, Callable callback) {
        mCallback = callback;
        mshowBtn = isIntercept;
        mType = type;
        mDialog.show();
        // Applied after show() so that the full-screen size replaces the dialog window's default
        // size.
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
