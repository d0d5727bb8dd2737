/*
 * Runs a payment page in an MWebView that the shown code never attaches to a layout, and acts on
 * the intercepts that page sends. loadUrl installs a progress listener that retries the base URL
 * once on a load error or timeout, then shows a toast and closes. A "go" intercept loads into a
 * second MWebView with an optional Referer, "pclose" closes, and "wftmini" launches a WeChat mini
 * program through a content-provider query if the app has a WXEntryActivity class. init must be
 * called before loadUrl, which does nothing while webView is null.
 */
package com.qc.qcsmallsdk.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcloginsdk.utils.ToastUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayHideWebView implements MWebView.OnInterceptListener {

    private MWebView webView;
    private MWebView goWebView;
    /**
     * Retry counter shared by the error and timeout handlers; it is never reset, so an instance
     * retries at most once in total.
     */
    private int times;
    private Context context;

    private void showLog(String content) {
        SmallLog.show("PayHideWebView", content);
    }

    public void init(Context context) {
        this.context = context;
        webView = new MWebView(context);
        webView.setOnInterceptListener(this);
        // Allows 20 s per page instead of MWebView's default 15 s.
        webView.setTimeOut(20 * 1000);
    }

    public void loadUrl(String url) {
        try {
            if (webView != null) {
                // Each call replaces the listener, so a retry through loadUrl installs a fresh one
                // that captures the same url.
                webView.setOnProgressListener(new MWebView.OnProgressListener() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        showLog("this progress is start " + times);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        showLog("this progress is finish " + times);
                    }

                    @Override
                    public void onPageRealFinish(WebView view) {
                        showLog("this progress is realfinish " + times + "   " + view.getUrl());
                    }

                    @Override
                    public void onPageError(WebView view) {
                        String viewUrl = view.getUrl();
                        try {
                            // The view URL is decoded before it is compared with url, so the retry
                            // path is taken only when the decoded view URL equals url exactly.
                            viewUrl = URLDecoder.decode(view.getUrl(), "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showLog("this progress is error: " + times + "   the url is: " + viewUrl + " the base url is:" + url);
                        // An error on any other page, or with a null base URL, only shows a toast;
                        // nothing is retried or closed.
                        if (url == null || !url.equals(viewUrl)) {
                            ToastUtils.show("页面加载失败");
                        } else {
                            if (times == 0) {
                                // loadUrl only starts the load, so times is incremented before the
                                // reload's callbacks can arrive.
                                loadUrl(url);
                                times++;
                            } else {
                                ToastUtils.show("页面加载失败");
                                close();
                            }
                        }

                    }

                    @Override
                    public void onPageTimeOut() {
                        showLog("this progress is timeout " + times);
                        if (times == 0) {
                            loadUrl(url);
                            times++;
                        } else {
                            ToastUtils.show("页面加载超时");
                            close();
                        }
                    }
                });
                webView.getWebView().loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }

    @Override
    public void interceptLogin(String url) {

    }

    @Override
    public void interceptChgpwd(String url) {

    }

    @Override
    public void interceptClos(int type) {
        showLog("intercept the pay result is " + type);
        close();
    }

    @Override
    public void interceptGo(String url, String referer) {
        // The previous "go" page is detached and destroyed before a new one replaces it.
        if (goWebView != null) {
            goWebView.cancelAllListener();
            goWebView.getWebView().destroy();
        }
        // This view gets no progress listener and keeps the default timeout; its intercepts return
        // to this object.
        MWebView mWebView = new MWebView(context);
        goWebView = mWebView;
        mWebView.setOnInterceptListener(this);
        mWebView.setScrollShow(false);
        // Both the referer and the url are URL-decoded before use; an empty url loads nothing.
        if (!TextUtils.isEmpty(referer)) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    Map<String, String> header = new HashMap<>();
                    header.put("Referer", URLDecoder.decode(referer, "UTF-8"));
                    mWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), header);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                try {
                    mWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void interceptFromWxMini(String[] results) {
        // Needs indices 2 to 4: elements 2 and 3 become query arguments and element 4 is the token
        // id.
        if (results.length < 5) {
            showLog("get results size is have empty");
            return;
        }
        boolean canGo = false;
        //校验下是否已集成wxapi的WXentryActivity
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getPackageName()).append(".wxapi.").append("WXEntryActivity");
            showLog("WXEntryActivity path: " + builder.toString());
            // Loading the class by name only proves it exists in the app; if it is missing, the
            // flow closes and nothing is launched.
            Class.forName(builder.toString());
            canGo = true;
        } catch (Exception e) {
            e.printStackTrace();
            canGo = false;
            showLog("can not find WXEntryActivity");
        }
        if (!canGo) {
            close();
            return;
        }
        //通过原生框架启动小程序
        StringBuilder builder = new StringBuilder();
        // For a token "abc" the path becomes "pages/payment/result?tokenid=abc&isBack=1".
        builder.append("pages/payment/result");
        builder.append("?tokenid=").append(results[4]);
        builder.append("&isBack=").append("1");
        // The provider URI is kept as Base64 text and decoded at run time.
        Uri uri = Uri.parse(new String(Base64.decode("Y29udGVudDovL2NvbS50ZW5jZW50Lm1tLnNkay5jb21tLnByb3ZpZGVyL2xhdW5jaFdYTWluaXByb2dyYW0=".getBytes(), Base64.DEFAULT)));
        String[] args = new String[]{results[2], results[3], builder.toString(), "0"};
        // The query is run only for its effect of launching; the selection arguments carry the
        // launch data, and any cursor returned is closed at once.
        Cursor cursor = context.getContentResolver().query(uri, null, null, args, null);
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * 置空
     */
    public void close() {
        // Only the main view is detached and dropped; goWebView is left untouched and neither
        // WebView is destroyed here.
        try {
            if (webView != null) {
                webView.cancelAllListener();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLog("close hide webview error " + e.getMessage());
        }
    }

}
