package com.qc.qcsmallsdk.coupon;

import com.qc.qcsmallsdk.buy.entity.CouponInfo;

/**
 * Receives the voucher balance after the voucher pop-up, with the user's choice in
 * CouponInfo.isUseCoupon().
 */
public interface CouponCallBack {

    void callback(CouponInfo info);
}
