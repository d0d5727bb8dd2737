/*
 * Dialog that hosts a WebView loading a login page and exposes a JSLoginUtils bridge to the page's
 * scripts under the name "AndroidSdkLoginUtils". The bridge is built from loginModel and mCallback
 * inherited from BaseDialog and from channelCallBack. setChannelCallBack therefore has to be
 * called before processLogic runs.
 */
package com.qc.qcloginsdk.h5sdk.dialog;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.dialog.BaseDialog;
import com.qc.qcloginsdk.h5sdk.util.JSLoginUtils;
import com.qc.qcloginsdk.utils.WebViewUtils;
import com.qc.qcsmallsdk.res.UIManager;

public class H5ChannelLoginDialog extends BaseDialog {

    private WebView webView;
    private Activity mActivity;
    protected ICallback channelCallBack;

    public H5ChannelLoginDialog(Activity activity) {
        super(activity, 0.9f);
        mActivity = activity;
    }

    @Override
    protected void findViewById() {
        webView = this.findViewById(UIManager.getID(mActivity, "wv_login"));
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        //加载百度
        WebViewUtils.webviewSetting(webView, mActivity);
        // channelCallBack is read once, when the bridge is built. Setting it after this point does
        // not reach the bridge.
        webView.addJavascriptInterface(new JSLoginUtils(mActivity, loginModel, mCallback, channelCallBack), "AndroidSdkLoginUtils");
        webView.loadUrl("https://www.baidu.com");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView instead of handing
                // the URL to another app.
                return false;
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("h5_channel_login");
    }

    public void setChannelCallBack(ICallback channelCallBack) {
        this.channelCallBack = channelCallBack;
    }
}
