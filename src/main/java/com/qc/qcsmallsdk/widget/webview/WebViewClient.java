package com.qc.qcsmallsdk.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.utils.FileUtils;

/**
 * Routes every link the page opens to the intercept set for its kind:
 * <ul>
 * <li>{@code Constant.INTERCEPT + "://action/..."} to WebIntercept, split at "://" and "/";</li>
 * <li>http(s) links to WebHttpIntercept (an .apk link to httpFileEndResult, any other link to
 * httpInterceptResult, which decides whether the WebView loads it);</li>
 * <li>tel: and weixin: links to WebExternalIntercept;</li>
 * <li>links of any other scheme to WebOtherIntercept.</li>
 * </ul>
 * about:, data:, javascript: and file: links are loaded by the WebView itself. Page start, finish
 * and main-page errors go to the OnProgressListener. A null intercept drops its kind of link.
 */
public class WebViewClient extends android.webkit.WebViewClient {

    private static final String SCHEME_WEIXIN = "weixin";

    private final Context context;
    private WebIntercept webIntercept;
    private WebExternalIntercept webExternalIntercept;
    private WebHttpIntercept webHttpIntercept;
    private WebOtherIntercept webOtherIntercept;
    private OnProgressListener onProgressListener;

    public WebViewClient(Context context) {
        this.context = context;
    }

    public void setWebIntercept(WebIntercept webIntercept) {
        this.webIntercept = webIntercept;
    }

    public void setWebExternalIntercept(WebExternalIntercept webExternalIntercept) {
        this.webExternalIntercept = webExternalIntercept;
    }

    public void setWebHttpIntercept(WebHttpIntercept webHttpIntercept) {
        this.webHttpIntercept = webHttpIntercept;
    }

    public void setWebOtherIntercept(WebOtherIntercept webOtherIntercept) {
        this.webOtherIntercept = webOtherIntercept;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(Constant.INTERCEPT + "://")) {
            if (webIntercept != null) {
                webIntercept.interceptResult(url.split("://|/"));
            }
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "http":
            case "https":
                if (webHttpIntercept == null) {
                    return false;
                }
                if (FileUtils.judgeFormat(uri.getPath(), "apk")) {
                    webHttpIntercept.httpFileEndResult(url);
                    return true;
                }
                return webHttpIntercept.httpInterceptResult(url);
            case "about":
            case "data":
            case "javascript":
            case "file":
                return false;
            case "tel":
                if (webExternalIntercept != null) {
                    webExternalIntercept.telInterceptResult(url);
                }
                return true;
            case SCHEME_WEIXIN:
                if (webExternalIntercept != null) {
                    webExternalIntercept.externalInterceptResult(SCHEME_WEIXIN, url);
                }
                return true;
            default:
                if (webOtherIntercept != null) {
                    webOtherIntercept.otherInterceptResult(url);
                }
                return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (onProgressListener != null) {
            onProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (onProgressListener != null) {
            onProgressListener.onPageFinished(view, url);
        }
    }

    /**
     * Called for main-page errors only (the platform forwards main-frame errors here).
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (onProgressListener != null) {
            onProgressListener.onPageError(view);
        }
    }
}
