/*
 * Singleton that runs payments and order recovery. pay checks the order info, lets only one
 * payment run at a time through isPaying, and shows PayDialogFragment in the pay context Activity.
 * queryOrderAfterPay posts the request to a handler on a dedicated "pay" thread. repairOrder
 * fetches orders from the server through PayModel, drops those whose c2 matches a locally stored
 * order id and passes the rest to the listener. A repair requested before repairOrderFromInit is
 * deferred and then run from that call.
 */
package com.qc.qcsmallsdk.buy;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.buy.model.PayModel;
import com.qc.qcsmallsdk.database.data.PayOrderService;
import com.qc.qcsmallsdk.small.OnRepairOrderListener;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支付管理单例 <br>
 */
public class PaySdk {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static PaySdk paySdk;

    /**
     * Set to 1 by repairOrder before init; repairOrderFromInit resets it to 0 and runs the query.
     */
    private int lazyRepairState = 0;//0无/1延迟到初始化后执行
    /**
     * 1 from queryOrder until endQueryOrder; while it is 1, repair requests are answered with code
     * 1 and no new query is made.
     */
    private int queryState = 0;//当前查询状态 0没执行/1正在执行

    /**
     * Set by compareAndSet in pay and cleared when the dialog closes or fails to open, so only one
     * pay call gets through at a time.
     */
    private final AtomicBoolean isPaying = new AtomicBoolean(false);//当前是否在支付中

    private OnRepairOrderListener onRepairOrderListener;
    private QueryOrderCallBack queryOrderCallBack;//查询回调
    private boolean isInit;//是否初始化完成

    /**
     * The unsynchronized first check skips the lock once the instance exists.
     */
    public static PaySdk getInstance() {
        if (paySdk == null) {
            synchronized (PaySdk.class) {
                if (paySdk == null) paySdk = new PaySdk();
            }
        }
        return paySdk;
    }

    private HandlerThread handlerThread;

    private PaySdk() {

        // Query messages are handled on this thread's looper, not on the caller's thread.
        handlerThread = new HandlerThread("pay");
        handlerThread.start();

        queryOrderHandler = new QueryOrderHandler(handlerThread.getLooper());

    }

    private void showLog(String msg) {
        SmallLog.show("PaySdk", msg);
    }


    private QueryOrderHandler queryOrderHandler;

    /**
     * 请求订单查询，验证支付结果并进行回调
     *
     * @param payRequestEntity
     * @param orderCallBack    回调
     */
    public void queryOrderAfterPayWithCallBack(PayRequestEntity payRequestEntity,
                                        final QueryOrderCallBack orderCallBack) {

        // The request carries the callback to the query handler, which answers it.
        this.queryOrderCallBack = orderCallBack;
        payRequestEntity.setQueryOrderCallBack(orderCallBack);
        queryOrderAfterPay(payRequestEntity);
    }

    public void queryOrderAfterPay(PayRequestEntity payRequestEntity) {
        // Rebuilds the thread and handler if either is missing before posting.
        if (queryOrderHandler == null) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("pay");
                handlerThread.start();
            }
            queryOrderHandler = new QueryOrderHandler(handlerThread.getLooper());
        }
        // Message what 1 carries the request entity; the handler does the query and answers any
        // callback stored on the entity.
        queryOrderHandler.sendMessage(queryOrderHandler.obtainMessage(1,
                payRequestEntity));
    }

    /**
     * 订单修复
     *
     * @param repairListener
     */
    public void repairOrder(OnRepairOrderListener repairListener) {
        showLog("will repair order");
        // The busy check runs before the lock, so an in-progress query is reported as code 1 at
        // once.
        if (queryState != 0) {//正在查询
            //回调通知正在查询
            showLog("repair order now");
            repairListener.onRepair(1, "订单正在查询，请勿重复查询", null);
            return;
        }
        synchronized (paySdk) {
            // The listener is stored even when the query is deferred, so the last listener set
            // before init gets the deferred result.
            this.onRepairOrderListener = repairListener;
            if (!isInit) {//如果没未初始化完成
                showLog("repair order not init, will start lazy");
                lazyRepairState = 1;//将延迟执行
                return;
            }
            queryOrder();
        }
    }

    /**
     * Marks init done before the listener check, so later repairOrder calls query at once even if
     * no repair is pending here.
     */
    public void repairOrderFromInit() {
        this.isInit = true;
        if (onRepairOrderListener == null) {
            showLog("repair from init cancel, no setting listener");
            return;
        }
        if (queryState != 0) {
            //正在查询
            //回调通知正在查询
            showLog("repair order not init, will start lazy");
            onRepairOrderListener.onRepair(1, "订单正在查询，请勿重复查询",
                    null);
            return;
        }
        synchronized (paySdk) {
            // Runs only if repairOrder asked for a deferred repair; otherwise init just sets the
            // flag.
            if (lazyRepairState == 1) {//如果在初始化之前，设置了要延迟到初始化后执行
                lazyRepairState = 0;
                queryOrder();
            }
        }
    }

    private void queryOrder() {
        showLog("will start query order");
        // Set before the asynchronous request; endQueryOrder clears it on both the error path and
        // the success path in filterOrder.
        queryState = 1;//开始
        new PayModel().queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int resultCode, String msg,
                               List<PayResultEntity> payResults) {
                // PayModel's result code 1 with a non-null list counts as success; anything else
                // ends the query and reports code 1 with the message.
                if (resultCode == 1 && payResults != null) {
                    showLog("will filter order");
                    filterOrder(payResults);
                } else {
                    endQueryOrder();
                    showLog("query order error " + msg);
                    if (onRepairOrderListener != null)
                        onRepairOrderListener.onRepair(1, msg, null);
                }
            }
        });
    }

    /**
     * 结束
     */
    private void endQueryOrder() {
        queryState = 0;
    }

    /**
     * 对比丢单
     *
     * @param payResults
     */
    private void filterOrder(List<PayResultEntity> payResults) {
        // Order ids kept locally for the application context, compared against c2 of each server
        // result.
        List<String> lossOrders = PayOrderService.getOrderList
                (SmallManager.getInstance().getApplicationContext());
        List<RepairOrderEntity> repairOrderEntities = new ArrayList<>();
        // Nested scan: for example, server results A and B with local ids [A] give one
        // RepairOrderEntity for B.
        for (int i = 0; i < payResults.size(); i++) {
            boolean isEquals = false;
            for (int j = 0; j < lossOrders.size(); j++) {
                String orderId = lossOrders.get(j);
                if (payResults.get(i) == null ||
                        payResults.get(i).getC2().equals(orderId)) {//相等
                    isEquals = true;//存在
                    break;
                }
            }
            // No local match means the order is reported, with its c2, xl, d9 and je values copied
            // into the entity.
            if (!isEquals) {//如果不存在 直接放上去
                RepairOrderEntity repair = new RepairOrderEntity();
                repair.setOId(payResults.get(i).getC2());
                repair.setCpOId(payResults.get(i).getXl());
                repair.setProductId(payResults.get(i).getD9());
                repair.setMoney(payResults.get(i).getJe());
                repairOrderEntities.add(repair);
            }
        }

        // The state is cleared before the callback, so the listener can start another repair from
        // within onRepair.
        endQueryOrder();
        if (onRepairOrderListener != null)
            onRepairOrderListener.onRepair(2, "获取订单成功", repairOrderEntities);
    }

    /**
     * 发起支付请求
     *
     * @param payInfo     支付参数
     * @param onPayListener 返回支付结果
     */
    public void pay(PayOrderInfo payInfo, OnPayListener onPayListener) {

        // With no listener there is nowhere to report, so the call is dropped silently.
        if (onPayListener == null) return;

        // Amount, product name and product id must all be non-empty, or the listener gets code 1.
        if (payInfo == null || TextUtils.isEmpty(payInfo.getAmount()) ||
                TextUtils.isEmpty(payInfo.getProductName()) || TextUtils.isEmpty(payInfo.getProductID())) {
            showLog("pay error, data has null");
            onPayListener.result(1, "下单失败，请检查参数是否正确", null);
            return;
        }

        // compareAndSet lets exactly one caller move false to true; others are refused until the
        // dialog closes.
        if (!isPaying.compareAndSet(false, true)) {//已在支付中则拒绝
            showLog("pay error, pay now");
            Log.d("PaySDK", "当前正在支付");
            onPayListener.result(1, "当前正在支付，请勿重复支付", null);
            return;
        }

        PayRequestEntity payRequestEntity = new PayRequestEntity(payInfo, onPayListener);

        try {
            showLog("will show pay dialog");
            Log.d("PaySDK", "支付弹框显示");
            // getPayContexy must return an Activity; if it does not, the cast fails and the catch
            // below reports code 1.
            FragmentManager fm = ((Activity) SmallManager.getInstance().
                    getPayContexy()).getFragmentManager();
            PayDialogFragment df = PayDialogFragment.newInstance();
            df.setData(payRequestEntity);
            // Closing the dialog is the only normal path that clears isPaying, so a new payment is
            // possible again.
            df.setOnCloseListener(new PayDialogFragment.OnCloseListener() {
                @Override
                public void onClose() {
                    showLog("will close pay dialog");
                    Log.d("PaySDK", "弹框关闭了");
                    isPaying.compareAndSet(true, false);
                }
            });
            df.show(fm, "pay");
        } catch (Exception e) {
            e.printStackTrace();
            showLog("show pay dialog error " + e.getMessage());
            isPaying.compareAndSet(true, false);
            if (onPayListener != null)
                onPayListener.result(1, "打开支付页面失败，请稍后重试", null);

        }
    }


}
