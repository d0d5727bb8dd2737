package com.qc.qcsmallsdk.widget.webview;

import android.webkit.ValueCallback;

/**
 * Asked to pick files for an &lt;input type="file"&gt;; the result goes to filePathCallback.
 */
public interface WebFileChoseListener {
    void getFile(ValueCallback filePathCallback);
}
