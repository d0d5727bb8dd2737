package com.qc.qcsmallsdk.widget.webview;

/**
 * Receives links that open another app: type is the scheme (for example "weixin"), url the whole
 * link. tel: links go to telInterceptResult.
 */
public interface WebExternalIntercept {
    void externalInterceptResult(String type, String url);

    void telInterceptResult(String url);
}
