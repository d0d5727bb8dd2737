package com.qc.qcsmallsdk.widget.webview;

/**
 * Receives http(s) links. httpInterceptResult returns true when it has handled the link, false
 * to let the WebView load it. Links to a downloadable file go to httpFileEndResult.
 */
public interface WebHttpIntercept {
    boolean httpInterceptResult(String url);

    void httpFileEndResult(String url);
}
