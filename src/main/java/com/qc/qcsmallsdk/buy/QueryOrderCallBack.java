package com.qc.qcsmallsdk.buy;

/**
 * Called once the order query after a payment ends: 1 when the order was found, -1 otherwise.
 */
public interface QueryOrderCallBack {

    void result(int code, String msg);
}
