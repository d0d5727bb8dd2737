package com.qc.qcsmallsdk.widget.webview;

/**
 * Receives links of any other scheme, which the WebView itself can't load.
 */
public interface WebOtherIntercept {
    void otherInterceptResult(String url);
}
