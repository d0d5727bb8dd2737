package com.qc.qcsmallsdk.coupon;

/**
 * One coupon or gift bag, filled by Gson. Field names are the JSON keys; haSelectCoupon is a
 * client-side mark only. Times are unix seconds, rule amounts are in yuan.
 */
public class CouponEntity {

    private int coupon_id;
    private String name;
    //full_coupon 满减，其他为立减
    private String type;
    private Rule rule;
    private String rule_desc;
    //1 有效期无限制
    private int timeShowType;
    private long start_time;
    private long end_time;
    //领取状态 1已领取
    private int receive_status;
    //2 不可用
    private int coupon_status;
    //领取后多少天可用
    private int can_use_day;
    private String gift_bag_code;
    private String remarks;
    //本地选中标记
    private boolean haSelectCoupon;

    public int getCoupon_id() {
        return coupon_id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Rule getRule() {
        return rule;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public int getTimeShowType() {
        return timeShowType;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getReceive_status() {
        return receive_status;
    }

    public void setReceive_status(int receive_status) {
        this.receive_status = receive_status;
    }

    public int getCoupon_status() {
        return coupon_status;
    }

    public int getCan_use_day() {
        return can_use_day;
    }

    public String getGift_bag_code() {
        return gift_bag_code;
    }

    public String getRemarks() {
        return remarks;
    }

    public boolean getHaSelectCoupon() {
        return haSelectCoupon;
    }

    public void setHaSelectCoupon(boolean haSelectCoupon) {
        this.haSelectCoupon = haSelectCoupon;
    }

    /**
     * The amounts of a coupon: money for a plain discount; money_cut_higher (threshold) and
     * money_cut_lower (discount) for a full_coupon.
     */
    public static class Rule {

        private double money;
        private double money_cut_higher;
        private double money_cut_lower;

        public double getMoney() {
            return money;
        }

        public double getMoney_cut_higher() {
            return money_cut_higher;
        }

        public double getMoney_cut_lower() {
            return money_cut_lower;
        }
    }
}
