/*
 * Mutable bean for one payment request: the game's order, product and role details go in through
 * setters and are read back through getters, and toString prints all twenty fields for logging.
 * vipLevel, productCount, desc, productType and rate have setters but no getters, so in this class
 * they surface only in toString; receive_id has a getter but no setter.
 */
package com.qc.qcsmallsdk.buy.entity;

/**
 * The order the game asks to pay. amount, actual_money and remainMoney are whole fen held as
 * text.
 */
public class PayOrderInfo {

    //cp订单号
    private String cpOrderID;
    private String productName;
    private String productID;
    //定价(分)
    private String amount;
    private String roleID;
    private String roleName;
    /**
     * The two levels are ints and default to 0; every other field is a String that stays null
     * until set.
     */
    private int roleLevel;
    private int vipLevel;
    private String serverID;
    private String serverName;
    /**
     * productCount is held as text and never parsed here.
     */
    private String productCount;
    private String desc;
    private String notifyUrl;
    private String extend;
    private String productType;
    /**
     * rate is text; this class neither parses nor checks it.
     */
    private String rate;
    //实际支付(分)
    private String actual_money;
    //代金券剩余额度(分)
    private String remainMoney;
    //优惠券id
    private String coupon_id;
    //优惠券领取记录id
    private String receive_id;

    public String getCpOrderID() {
        return cpOrderID;
    }

    /**
     * Setters take any value, null included, and check neither format nor length.
     */
    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Stored as given without parsing, so a malformed value such as "6.00" is kept; for 6 yuan the
     * expected text is "600".
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getActual_money() {
        return actual_money;
    }

    /**
     * Nothing here ties actual_money to amount or remainMoney; e.g. amount "600" with actual_money
     * "500" is accepted as is, and any difference is for the caller to set.
     */
    public void setActual_money(String actual_money) {
        this.actual_money = actual_money;
    }

    public String getRemainMoney() {
        return remainMoney;
    }

    public void setRemainMoney(String remainMoney) {
        this.remainMoney = remainMoney;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    /**
     * No setter exists for receive_id, so nothing in this class ever assigns it.
     */
    public String getReceive_id() {
        return receive_id;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the word null inside the quotes, e.g.
        // cpOrderID='null', while the int levels appear bare, e.g. roleLevel=0.
        return "PayOrderInfo{" +
                "cpOrderID='" + cpOrderID + '\'' +
                ", productName='" + productName + '\'' +
                ", productID='" + productID + '\'' +
                ", amount='" + amount + '\'' +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vipLevel=" + vipLevel +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", productCount='" + productCount + '\'' +
                ", desc='" + desc + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", extend='" + extend + '\'' +
                ", productType='" + productType + '\'' +
                ", rate='" + rate + '\'' +
                ", actual_money='" + actual_money + '\'' +
                ", remainMoney='" + remainMoney + '\'' +
                ", coupon_id='" + coupon_id + '\'' +
                ", receive_id='" + receive_id + '\'' +
                '}';
    }
}
