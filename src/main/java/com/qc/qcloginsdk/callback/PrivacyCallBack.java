/*
 * Declares a single no-argument callback reporting privacy success to implementers.
 */
package com.qc.qcloginsdk.callback;

public interface PrivacyCallBack {

    void onPrivacySucess();
}
