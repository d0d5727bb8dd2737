/*
 * Carries the state of one payment request: the order info and listener fixed at construction, a
 * result entity seeded from the order and later merged with server data, the created order, a
 * polling counter and a query callback. The constructor builds the result entity, so
 * getPayResultEntity returns a non-null object from the start. Callers then set the order result
 * and bump the counter as they poll.
 */
package com.qc.qcsmallsdk.buy.entity;

import android.text.TextUtils;

import com.qc.qcsmallsdk.buy.OnPayListener;
import com.qc.qcsmallsdk.buy.QueryOrderCallBack;

public class PayRequestEntity {
    //订单信息
    private final PayOrderInfo orderInfo;
    //请求回调
    private final OnPayListener onPayListener;
    //支付结果数据
    private PayResultEntity payResultEntity;
    //已创建订单数据
    private OrderResultEntity orderResultEntity;
    //轮询验证次数
    private int loopTimes;

    private QueryOrderCallBack queryOrderCallBack;

    public PayRequestEntity(PayOrderInfo orderInfo, OnPayListener onPayListener) {
        this.orderInfo = orderInfo;
        this.onPayListener = onPayListener;
        initPayResult();
    }

    /**
     * Seeds the result with the order's product ID (D9) and CP order ID (Xl). With a null
     * orderInfo both are left as the new entity set them.
     */
    private void initPayResult() {
        payResultEntity = new PayResultEntity();
        if(orderInfo != null){
            payResultEntity.setD9(orderInfo.getProductID());
            payResultEntity.setXl(orderInfo.getCpOrderID());
        }
    }

    /**
     * Merges server data. D9 and Xl are kept unless the new value is non-empty, while C2 and Je
     * are always overwritten, even with null. data itself must not be null.
     */
    public void updateOrderData(PayResultEntity data) {
        if(payResultEntity != null){
            if (!TextUtils.isEmpty(data.getD9())) {
                payResultEntity.setD9(data.getD9());
            }
            if (!TextUtils.isEmpty(data.getXl())) {
                payResultEntity.setXl(data.getXl());
            }
            payResultEntity.setC2(data.getC2());
            payResultEntity.setJe(data.getJe());
        }
    }
    public PayResultEntity getPayResultEntity() {
        return payResultEntity;
    }

    public void setOrderResultEntity(OrderResultEntity orderResultEntity) {
        this.orderResultEntity = orderResultEntity;
    }

    public OnPayListener getOnPayListener() {
        return onPayListener;
    }

    public PayOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public OrderResultEntity getOrderResultEntity() {
        return orderResultEntity;
    }

    /**
     * Counts polling attempts from zero; nothing here resets it.
     */
    public void addLoopTimes(){
        loopTimes++;
    }

    public int getLoopTimes() {
        return loopTimes;
    }

    public QueryOrderCallBack getQueryOrderCallBack() {
        return queryOrderCallBack;
    }

    public void setQueryOrderCallBack(QueryOrderCallBack queryOrderCallBack) {
        this.queryOrderCallBack = queryOrderCallBack;
    }
}
