/*
 * Routes a payment URL to one callback by its scheme, the text before the first colon.
 */
package com.qc.qcsmallsdk.buy.manager;

import android.text.TextUtils;

public class PayHelper {

    public static void switchPay(String url, OnSwitchPayCallBack onSwitchPayCallBack) {

        if (onSwitchPayCallBack == null) return;
        if (!TextUtils.isEmpty(url)) {
            String[] splitType = url.split(":");
            if (splitType.length <= 1) {
                onSwitchPayCallBack.error("支付链接格式错误");
                return;
            }
            switch (splitType[0]) {
                case "http":
                case "https":
                    onSwitchPayCallBack.onHttpCallBack(url);
                    break;
                case "weixin":
                    onSwitchPayCallBack.onWxCallBack(url);
                    break;
                case "f23ed13e":
                    String[] splitPay = url.split("://|/");
                    if (splitPay != null && splitPay.length > 1) {
                        onSwitchPayCallBack.onCallBack(splitPay);
                    } else {
                        onSwitchPayCallBack.onOtherCallBack(url);
                    }
                    break;
                default:
                    onSwitchPayCallBack.onOtherCallBack(url);
                    break;
            }
        } else {
            onSwitchPayCallBack.error("不存在回调链接");
        }
    }

    public interface OnSwitchPayCallBack {
        void error(String errorMsg);

        void onCallBack(String[] split);

        void onHttpCallBack(String url);

        void onWxCallBack(String url);

        void onOtherCallBack(String url);
    }
}
