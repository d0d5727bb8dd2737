package com.qc.qcsmallsdk.small.entity;

/**
 * A paid order the game has not yet been given: platform order id, cp order id, product id and
 * money (all as text).
 */
public class RepairOrderEntity {

    private String oId;
    private String cpOId;
    private String productId;
    private String money;

    public String getOId() {
        return oId;
    }

    public void setOId(String oId) {
        this.oId = oId;
    }

    public String getCpOId() {
        return cpOId;
    }

    public void setCpOId(String cpOId) {
        this.cpOId = cpOId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
