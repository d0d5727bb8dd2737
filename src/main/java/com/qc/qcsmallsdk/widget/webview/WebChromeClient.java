/*
 * Extends the platform chrome client with two optional listeners, both set after construction.
 * Without them it acts like the platform class.
 */
package com.qc.qcsmallsdk.widget.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Reports the end of a page load (progress 100) as onPageRealFinish and hands file choosing to
 * the WebFileChoseListener.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    private WebFileChoseListener webFileChoseListener;
    private OnProgressListener onProgressListener;

    public WebChromeClient() {
    }

    public void setWebFileChoseListener(WebFileChoseListener webFileChoseListener) {
        this.webFileChoseListener = webFileChoseListener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Fires on every progress report of 100 or more, not once per load.
        if (newProgress >= 100 && onProgressListener != null) {
            onProgressListener.onPageRealFinish(view);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Without a listener, the platform default handles the request.
        if (webFileChoseListener == null) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        // Returning true tells the WebView the chooser is handled, so the listener is left to
        // answer filePathCallback.
        webFileChoseListener.getFile(filePathCallback);
        return true;
    }
}
