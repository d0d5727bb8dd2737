package com.qc.qcsmallsdk.coupon;

/**
 * Receives the coupon the user picked in the coupon list (a CouponEntity).
 */
public interface SelectCouponCallBack {

    void callback(Object data);
}
