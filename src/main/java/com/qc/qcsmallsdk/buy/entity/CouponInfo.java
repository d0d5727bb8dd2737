/*
 * Mutable holder without checks: show, remainAmount and useCoupon can be read back, while
 * totalAmount and usedAmount can only be written here.
 */
package com.qc.qcsmallsdk.buy.entity;

/**
 * The voucher balance of the current user. Amounts are in fen.
 */
public class CouponInfo {

    //是否展示代金券
    private boolean show;
    //单次最多抵扣金额
    private int totalAmount;
    //累计抵扣
    private int usedAmount;
    //当前可抵扣
    private int remainAmount;
    //用户是否选择使用
    private boolean useCoupon;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUsedAmount(int usedAmount) {
        this.usedAmount = usedAmount;
    }

    /**
     * 0 until set; at 100 fen per yuan, 500 means 5 yuan can still be deducted.
     */
    public int getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(int remainAmount) {
        this.remainAmount = remainAmount;
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    /**
     * false by default, so vouchers are off until the user's choice is stored.
     */
    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }
}
