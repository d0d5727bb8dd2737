package com.qc.qcloginsdk.fragments;

/**
 * Told when a coupon or gift bag has been claimed, so the owned list can be refreshed.
 */
public interface ReceiveCouponListen {

    void callback(Object data);
}
