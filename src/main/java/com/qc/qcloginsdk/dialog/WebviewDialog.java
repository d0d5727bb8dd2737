/*
 * Shows a web page inside a BaseFloatDialog that uses the "privacy_policy" layout. The WebView has
 * JavaScript and DOM storage enabled, and a loading tip appears while each page loads. Callers use
 * show(boolean, String), which stores the URL and the button-panel mode and then calls show(). The
 * base-class findViewById hook runs initViewAction, which reads those two fields to load the page
 * and pick between a bottom button panel and a back arrow that closes the dialog.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcsmallsdk.res.UIManager;

public class WebviewDialog extends BaseFloatDialog {

    private final Activity mActivity;
    private TextView title;
    private ImageView backBtn;
    private WebView mWebView;
    private LinearLayout buttonPanel;
    /**
     * Empty until show(boolean, String) sets it; initViewAction loads whatever value it holds at
     * that point.
     */
    private String mUrl = "";
    /**
     * Selects the layout mode: true shows the button panel and hides the back arrow, false shows
     * the back arrow and removes the panel.
     */
    private boolean mshowBtn = false;

    public WebviewDialog(Activity context){
        super(context,true);
        mActivity = context;
    }
    private void initViewAction() {
        Activity activity = mActivity;
        title = findViewById(UIManager.getID(activity,"title_text"));
        backBtn = findViewById(UIManager.getID(activity,"back_image"));
        mWebView = findViewById(UIManager.getID(activity,"webview"));
        buttonPanel = findViewById(UIManager.getID(activity,"button_panel"));

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        title.setText("");

        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.loadUrl(mUrl);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start shows the tip and every page finish in onPageFinished dismisses
                // it.
                ProgressUtil.showTip(activity,"加载中。。。");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressUtil.dismiss();
            }
        });
        if(mshowBtn) {
            // INVISIBLE keeps the back arrow's space in the title bar, whereas GONE on the panel
            // in the other branch takes it out of the layout.
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        }else{
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The loading tip is dismissed as well, because onPageFinished may not have
                    // run yet when the user closes the dialog.
                    ProgressUtil.dismiss();
                    if(mWebView!=null){
                        // Clears the shown page and any child views; the WebView object itself is
                        // not destroyed here.
                        mWebView.clearView();
                        mWebView.removeAllViews();
                    }
                }
            });
            buttonPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadLayout() {
        // The layout must contain the title_text, back_image, webview and button_panel ids that
        // initViewAction looks up.
        setContentView("privacy_policy");
    }
    public void show(boolean showbuttonPanel,String url) {
        mshowBtn = showbuttonPanel;
        mUrl = url;
        this.show();
    }

    @Override
    protected void findViewById() {
        // All view lookup and listener wiring happens in initViewAction, which is why setListener
        // and processLogic stay empty.
        initViewAction();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }
}
