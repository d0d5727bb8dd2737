/*
 * Shows an announcement web page in a non-cancelable SystemBaseDialog with a title and one confirm
 * button. The constructor only builds the dialog. Views are looked up and the WebView is
 * configured in initViewAction, which runs through the builder's create-view listener and loads
 * whatever URL show has stored. show records the URL and callback, loads the page at once if the
 * WebView already exists, then sizes the window to wrap content on a transparent background. The
 * button closes the dialog, clears the WebView and reports "positive".
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.utils.LogUtil;

public class NoticeDialog {
    private final Activity mActivity;
    private final SystemBaseDialog mDialog;
    private WebView mWebView;
    private Callable mCallback;
    private TextView title;
    private ImageView backBtn;
    private LinearLayout buttonPanel;
    private String mUrl;
    /**
     * Both flags are constants, so the back icon is always hidden and the button panel is always
     * shown by the checks below.
     */
    private final int mType = 1;
    private final boolean mshowBtn = true;

    public NoticeDialog(Activity context) {
        this.mActivity = context;
        mDialog = new SystemBaseDialog.Builder(context)
                .setContentView("notice_dialog", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View root, int height) {
                        initViewAction(root, height);
                    }
                })
                .build();


    }

    private void initViewAction(View root, int height) {
        title = root.findViewById(UIManager.getID(mActivity, "title_text"));
        backBtn = root.findViewById(UIManager.getID(mActivity, "back_image"));
        mWebView = root.findViewById(UIManager.getID(mActivity, "webview"));
        buttonPanel = root.findViewById(UIManager.getID(mActivity, "button_panel"));
        setWebview();
        title.setText("公告");
        backBtn.setVisibility(mType == 1 ? View.INVISIBLE : View.VISIBLE);
        buttonPanel.setVisibility(mshowBtn ? View.VISIBLE : View.GONE);
        // mUrl holds whatever show stored; show assigns it before calling mDialog.show().
        mWebView.loadUrl(mUrl);
        Button exitBtn = root.findViewById(UIManager.getID(mActivity, "btn_positive"));
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed.
                dismiss();
                if (mCallback != null) {
                    mCallback.call("positive");
                }
            }
        });
    }

    private void setWebview() {
        //设置webview支持JavaScript
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled so pages that rely on scripts and local storage
        // can render.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every followed link itself instead of
                // passing it to another app.
                return false;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the WebView; the URL is handed to an ACTION_VIEW
                // intent in the browsable category for an external app to open.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri download = Uri.parse(url);
                intent.setData(download);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * The null checks let this run before the view exists; clearView and removeAllViews drop the
     * displayed page.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mWebView != null) {
            mWebView.clearView();
            mWebView.removeAllViews();
        }
    }

    public void show(String url, Callable callable) {
        LogUtil.i(url);
        this.mCallback = callable;
        this.mUrl = url;
        // mWebView stays null until initViewAction has run; until then, loading relies on mUrl
        // being read there.
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
        // The window size and transparent background are set on every call, before the dialog is
        // shown.
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
    }

}
