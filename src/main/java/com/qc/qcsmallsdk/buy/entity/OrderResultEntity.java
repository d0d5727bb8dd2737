package com.qc.qcsmallsdk.buy.entity;

import java.util.Map;

/**
 * The created order, filled by Gson from the "content" object of the unified-order and union-pay
 * calls.
 */
public class OrderResultEntity {

    //平台订单号
    private String order_sn;
    //支付地址
    private String url;
    //免支付
    private boolean is_free;
    //渠道支付参数
    private Map<String, String> channel_pay_data;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_free() {
        return is_free;
    }

    public Map<String, String> getChannel_pay_data() {
        return channel_pay_data;
    }
}
