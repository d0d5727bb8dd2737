package com.qc.qcsmallsdk.coupon;

/**
 * The "content" object of the coupon price calculation, filled by Gson. No caller reads a field
 * of it; it is passed on as it arrives.
 */
public class CouponDealMoneyEntity {
}
