package com.qc.qcsmallsdk.buy;

import com.qc.qcsmallsdk.buy.entity.PayResultEntity;

/**
 * Reports the progress and result of one payment. Codes seen: 1 failed, 2 paid, 4 cancelled,
 * 8 query error, 10 pay page closed, 10001 query started, 10002 query ended. entity may be null.
 */
public interface OnPayListener {

    void result(int code, String msg, PayResultEntity entity);
}
