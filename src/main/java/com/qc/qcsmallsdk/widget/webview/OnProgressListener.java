package com.qc.qcsmallsdk.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page load events. onPageRealFinish comes when the load progress reaches 100, onPageError when
 * the main page fails to load.
 */
public interface OnProgressListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onPageRealFinish(WebView view);

    void onPageError(WebView view);
}
