/*
 * Shows one page in a WebView that is built in code and owned by this activity. onCreate sets the
 * WebView up and installs an inline client that keeps http and https in the page and sends every
 * other scheme to ACTION_VIEW. It then loads the "url" extra, or finishes when the extra is
 * missing. onDestroy stops the WebView and releases it.
 */
package widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Full-screen page for the URL passed in the "url" extra. Web links stay in the page; other
 * schemes (app links) are handed to whichever app handles them. Back goes back in the page
 * history first, then closes the activity.
 */
public class WebviewActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays the page out at its own viewport width, then zooms
        // it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link with no scheme gives null here, and equalsIgnoreCase(null) is false, so
                // such a link goes to ACTION_VIEW instead of the page.
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Log.e("tag", "no app for url:" + url);
                }
                return true;
            }
        });

        String url = getIntent().getStringExtra("url");
        Log.e("tag", "WebviewActivity url:" + url);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
