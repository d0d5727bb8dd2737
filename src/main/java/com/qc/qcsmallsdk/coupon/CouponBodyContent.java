package com.qc.qcsmallsdk.coupon;

import java.util.List;

/**
 * One page of coupons, filled by Gson from the "content" object of the coupon list calls.
 */
public class CouponBodyContent {

    private int current_page;
    private List<CouponEntity> list;

    public int getCurrent_page() {
        return current_page;
    }

    public List<CouponEntity> getList() {
        return list;
    }
}
