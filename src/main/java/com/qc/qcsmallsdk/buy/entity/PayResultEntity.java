package com.qc.qcsmallsdk.buy.entity;

/**
 * One paid order, as Gson reads it from the decrypted order-query list. The keys are the
 * server's short names.
 */
public class PayResultEntity {

    //平台订单号
    private String c2;
    //cp订单号
    private String xl;
    //商品id
    private String d9;
    //金额
    private String je;

    public String getC2() {
        return c2;
    }

    public void setC2(String c2) {
        this.c2 = c2;
    }

    public String getXl() {
        return xl;
    }

    public void setXl(String xl) {
        this.xl = xl;
    }

    public String getD9() {
        return d9;
    }

    public void setD9(String d9) {
        this.d9 = d9;
    }

    public String getJe() {
        return je;
    }

    public void setJe(String je) {
        this.je = je;
    }
}
