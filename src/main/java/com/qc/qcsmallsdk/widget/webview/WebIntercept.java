package com.qc.qcsmallsdk.widget.webview;

/**
 * Receives the SDK's own links (scheme Constant.INTERCEPT). parts is the url split at "://" and
 * "/": parts[0] the scheme, parts[1] the action, then its arguments.
 */
public interface WebIntercept {
    void interceptResult(String[] parts);
}
