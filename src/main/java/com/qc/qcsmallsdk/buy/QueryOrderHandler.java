/*
 * Polls a payment service for order results, with every step run in handleMessage on the looper
 * given to the constructor. A WHAT_QUERY message carrying a PayRequestEntity starts a query by
 * order number. The PayModel callback only posts a QueryResultEntity back to this handler, so loop
 * counters and orderQueue change only inside handleMessage. A matching result entry, one whose c2
 * equals the order number, reports success. With no match, the order is queried again every ten
 * seconds until its loop count reaches 3, and then it is reported as failed. A separate batch
 * loop, driven by WHAT_RQUEST_AGAIN and WHAT_RQUEST_RESULT, settles or expires the orders held in
 * orderQueue.
 */
package com.qc.qcsmallsdk.buy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.buy.model.PayModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询订单处理
 */
public class QueryOrderHandler extends Handler {
    /**
     * Orders waiting for a result in the batch loop; read and changed only by queryFailOrder and
     * queryOrdersResult.
     */
    private final List<PayRequestEntity> orderQueue = new ArrayList<>();
    public static final int WHAT_QUERY = 1;
    public static final int WHAT_FRIST_RESULT = 2;
    public static final int WHAT_RQUEST_AGAIN = 3;
    public static final int WHAT_RQUEST_RESULT = 4;
    /**
     * Delay in milliseconds, 10 000, between batch polling rounds.
     */
    public static final int LOOP_TIME = 1000 * 10;
    public static final int WHAT_SECOND_REQUEST = 5;

    /**
     * The looper passed here is the thread on which every query step, and the listener calls made
     * from handleMessage, run.
     */
    public QueryOrderHandler(Looper mainLooper) {
        super(mainLooper);
    }

    private void showLog(String log) {
        SmallLog.show("QueryOrderHandler", log);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message whose obj has the wrong type is dropped without any callback, and unknown what
        // codes are ignored.
        switch (msg.what) {
            case WHAT_QUERY:
                if (msg.obj instanceof PayRequestEntity) {
                    query((PayRequestEntity) msg.obj);
                }
                break;
            case WHAT_FRIST_RESULT:
                if (msg.obj instanceof QueryResultEntity) {
                    queryOrderFristResult((QueryResultEntity) msg.obj);
                }
                break;
            case WHAT_RQUEST_AGAIN:
                queryFailOrder();
                break;
            case WHAT_RQUEST_RESULT:
                if (msg.obj instanceof QueryResultEntity) {
                    queryOrdersResult((QueryResultEntity) msg.obj);
                }
                break;
            case WHAT_SECOND_REQUEST:
                if (msg.obj instanceof PayRequestEntity) {
                    queryFailOrder_new((PayRequestEntity) msg.obj);
                }

                break;
        }
    }

    /**
     * 新订单请求
     * @param payRequestEntity 订单请求
     */
    private void query(PayRequestEntity payRequestEntity) {
        // A null request is ignored without notifying anyone.
        if (payRequestEntity == null) {
            return;
        }

        // Without an order number no query is sent; the error is reported with code 8 and the
        // query callback gets -1.
        if (payRequestEntity.getOrderResultEntity() == null
                || TextUtils.isEmpty(payRequestEntity.getOrderResultEntity().getOrder_sn())) {
            callBackError(payRequestEntity, "获取订单号失败");
            return;
        }

        Log.d("QueryOrderHandler", "queryOrder 开始查询");

        queryOrder(payRequestEntity);
    }

    /**
     * 查询订单
     */
    private void queryOrder(PayRequestEntity payRequestEntity) {
        // Each query uses a new PayModel, and its callback does no work beyond handing the result
        // back to this handler.
        String currentOrderNo = payRequestEntity.getOrderResultEntity().getOrder_sn();
        PayModel model = new PayModel();
        model.queryOrder(currentOrderNo, new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String msg, List<PayResultEntity> data) {
                showLog("query order result " + code);
                QueryResultEntity queryResultEntity = new QueryResultEntity(code, msg, payRequestEntity, data);
                sendMessage(obtainMessage(WHAT_FRIST_RESULT, queryResultEntity));
            }
        });
    }

    /**
     * 首次请求数据结果，只处理当前请求订单
     *
     * @param queryResultEntity 查询结果
     */
    private void queryOrderFristResult(QueryResultEntity queryResultEntity) {
        Log.d("queryOrderFristResult", "来了吗");

        if (queryResultEntity == null || queryResultEntity.payRequestEntity == null) {
            return;
        }
        try {

            // Only response code 1 is searched for a match; any other code falls through to the
            // retry-or-fail step.
            if (queryResultEntity.code == 1) {
                List<PayResultEntity> resultData = queryResultEntity.results;

                if (resultData == null || resultData.isEmpty()) {
                    Log.d("queryOrderFristResult", "resultData is Empty");
                } else {
                    Log.d("queryOrderFristResult", "data is not Empty");
                    for (int i = 0; i < resultData.size(); i++) {
                        // The first entry whose c2 equals the order number settles the request:
                        // pay listener code 2, query callback 1, and no further retry.
                        if (resultData.get(i).getC2() != null
                                && resultData.get(i).getC2().equals(queryResultEntity.payRequestEntity.getOrderResultEntity().getOrder_sn())) {
                            //支付结果 已经获取
                            queryResultEntity.payRequestEntity.updateOrderData(resultData.get(i));
                            queryResultEntity.payRequestEntity.getOnPayListener().result(2, "支付成功", queryResultEntity.payRequestEntity.getPayResultEntity());
                            invokeQueryOrderCallBack(1, "订单查询成功", queryResultEntity.payRequestEntity);
                            return;
                        }
                    }

                }

            }

            // If the count starts at 0, an unmatched first result raises it to 1 and retries after
            // 10 s; retries at counts 1 and 2 raise it to 3. The next unmatched result then fails
            // with listener code 1, so there are four queries in all.
            if (queryResultEntity.payRequestEntity.getLoopTimes() >= 3) {
                queryResultEntity.payRequestEntity.getOnPayListener().result(1, "支付失败", queryResultEntity.payRequestEntity.getPayResultEntity());
                invokeQueryOrderCallBack(-1, "订单查询失败", queryResultEntity.payRequestEntity);
            } else {
                queryResultEntity.payRequestEntity.addLoopTimes();
                sendMessageDelayed(obtainMessage(WHAT_SECOND_REQUEST, queryResultEntity.payRequestEntity), 1000 * 10);
            }
        } catch (Throwable e) {
            Log.d("queryOrderFristResult", "message=" + e.getMessage());
            e.printStackTrace();
            queryResultEntity.payRequestEntity.getOnPayListener().result(8, "查询订单错误", queryResultEntity.payRequestEntity.getPayResultEntity());
            invokeQueryOrderCallBack(-1, "查询订单错误", queryResultEntity.payRequestEntity);
        }
    }

    /**
     * 二次请求数据结果，处理单订单二次请求
     *
     * @param payRequestEntity 订单请求实体
     */
    private void queryFailOrder_new(PayRequestEntity payRequestEntity) {

        // The retry query passes no order number. Its result goes through the same
        // WHAT_FRIST_RESULT handling, so the loop count there decides the next step.
        PayModel model = new PayModel();
        model.queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String msg, List<PayResultEntity> data) {
                showLog("queryFailOrder query order result " + code + "来了");
                QueryResultEntity failDoResult = new QueryResultEntity(code, msg, payRequestEntity, data);
                sendMessage(obtainMessage(WHAT_FRIST_RESULT, failDoResult));
            }
        });
    }

    /**
     * 获取未请求到结果订单接口，对订单轮询
     */
    private void queryFailOrder() {

        // An empty queue ends the batch loop; it restarts only when another WHAT_RQUEST_AGAIN
        // arrives.
        if (orderQueue == null || orderQueue.isEmpty()) {
            showLog("the fail order is null");
            return;
        }
        boolean needAllOrder = false;

        try {
            // Every round raises each order's count. The service is queried if any order has a
            // count of 12 or less, or a count that is a multiple of 6. Example: counts 1 to 12
            // query every round (every 10 s), then only at 18, 24, 30 and so on, once every sixth
            // round.
            for (int i = 0; i < orderQueue.size(); i++) {
                PayRequestEntity ques = orderQueue.get(i);
                ques.addLoopTimes();
                if (ques.getLoopTimes() <= 12 || ques.getLoopTimes() % 6 == 0) {
                    needAllOrder = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // No order qualifies, so the network call is skipped and the next round is simply
        // scheduled.
        if (!needAllOrder) {
            Log.d("doNextRequest", "来了吗");
            sendMessageDelayed(obtainMessage(WHAT_RQUEST_AGAIN), LOOP_TIME);
            return;
        }

        PayModel model = new PayModel();
        model.queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String msg, List<PayResultEntity> data) {
                showLog("queryFailOrder query order result " + code + "来了");
                // A batch result has no single request, so payRequestEntity is null and matching
                // is done against the whole queue.
                QueryResultEntity failDoResult = new QueryResultEntity(code, msg, null, data);
                sendMessage(obtainMessage(WHAT_RQUEST_RESULT, failDoResult));
            }
        });
    }

    /**
     * Matches batch results against queued orders, expires orders polled too long, and reschedules
     * while any remain.
     */
    private void queryOrdersResult(QueryResultEntity queryResultEntity) {
        if (queryResultEntity == null) {
            return;
        }

        // A code other than 1 skips matching but still runs the expiry and rescheduling below.
        if (queryResultEntity.code == 1) {
            if (orderQueue == null || orderQueue.isEmpty()) {
                showLog("the fail orders is null");
                return;
            }
            List<PayResultEntity> resultData = queryResultEntity.results;
            if (resultData != null && !resultData.isEmpty()) {
                // The break after a removal ends the inner loop, so each result settles at most
                // one queued order and j never runs past the shrunk list.
                for (int i = 0; i < resultData.size(); i++) {
                    for (int j = 0; j < orderQueue.size(); j++) {
                        String currentOrderNo = null;
                        if (orderQueue.get(j) != null && orderQueue.get(j).getOrderResultEntity() != null) {
                            currentOrderNo = orderQueue.get(j).getOrderResultEntity().getOrder_sn();
                        }
                        if (resultData.get(i) != null && resultData.get(i).getC2().equals(currentOrderNo)) {
                            //支付结果 已经获取
                            PayRequestEntity payRequestEntity = orderQueue.get(j);
                            payRequestEntity.updateOrderData(resultData.get(i));
                            PayResultEntity payResultEntity = payRequestEntity.getPayResultEntity();
                            payRequestEntity.getOnPayListener().result(2, "支付成功", payResultEntity);
                            invokeQueryOrderCallBack(1, "订单查询成功", payRequestEntity);
                            orderQueue.remove(payRequestEntity);
                            break;
                        }
                    }
                }
            }
        }

        // Orders at 90 or more rounds fail with code 8. remove(i) followed by i-- keeps the
        // element that shifted into slot i from being skipped. Rescheduling happens only while
        // orders remain.
        if (orderQueue != null && !orderQueue.isEmpty()) {
            try {
                for (int i = 0; i < orderQueue.size(); i++) {
                    PayRequestEntity ques = orderQueue.get(i);
                    if (ques.getLoopTimes() >= 90) {
                        ques.getOnPayListener().result(8, "订单查询失败", ques.getPayResultEntity());
                        invokeQueryOrderCallBack(-1, "订单查询失败", ques);
                        orderQueue.remove(i);
                        i--;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            sendMessageDelayed(obtainMessage(WHAT_RQUEST_AGAIN), LOOP_TIME);
        }
    }

    /**
     * The error is posted to the main looper. If the OnPayListener is null, neither that listener
     * nor the query callback is called.
     */
    private void callBackError(PayRequestEntity payRequestEntity, String msg) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (payRequestEntity.getOnPayListener() != null) {
                    payRequestEntity.getOnPayListener().result(8, msg, payRequestEntity.getPayResultEntity());
                    invokeQueryOrderCallBack(-1, "订单查询失败", payRequestEntity);
                }
            }
        });
    }

    /**
     * Delivers code and message to the request's query callback on the main thread: directly if
     * already there, otherwise by posting. Codes used here are 1 for found and -1 for failed.
     */
    private void invokeQueryOrderCallBack(int code, String msg, final PayRequestEntity payRequestEntity) {
        Log.d("QueryOrder", "invokeQueryOrderCallBack New");
        if (payRequestEntity.getQueryOrderCallBack() == null) {
            return;
        }
        Log.d("QueryOrder", "invokeQueryOrderCallBack");
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {//在主线程。
            payRequestEntity.getQueryOrderCallBack().result(code, msg);
        } else {//在子线程。需要把数据切到主线程
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    payRequestEntity.getQueryOrderCallBack().result(code, msg);
                }
            });
        }
    }

    /**
     * Holds one response: code, message, result list and, for single-order queries, the request.
     * The request is null for batch results.
     */
    public static class QueryResultEntity {
        int code;
        String msg;
        PayRequestEntity payRequestEntity;
        List<PayResultEntity> results;

        public QueryResultEntity(int code, String msg, PayRequestEntity payRequestEntity, List<PayResultEntity> results) {
            this.code = code;
            this.msg = msg;
            this.payRequestEntity = payRequestEntity;
            this.results = results;
        }
    }
}
