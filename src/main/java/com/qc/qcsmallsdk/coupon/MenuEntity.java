/*
 * Holds three visibility flags for the navigation menu, filled by Gson from the content of the
 * menu response in CouponService; a freshly constructed instance has all three false.
 */
package com.qc.qcsmallsdk.coupon;

public class MenuEntity {

    /**
     * 调试用
     */
    private final boolean CouponDebug = true;

    private boolean coupon;
    private boolean user;
    private boolean privacy;

    public boolean isCoupon() {
        return coupon;
    }

    public void setCoupon(boolean coupon) {
        this.coupon = coupon;
    }

    public boolean isUser() {
        return user;
    }

    public void setUser(boolean user) {
        this.user = user;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }
}
