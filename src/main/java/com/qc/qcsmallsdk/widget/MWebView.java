/*
 * Wraps one Android WebView, building its settings and clients in the constructor, and turns their
 * callbacks into app actions. Custom-scheme intercepts arrive as a split string array whose
 * element 1 picks a handler. Most handlers forward to the caller's OnInterceptListener; the others
 * start an Intent through the fragment if one is set, else through the context. Page progress goes
 * to an OnProgressListener, and a main-thread timer armed at page start stops the load after
 * timeOut ms. loadState and isTimeOut are shared by the timer, onPageRealFinish and onPageError,
 * so that one real-finish or timeout callback is sent per started load.
 */
package com.qc.qcsmallsdk.widget;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.BR;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.widget.webview.WebChromeClient;
import com.qc.qcsmallsdk.widget.webview.WebExternalIntercept;
import com.qc.qcsmallsdk.widget.webview.WebFileChoseListener;
import com.qc.qcsmallsdk.widget.webview.WebHttpIntercept;
import com.qc.qcsmallsdk.widget.webview.WebIntercept;
import com.qc.qcsmallsdk.widget.webview.WebOtherIntercept;
import com.qc.qcsmallsdk.widget.webview.WebViewClient;

import java.net.URLDecoder;
import java.util.List;

/**
 * 基础加载页面工具
 */
public class MWebView implements WebIntercept, WebExternalIntercept, WebHttpIntercept, com.qc.qcsmallsdk.widget.webview.OnProgressListener, WebOtherIntercept, WebFileChoseListener {

    /**
     * Used to build the WebView and clients, start intents when no fragment is set, and reach the
     * clipboard and package manager.
     */
    private final Context context;
    private WebSettings mWebSettings;
    private WebView mWebView;
    private WebViewClient mWebViewClient;

    private OnInterceptListener onInterceptListener;
    private OnExternalInterceptListener onExternalInterceptListener;
    private OnHttpInterceptListener onHttpInterceptListener;
    private OnInterceptLifeListener onInterceptLifeListener;
    private OnProgressListener onProgressListener;
    private OnFileChoseListener onFileChoseListener;

    /**
     * When set, every intent launcher in this class goes through it instead of the context, and
     * the WeChat launch uses startActivityForResult.
     */
    private Fragment fragment;

    /**
     * Recreated on the main looper at each page start and kept so the pending timeout runnable can
     * be removed later.
     */
    private Handler timeHandler;

    /**
     * Set only by the timer and read in onPageRealFinish to choose between the real-finish and
     * timeout callbacks; cleared after either, and after an error.
     */
    private boolean isTimeOut;

    //超时时间ms
    private int timeOut = 15 * 1000;

    /**
     * 1 from page start until real finish, 0 after a real finish, 2 after an error; the timer acts
     * only in state 1.
     */
    private int loadState = 0;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public MWebView(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        initView();
        initSetting();
    }

    private void initView() {
        mWebView = new WebView(context);
    }

    /**
     * Each client holds this object as its intercept and progress target, so every callback below
     * is reached through these registrations.
     */
    private void initSetting() {
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        // Keeps the default user agent and appends a fixed marker after a space, so pages see the
        // stock string plus that marker.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + " f23ed13e");
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setAllowFileAccess(true);

        mWebViewClient = new WebViewClient(context);
        mWebViewClient.setWebIntercept(this);
        mWebViewClient.setWebExternalIntercept(this);
        mWebViewClient.setWebHttpIntercept(this);
        mWebViewClient.setOnProgressListener(this);
        mWebViewClient.setWebOtherIntercept(this);
        com.qc.qcsmallsdk.widget.webview.WebChromeClient mWebChrome = new com.qc.qcsmallsdk.widget.webview.WebChromeClient();
        mWebChrome.setWebFileChoseListener(this);
        mWebChrome.setOnProgressListener(this);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChrome);
    }

    /**
     * 是否显示滚动条
     */
    public void setScrollShow(boolean bol) {
        mWebView.setVerticalScrollBarEnabled(bol);
        mWebView.setHorizontalScrollBarEnabled(bol);
    }


    /**
     * 加载数据
     */
    public void loadData(String htmlData) {
        if (mWebView != null) {
            // With a null base URL the content is given about:blank as its base, so relative links
            // in htmlData do not resolve against any site.
            mWebView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void externalInterceptResult(String type, String result) {
        SmallLog.show("webview", "intercept external: " + type + "   " + result);
        // Only the "weixin" type acts; any other type is only logged.
        switch (type) {
            case "weixin":
                interceptFromWx(result);
                break;
        }
    }

    @Override
    public boolean httpInterceptResult(String result) {
        SmallLog.show("webview", "intercept http: " + result);
        interceptFromHttp(result);
        // Always returns false, after the HTTP listener (if any) has been told.
        return false;
    }

    @Override
    public void httpFileEndResult(String url) {
        SmallLog.show("webview", "intercept file: " + url);
        try {
            // Opens the URL in whatever app handles it; a failure, such as no matching activity,
            // is logged instead of thrown.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (fragment == null) {
                context.startActivity(intent);
            } else {
                fragment.startActivity(intent);
            }
        } catch (Exception e) {
            SmallLog.show("webview", "intercept file and into app error: " + e.getMessage());
        }
    }

    @Override
    public void interceptResult(String[] results) {
        // results must have at least two elements or this index throws; an unknown action name
        // matches no case and is ignored.
        SmallLog.show("webview", "intercept: " + results[1]);
        switch (results[1]) {
            case "wftmini":
                interceptFromWxMini(results);
                break;
            case "pclose":
                interceptFromClose(results);
                break;
            case "login":
                interceptFromLogin(results);
                break;
            case "chgpwd":
                interceptFromChgpwd(results);
                break;
            case "go":
                interceptFromGo(results);
                break;
            case "fly":
                interceptFromFly(results);
                break;
            case "copy":
                interceptFromCopy(results);
                break;
        }
    }

    /**
     * 跳转支付
     *
     * @param results
     */
    protected void interceptFromWxMini(String[] results) {
        if (onInterceptListener != null) {
            onInterceptListener.interceptFromWxMini(results);
        }
    }

    /***
     * 关闭页面
     * 系统处理 0关闭   1 支付成功  2 支付失败
     */
    protected void interceptFromClose(String[] results) {
        if (onInterceptListener == null) return;
        // For example ["x","pclose"] gives 0, ["x","pclose","1"] gives 1, ["x","pclose","2"] gives
        // 2, and any other third value calls nothing.
        if (results.length <= 2) {
            onInterceptListener.interceptClos(0);
        } else if (results[2].equals("1")) {
            onInterceptListener.interceptClos(1);
        } else if (results[2].equals("2")) {
            onInterceptListener.interceptClos(2);
        }
    }

    /***
     * 跳转页面
     */
    protected void interceptFromGo(String[] results) {
        if (onInterceptListener == null) return;
        // Exactly three elements send no referer, four send results[3] as referer; any other
        // length is ignored.
        if (results.length == 3) {
            onInterceptListener.interceptGo(results[2], null);
        } else if (results.length == 4) {
            onInterceptListener.interceptGo(results[2], results[3]);
        }
    }

    /***
     * 外部页面跳转
     */
    protected void interceptFromFly(String[] results) {
        // results[2] is URL-encoded; it is decoded before being opened, and a decode or launch
        // failure is only printed.
        if (results.length <= 2) return;
        try {
            String url = URLDecoder.decode(results[2], "utf-8");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (fragment == null) {
                context.startActivity(intent);
            } else {
                fragment.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 系统处理
     */
    protected void interceptFromChgpwd(String[] results) {
        if (onInterceptListener == null) return;
        if (results.length > 2) {
            onInterceptListener.interceptChgpwd(results[2]);
        }
    }

    protected void interceptFromCopy(String[] results) {
        if (results.length > 2) {
            try {
                String url = URLDecoder.decode(results[2], "utf-8");
                // The decoded text, not the raw element, goes to the clipboard; the success toast
                // shows even when the clipboard service or clip is null.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", url);
                if (clipData != null && cmb != null) {
                    cmb.setPrimaryClip(clipData);
                }
                ToastUtils.show(UIManager.getText(BR.string.copy_success));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开微信
     */
    protected void interceptFromWx(String result) {
        // The package scan runs before any launch, so the life listener is told only when WeChat
        // is installed.
        if (isWxClientAvailable(context)) {
            if (onInterceptLifeListener != null) {
                onInterceptLifeListener.beforeActivon("weixin");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
            if (fragment == null) {
                context.startActivity(intent);
            } else {
                // A fragment that is not attached to an activity launches nothing and shows no
                // toast.
                if (fragment.isAdded()) {
                    fragment.startActivityForResult(intent, 0x33);
                }
            }
        } else {
            ToastUtils.show("请检查是否已安装微信APP");
        }

    }

    protected void interceptFromLogin(String[] results) {
        if (onInterceptListener == null) return;
        if (results.length > 2) {
            onInterceptListener.interceptLogin(results[2]);
        }
    }

    /**
     * Scans the whole installed-package list for the WeChat package name and returns at the first
     * match; a null list counts as not installed.
     */
    private boolean isWxClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> info = packageManager.getInstalledPackages(0);
        if (info == null) {
            return false;
        } else {
            for (int i = 0; i < info.size(); i++) {
                if (info.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /***
     * 打开http
     */
    protected void interceptFromHttp(String result) {
        if (onHttpInterceptListener != null) {
            onHttpInterceptListener.interceptHttp(result);
        }
    }

    /*** --------------------------------------接口回调------------------------------------------  */

    public void setOnInterceptListener(OnInterceptListener listener) {
        this.onInterceptListener = listener;
    }

    public void setOnExternalInterceptListener(OnExternalInterceptListener listener) {
        this.onExternalInterceptListener = listener;
    }

    public void setOnHttpInterceptListener(OnHttpInterceptListener listener) {
        this.onHttpInterceptListener = listener;
    }

    public void setOnInterceptLifeListener(OnInterceptLifeListener listener) {
        this.onInterceptLifeListener = listener;
    }

    public void setOnFileChoseListener(OnFileChoseListener onFileChoseListener) {
        this.onFileChoseListener = onFileChoseListener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * Fires timeOut ms after a page start; if the page has already finished or failed, loadState
     * is no longer 1 and it does nothing.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadState == 1) {
                loadTimeOut();
            }
        }
    };

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The previous timer is removed before a new one is armed, so each page start, including
        // redirects and reloads, restarts the full countdown.
        loadState = 1;
        if (timeHandler != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
        // A timeOut of zero or below disables the timer; with the default 15000 ms, a page still
        // loading after 15 s is stopped and flagged as timed out.
        if (timeOut > 0) {
            timeHandler = new Handler(Looper.getMainLooper());
            timeHandler.postDelayed(timeRunnable, timeOut);
        }
        if (onProgressListener != null) {
            onProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (onProgressListener != null) {
            onProgressListener.onPageFinished(view, url);
        }
    }

    private void loadTimeOut() {
        isTimeOut = true;
        // The timeout is not reported here; it is reported later from onPageRealFinish, which
        // checks isTimeOut.
        mWebView.stopLoading();
    }

    @Override
    public void onPageRealFinish(WebView view) {
        // Drops repeat real-finish calls until the next page start sets loadState back to 1; after
        // an error (state 2) a real finish still passes.
        if (loadState == 0) return;
        loadState = 0;
        if (timeHandler != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
        if (onProgressListener != null) {
            if (!isTimeOut) {
                onProgressListener.onPageRealFinish(view);
            } else {
                onProgressListener.onPageTimeOut();
            }
        }
        // Cleared so the next load starts without a stale timeout flag.
        isTimeOut = false;
    }

    @Override
    public void onPageError(WebView view) {
        // State 2 makes a still-pending timer do nothing when it fires, although the runnable is
        // not removed here.
        loadState = 2;
        if (onProgressListener != null) {
            onProgressListener.onPageError(view);
        }
        isTimeOut = false;
    }

    @Override
    public void telInterceptResult(String type) {
        SmallLog.show("webview", "intercept tel: " + type);
        // ACTION_DIAL opens the dialer with the number filled in and places no call; an exception
        // from startActivity is not caught here.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(type));
        if (fragment == null) {
            context.startActivity(intent);
        } else {
            fragment.startActivity(intent);
        }
    }

    @Override
    public void otherInterceptResult(String result) {
        SmallLog.show("webview", "intercept other: " + result);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
            if (fragment == null) {
                context.startActivity(intent);
            } else {
                fragment.startActivity(intent);
            }
        } catch (Exception e) {
            SmallLog.show("webview", "intercept other and into app error: " + e.getMessage());
        }
    }

    @Override
    public void getFile(ValueCallback filePathCallback) {
        if (onFileChoseListener != null) {
            onFileChoseListener.getFile(filePathCallback);
        }
    }

    /**
     * Only the WebViewClient registrations are cleared; the chrome client keeps this object as its
     * file and progress listener.
     */
    public void cancelAllListener() {
        mWebViewClient.setWebIntercept(null);
        mWebViewClient.setWebExternalIntercept(null);
        mWebViewClient.setWebHttpIntercept(null);
        mWebViewClient.setOnProgressListener(null);
        mWebViewClient.setWebOtherIntercept(null);
    }

    /**
     * Called with "weixin" just before WeChat is launched.
     */
    public interface OnInterceptLifeListener {
        void beforeActivon(String interceptType);
    }

    public interface OnInterceptListener {

        void interceptLogin(String url);

        void interceptChgpwd(String url);

        void interceptFromWxMini(String[] url);

        /**
         * type is 0 for close, 1 for pay success, 2 for pay failure, as mapped in
         * interceptFromClose.
         */
        void interceptClos(int type);

        void interceptGo(String url, String referer);

    }

    public interface OnExternalInterceptListener {

    }

    public interface OnHttpInterceptListener {

        void interceptHttp(String type);

    }

    public interface OnProgressListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onPageRealFinish(WebView view);

        void onPageError(WebView view);

        void onPageTimeOut();
    }

    public interface OnFileChoseListener {
        void getFile(ValueCallback filePathCallback);
    }
}
