package com.qc.qcsmallsdk.small.entity;

/**
 * Content of the unified-order response as MainModel.requestOrderInfo reads it (Gson; the field
 * names are the JSON keys).
 */
public class OrderEntity {

    private String order_sn;
    private String url;
    private boolean is_free;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIs_free() {
        return is_free;
    }

    public void setIs_free(boolean is_free) {
        this.is_free = is_free;
    }
}
