/*
 * Receives the outcome of an LRHttpDYAsyTask request on the main thread.
 */
package com.qc.qcsmallsdk.cash;

public interface LRHttpCallBack {
    void onResponse(String result);
    void onCancel();
}
