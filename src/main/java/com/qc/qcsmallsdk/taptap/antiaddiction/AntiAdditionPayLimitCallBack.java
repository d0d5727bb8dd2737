/*
 * Reports a payment-limit check either as a boolean result or as a bare error.
 */
package com.qc.qcsmallsdk.taptap.antiaddiction;

public interface AntiAdditionPayLimitCallBack {
    void onSuccess(boolean hasLimit);

    void onError();
}
