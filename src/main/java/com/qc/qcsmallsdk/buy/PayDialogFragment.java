/*
 * Shows a payment sheet for one order. It displays the product and price from a PayRequestEntity
 * and lets the user choose one of two pay methods, plus an optional coupon or voucher balance. It
 * then submits through PayModel and sends the returned URL through PayHelper to a web dialog, an
 * external app or an activity result. Each exit reports a numeric code to the entity's pay
 * listener (1 error, 2 success, 4 cancel, 10 then 10001 and 10002 around the order query), then
 * closes. payState blocks double submits, and two intent flags tell onResume what a return from
 * another app means.
 */
package com.qc.qcsmallsdk.buy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcreportsdk.QcReportApi;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseDialogFragment;
import com.qc.qcsmallsdk.base.Dialog;
import com.qc.qcsmallsdk.buy.entity.CouponInfo;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.manager.PayHelper;
import com.qc.qcsmallsdk.buy.model.PayModel;
import com.qc.qcsmallsdk.coupon.CouponCallBack;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.coupon.MenuEntity;
import com.qc.qcsmallsdk.coupon.MenuManager;
import com.qc.qcsmallsdk.coupon.SelectCouponCallBack;
import com.qc.qcsmallsdk.coupon.fragments.SMMyCouponDialog;
import com.qc.qcsmallsdk.utils.CouponUtils;
import com.qc.qcsmallsdk.utils.NativeDailyUtils;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.widget.LoadingDialog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

/**
 * Holds all view, order and amount state for one payment attempt; amounts are kept in fen (1/100
 * yuan) and only divided by 100 for display.
 */
public class PayDialogFragment extends BaseDialogFragment {

    private ImageView ivClose;

    private TextView tvName;
    private TextView tvAmount;
    private TextView tvAliTxt;
    private TextView tvWxTxt;
    private ImageView ivAli;
    private ImageView ivWx;
    private Button btnOk;
    private RelativeLayout rlAlipay;
    private RelativeLayout rlWx;

    /**
     * Input and output of the attempt: carries the order info, the pay listener and, after a
     * successful submit, the order result with the pay URL.
     */
    private PayRequestEntity payRequestEntity;
    /**
     * 1 selects the 支付宝 row and 2 the 微信 row; pay maps them to "10" and "20". It starts at 2, so
     * the second row is shown selected on open.
     */
    private int payType = 2;
    /**
     * 0 means idle, 1 means an order submit is running; statrPay sets 1, and callBackError,
     * cancelPay and queryPayResult put it back to 0.
     */
    private int payState;//支付状态

    private OnCloseListener onCloseListener;

    private boolean isNative = true;
    /**
     * Set to 1 right before the pay URL is launched from intentToWx; the next onResume (or
     * onActivityResult with request 51) clears it and queries the order.
     */
    private int intentWxState = 0;
    /**
     * Set to 1 right before onOtherCallBack launches a URL in another app; the next onResume
     * clears it and treats the return as a cancel.
     */
    private int intentOutState = 0;
    /** 支付金额*/
    public int amount;
    /**
     * Order amount in fen as parsed by setDataToView; the base the coupon discount is subtracted
     * from.
     */
    private int originAmount;
    /**
     * Reset to originAmount by setDataToView, then lowered by the coupon picker or the voucher
     * callback.
     */
    public  int actualAmount;// 实际支付金额(单位分)

    private RelativeLayout item_pay_price;//配置是否展示优惠券的开关项
    private RelativeLayout item_coupon;//配置是否展示优惠券的开关项
    private TextView couponMore;

    /**
     * Coupon chosen in SMMyCouponDialog; null until the user picks one, and passed back to the
     * picker to preselect it on the next open.
     */
    private CouponEntity selectCouponEntity;
    private int couponAmount;//优惠券金额
    public TextView realPayTxt;//实际支付金额
    private int remainAmount;//剩余金额 按分计算
    public static boolean isUseCoupon = false;//调用支付接口时，是否用了优惠券

    /**
     * Creates the dialog idle with empty arguments; setData must be called before it is shown,
     * because the views are filled once during init.
     */
    public static PayDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        PayDialogFragment fragment = new PayDialogFragment();

        fragment.payState = 0;

        fragment.setArguments(bundle);
        return fragment;
    }

    private void showLog(String msg) {
        SmallLog.show("payDialogFragment", msg);
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BR.layout.sm_dialog_pay);
    }
    /**
     * Custom dialog whose back handler is wired in onCreateDialog.
     */
    Dialog dialog;
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), getTheme());
        dialog.setOnCloseListener(new Dialog.OnBackCancelinterface() {
            @Override
            public void onBack() {
                cancelPay();
            }
        });
        return dialog;
    }

    @Override
    protected void init() {
        super.init();

        initView();
    }

    /**
     * Finds every view first, because updatePayView and setDataToView write into them and would
     * fail on unresolved fields; then installs the click handlers.
     */
    private void initView() {
        btnOk = contentView.findViewById(UIManager.getID(getActivity(), BR.id.btn_ok));
        tvName = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_product_name));
        tvAmount = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_product_amount));
        tvAliTxt = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_ali_text));
        tvWxTxt = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_wx_text));
        ivAli = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_ali_buyment_select));
        ivWx = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_wx_buyment_select));
        ivClose = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_close));
        rlAlipay = contentView.findViewById(UIManager.getID(getActivity(), BR.id.rl_buy_alipay));
        rlWx = contentView.findViewById(UIManager.getID(getActivity(), BR.id.rl_buy_wx));

        realPayTxt = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_real_price));
        couponMore = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_coupon_more));
        item_pay_price = contentView.findViewById(UIManager.getID(getActivity(), "item_pay_price"));
        item_coupon = contentView.findViewById(UIManager.getID(getActivity(), "item_coupon"));
        tvNeedPayMoney = contentView.findViewById(UIManager.getID(getActivity(), "tv_need"));

        // The coupon and price rows change only when coupon config exists; with none, the layout's
        // own visibility stays.
        if (CouponUtils.getCouponInfo() != null) {
            if (CouponUtils.getCouponInfo().isShow()){
                item_coupon.setVisibility(View.VISIBLE);
                item_pay_price.setVisibility(View.VISIBLE);
            }else {
                item_coupon.setVisibility(View.GONE);
                item_pay_price.setVisibility(View.GONE);
            }
        }

        tvAliTxt.setText("支付宝");
        tvWxTxt.setText("微信");
        btnOk.setText("确认");


        // Applies the default payType 2, marking the second method as selected.
        updatePayView();

        // May end the attempt at once: an invalid order makes it call callBackError, which closes
        // this dialog.
        setDataToView();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("click cancel pay");
                cancelPay();
            }
        });
        ivAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select alipay");
                select(1);
            }
        });
        ivWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select wxpay");
                select(2);
            }
        });

        rlAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select alipay");
                select(1);
            }
        });
        rlWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select wxpay");
                select(2);
            }
        });

        // the rest of the coupon row opens the coupon picker; its text opens the voucher
        item_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushToCouponView();
            }
        });
        couponMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the voucher screen for the account stored under "lr_userAccount" (empty if
                // none); the callback recomputes the amount from the remaining balance.
                CouponUtils.showCoupon(getActivity(), (String) SharedPreferenceUtil.getPreference(getActivity(), "lr_userAccount", ""), "pay", new CouponCallBack() {
                    @Override
                    public void callback(CouponInfo couponInfo) {
                        remainAmount = couponInfo.getRemainAmount();
                        if (couponInfo.isUseCoupon()){
                            // Example: amount "600" and remain 100 give actualAmount 500, text
                            // "5.0元" and actual_money "500". With remain 800 the else branch shows
                            // "0.01元" and sends actual_money "1", leaving actualAmount unchanged.
                            if (Integer.valueOf(payRequestEntity.getOrderInfo().getAmount()) > remainAmount) {
                                actualAmount = Integer.valueOf(payRequestEntity.getOrderInfo().getAmount()) - remainAmount;

                                Log.e("tag", "还需支付：" + actualAmount + ",剩下的额度：" + remainAmount + ",原始金额：" + payRequestEntity.getOrderInfo().getAmount());
                                realPayTxt.setText(Double.valueOf(actualAmount) / 100 + "元");
                                payRequestEntity.getOrderInfo().setActual_money(String.valueOf(actualAmount));
                            } else {
                                realPayTxt.setText("0.01元");
                                payRequestEntity.getOrderInfo().setActual_money("1");
                            }
                            payRequestEntity.getOrderInfo().setRemainMoney(String.valueOf(remainAmount));
                            // isUseCoupon is static, so the flag is shared by all instances of
                            // this dialog. It stays set until a cancel, an error or the order
                            // query clears it.
                            isUseCoupon = true;

                        }else {
                            // Declining the voucher shows the full order amount again;
                            // actual_money and remainMoney on the order are not touched here.
                            realPayTxt.setText(Double.valueOf(payRequestEntity.getOrderInfo().getAmount()) / 100 + "元");
                            isUseCoupon = false;

                        }
                    }
                });
            }
        });
    }
    /**
     * Only stores the reference; views are not refreshed until setDataToView runs, which init does
     * once.
     */
    public void setData(PayRequestEntity payRequestEntity) {
        this.payRequestEntity = payRequestEntity;
    }

    /**
     * Ends the attempt as failed: clears the static voucher flag and payState so a new dialog can
     * pay again, reports code 1 with the message, fires the close listener, hides the loading
     * dialog and closes.
     */
    private void callBackError(String msg) {
        isUseCoupon = false;
        payState = 0;
        if (payRequestEntity != null && payRequestEntity.getOnPayListener() != null) {
            payRequestEntity.getOnPayListener().result(1, msg, payRequestEntity.getPayResultEntity());
        }
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
        LoadingDialog.getInstance().dismiss();
        onClose();
    }

    /**
     * Validates the order in steps (entity, order info, name, amount); a null entity only logs,
     * while each later failure reports code 1 and closes.
     */
    public void setDataToView() {
        if (payRequestEntity == null) {
            showLog("the pay request is null");
            return;
        }
        if (payRequestEntity.getOrderInfo() == null) {
            callBackError("获取订单数据错误");
            return;
        }
        String productName = payRequestEntity.getOrderInfo().getProductName();
        if (TextUtils.isEmpty(productName)) {
            callBackError("获取商品名称失败");
            return;
        }
        // -1 marks a parse failure; an amount of "abc" leaves it -1, and a literal "-1" is
        // rejected the same way.
        int price = -1;
        try{
            price = Integer.parseInt(payRequestEntity.getOrderInfo().getAmount());
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (price == -1) {
            callBackError("获取商品金额失败");
            return;
        }
        originAmount = price;
        actualAmount = originAmount;
        tvName.setText(payRequestEntity.getOrderInfo().getProductName());
        // Converts fen to yuan through Double, so 1999 shows "19.99元" and 600 shows "6.0元".
        Double da = Double.valueOf(price)/ 100;
        tvAmount.setText(da + "元");

        // With a coupon already chosen this shows the order price; calculationAmount later
        // overwrites it with the coupon value.
        if (selectCouponEntity == null){
            if (couponMore != null) {
                couponMore.setText("使用优惠券>");
            }
        }else {
            Double da1 = Double.valueOf(price) / 100;
            if (couponMore != null) {
                couponMore.setText(da1 + "元");
            }
        }

        // While the static voucher flag is set, the voucher-adjusted text written by the voucher
        // callback is kept.
        if (!isUseCoupon){
            if (realPayTxt != null) {
                realPayTxt.setText((Double.valueOf(actualAmount) / 100) + "元");
            }
        }
    }

    /**
     * synchronized plus the payState check stop a second submit; the local payType string shadows
     * the int field and holds the code sent to PayModel.
     */
    private synchronized void pay() {
        String payType = "";
        if (this.payType == 1) {
            payType = "10";
        } else if (this.payType == 2){
            payType = "20";
        } else {
            ToastUtils.show("请选着支付类型");
            return;
        }
        // Checked after the method check, so an unselected method is reported even while a submit
        // is running.
        if (payState != 0) {
            ToastUtils.show("当前正在支付，请勿重复支付");
            return;
        }
        showLog("will start request order payState ==" + payState);
        NativeDailyUtils.save("[BUY] start submit order");

        // Sets payState to 1 before the asynchronous call, so a second tap during the request is
        // rejected.
        statrPay();

        PayModel payModel = new PayModel();
        payModel.pay(payType, payRequestEntity, new PayModel.OnPayCallBack() {
            @Override
            public void result(final int code, final String msg, boolean isNative, final PayRequestEntity payRequestEntity) {
                // Code 1 is a successful submit; the order result must exist because reportPay and
                // the URL checks read it.
                if (code == 1) {
                    if (payRequestEntity == null || payRequestEntity.getOrderResultEntity() == null) {
                        showLog("upload order result data is null");
                        NativeDailyUtils.save("[BUY] submit order check data error");
                        callBackError("请求订单数据失败，请稍后重试");
                        return;
                    }
                    // Reports before branching, so free, already-paid and redirected orders are
                    // all reported once the submit succeeds.
                    reportPay(payRequestEntity);
                    showLog("upload order success");
                    NativeDailyUtils.save("[BUY] submit order success");
                    LoadingDialog.getInstance().dismiss();
                    // A free order ends with code 2 at once; no pay URL is followed.
                    if (payRequestEntity.getOrderResultEntity().isIs_free()) {
                        showLog("free pay success");
                        LoadingDialog.getInstance().dismiss();

                        payRequestEntity.getOnPayListener().result(2, "支付成功", payRequestEntity.getPayResultEntity());
                        if (onCloseListener != null) {
                            onCloseListener.onClose();
                        }
                        onClose();
                        return;
                    }
                    PayDialogFragment.this.isNative = isNative;
                    NativeDailyUtils.save("[BUY] submit order check data success");
                    // A URL equal to "success" means the server already settled the order, so code
                    // 2 is reported without leaving the app.
                    if (!TextUtils.isEmpty(payRequestEntity.getOrderResultEntity().getUrl()) && payRequestEntity.getOrderResultEntity().getUrl().equals("success")) {
                        payState = 0;
                        if (payRequestEntity != null && payRequestEntity.getOnPayListener() != null) {
                            payRequestEntity.getOnPayListener().result(2, "支付成功", payRequestEntity.getPayResultEntity());
                        }
                        if (onCloseListener != null) {
                            onCloseListener.onClose();
                        }
                        LoadingDialog.getInstance().dismiss();
                        onClose();
                    }else {
                        payFromType(payRequestEntity.getOrderResultEntity().getUrl());
                    }

                } else if (code == 2) {
                    NativeDailyUtils.save("[BUY] submit order error " + msg);
                    try {
                        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle("支付提示")
                                .setMessage(msg)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        callBackError(msg);
                                    }
                                }).show();
                    }catch (Exception e) {
                        showLog("upload order show error dialog error: " + e.getMessage());
                        callBackError(msg);
                        e.printStackTrace();
                    }
                } else {
                    showLog("upload order error");
                    NativeDailyUtils.save("[BUY] submit order error " + msg);

                    callBackError(msg);
                }
            }
        });
    }

    /**
     * Hands the pay URL to PayHelper, which chooses one of five callbacks; each of them either
     * leaves the app, opens a web dialog or ends the attempt.
     */
    private void payFromType(String url) {
        showLog("switch channel to pay");
        PayHelper.switchPay(url, new PayHelper.OnSwitchPayCallBack() {
            @Override
            public void error(String message) {
                showLog("switch channel error");
                NativeDailyUtils.save("[BUY] check payurl error");
                callBackError("跳转支付渠道失败");
            }

            @Override
            public void onCallBack(String[] resultType) {
                // Index 1 names the action, and for "fly" index 2 holds the URL-encoded target,
                // decoded as UTF-8 before launch (%3A becomes :).
                switch (resultType[1]) {
                    case "fly":
                        showLog("switch channel fly");
                        if (resultType.length > 2) {
                            try {
                                String decodeUrl = URLDecoder.decode(resultType[2], "utf-8");
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(decodeUrl));
                                // Request code 53 is matched in onActivityResult, which treats the
                                // return as a cancel.
                                startActivityForResult(intent, 53);

                                return;
                            } catch (Exception e) {
                                showLog("switch channel fly error " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        showLog("switch channel fly error, size < 2");
                        break;
                    case "pclose":
                        showLog("switch channel pclose");
                        cancelPay();
                        return;
                }
                // Reached when "fly" has no target or its launch throws, and for any action other
                // than "fly" or "pclose".
                callBackError("跳转支付渠道失败");
            }

            @Override
            public void onHttpCallBack(String url) {
                try {
                    if (!TextUtils.isEmpty(url)) {
                        PayDialogFragment.this.openWebView(url);
                        return;
                    }
                } catch (Exception e) {
                    showLog("switch http error " + e.getMessage());
                    e.printStackTrace();
                }
                callBackError("打开支付页面错误，请稍后重试");
            }

            @Override
            public void onWxCallBack(String url) {
                intentToWx(url);
            }

            @Override
            public void onOtherCallBack(String url) {
                try {
                    Log.d("PayDialogfragment", "onOtherCallBack");
                    intentOutState = 1;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("打开应用失败。");
                    callBackError("打开支付页面错误，请稍后重试");
                }
            }
        });
    }

    /**
     * Launches through the host activity's startActivity, so no result arrives here; the return is
     * picked up by onResume through intentWxState.
     */
    protected void intentToWx(String url) {
        NativeDailyUtils.save("[BUY] start into wx");
        try {
            intentWxState = 1;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            NativeDailyUtils.save("[BUY] start intent to wx");
            getActivity().startActivity(intent);
            NativeDailyUtils.save("[BUY] end intent to wx");
        } catch (Exception e) {
            e.printStackTrace();
            NativeDailyUtils.save("[BUY] start into wx error " + e.getMessage());
            callBackError("请检查是否已安装微信APP");
            ToastUtils.show("打开微信App失败");
        }
    }
    /**
     * Scans every installed package for the exact name com.tencent.mm and returns true on the
     * first match, false if the list is null or has no match.
     */
    private boolean isWxClientAvailable(Context context){
        List<PackageInfo> packageInfos =
                context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null){
            for (int i = 0; i < packageInfos
                    .size(); i++){
                String pn = packageInfos.get(i).packageName;
                if (pn.equals("com.tencent.mm")){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Shows the URL in a child web dialog; whatever code it returns, the flow moves on to
     * queryPayResult.
     */
    private void openWebView(String url) {
        showLog("will open webview ,url" + url);
        final WebPayDialogFragment webDialog = WebPayDialogFragment.newInstance();
        // The instance was just created, so it is normally not added; the else branch ends the
        // attempt with an error.
        if (!webDialog.isAdded()) {
            webDialog.setData(url);
            webDialog.setOnPayDialogResult(new WebPayDialogFragment.OnPayDialogResult() {
                @Override
                public void onResult(int code, String msg) {
                    showLog("the pay from webview result is " + code);
                    queryPayResult();

                }
            });
            webDialog.show(getChildFragmentManager(), "payweb");
        } else {
            callBackError("打开支付页面失败，请重试");
        }
    }

    /**
     * Closes without calling either listener, unlike the other exit paths.
     */
    private void closePayDialog() {
        LoadingDialog.getInstance().dismiss();
        onClose();
    }
    /**
     * Closes the dialog first, then reports code 10 and 10001 and starts the server-side order
     * query; the query callback reports 10002 for any result and shows a success toast only for
     * code 1.
     */
    private void queryPayResult() {
        isUseCoupon = false;
        payState = 0;
        showLog("query");
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
        LoadingDialog.getInstance().dismiss();
        onClose();
        if (payRequestEntity != null) {
            payRequestEntity.getOnPayListener().result(10, "支付完成", payRequestEntity.getPayResultEntity());
            Log.d("queryPayResult","开始查询订单");
            payRequestEntity.getOnPayListener().result(10001, "开始查询订单", null);

            //查询订单
            payRequestEntity.setQueryOrderCallBack(new QueryOrderCallBack() {
                @Override
                public void result(int code, String msg) {
                    payRequestEntity.getOnPayListener().result(10002, "查询订单结束", null);
                    if (code == 1) {
                        ToastUtils.show("支付成功");
                    }
                }
            });
            PaySdk.getInstance().queryOrderAfterPay(payRequestEntity);

        } else {
            ToastUtils.show("查询支付结果异常，请尝试重新进入游戏。");
        }
    }

    /**
     * Ends the attempt as cancelled with code 4, resetting the same state as callBackError.
     */
    private void cancelPay() {
        isUseCoupon = false;
        payState = 0;
        if (payRequestEntity != null && payRequestEntity.getOnPayListener() != null) {
            payRequestEntity.getOnPayListener().result(4, "取消支付", payRequestEntity.getPayResultEntity());
        }
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
        LoadingDialog.getInstance().dismiss();
        onClose();
    }

    /**
     * Ignores a tap on the already selected method, so the icons are redrawn only on a change.
     */
    private void select(int payType) {
        if (payType != this.payType) {
            this.payType = payType;
            updatePayView();
        }
    }

    /**
     * 1 and 2 mark their own row; any other value shows both rows unselected, matching the toast
     * branch in pay.
     */
    private void updatePayView() {
        if (payType == 1) {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_select));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
        } else if (payType == 2) {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_select));
        } else {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
        }
    }

    /**
     * Shows the blocking loading dialog and marks the submit as running; the exit paths dismiss
     * the loading dialog.
     */
    private void statrPay() {
        LoadingDialog.getInstance().show(getActivity(), "正在支付");
        payState = 1;
    }

    /**
     * Also runs when the dialog first appears, when both flags are 0 and nothing happens; the
     * intentWxState flag is checked first, so at most one action runs per return.
     */
    @Override
    public void onResume() {
        super.onResume();
        NativeDailyUtils.save("[BUY] return app");
        if (intentWxState == 1) {
            intentWxState = 0;
            showLog("wx pay finish");
            queryPayResult();
        } else if (intentOutState == 1) {
            intentOutState = 0;
            showLog("out back finish");
            cancelPay();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 51 && intentWxState == 1) {
            intentWxState = 0;
            showLog("微信支付完成之后");
            queryPayResult();

        } else if (requestCode == 53) {
            cancelPay();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.i("paydialog","onDismiss: ");
    }

    /**
     * Called by every exit path that also notifies the pay listener, just before the dialog
     * closes.
     */
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public TextView tvNeedPayMoney;

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Opens the coupon picker for this order; payRequestEntity must be set, since its order info
     * is passed to the picker.
     */
    private void pushToCouponView() {
        final SMMyCouponDialog smMyCouponDialog = new SMMyCouponDialog(getActivity());

        if (selectCouponEntity != null) {
            smMyCouponDialog.setChooseCouponEntity(selectCouponEntity);
        }

        smMyCouponDialog.setPayOrderInfo(payRequestEntity.getOrderInfo());
        smMyCouponDialog.setSubContentView();
        smMyCouponDialog.show();

        // The callback is attached after show; the picker calls it with the chosen CouponEntity.
        smMyCouponDialog.setCouponCallBack(new SelectCouponCallBack() {
            @Override
            public void callback(Object object) {
                // the chosen coupon goes with the order instead of the voucher (one discount at a time), and the
                // amounts on screen are recalculated
                selectCouponEntity = (CouponEntity) object;
                isUseCoupon = false;
                CouponEntity.Rule rule = selectCouponEntity.getRule();
                // A "full_coupon" uses money_cut_lower and other types use money, both in yuan;
                // 5.5 becomes 550 fen.
                couponAmount = (int) Math.round(100 * ("full_coupon".equals(selectCouponEntity.getType())
                        ? rule.getMoney_cut_lower() : rule.getMoney()));
                // Example: originAmount 3000 with coupon 550 gives 2450; a 4000 coupon is clamped
                // to 0 instead of going negative.
                actualAmount = Math.max(originAmount - couponAmount, 0);
                payRequestEntity.getOrderInfo().setCoupon_id(String.valueOf(selectCouponEntity.getCoupon_id()));
                payRequestEntity.getOrderInfo().setActual_money(String.valueOf(actualAmount));
                calculationAmount();
            }
        });
    }

    /**
     * 刷新优惠券金额和需要支付金额的显示
     */
    private void calculationAmount() {

        if (selectCouponEntity == null){
            if (couponMore != null) {
                couponMore.setText("使用优惠券>");
            }
        }else {
            Double da1 = Double.valueOf(couponAmount) / 100;
            if (couponMore != null) {
                couponMore.setText(da1 + "元");
            }
        }

        Double da = Double.valueOf(actualAmount) / 100;
        if (realPayTxt != null) {
            realPayTxt.setText(da + "元");
        }
    }

    /**
     * Fetches the menu config at most once while MenuManager's pulled flag is set, then shows or
     * hides both coupon rows according to its coupon switch.
     */
    private void requestMenu() {
        if (MenuManager.getInstance().isHasPullFromServer()) {
            return;
        }

        CouponService.getInstance().requestMenu(new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object object) {
                if (code == 1) {
                    MenuEntity menuEntity = (MenuEntity) object;
                    MenuManager.getInstance().setMenuEntity(menuEntity);
                    MenuManager.getInstance().setHasPullFromServer(true);
                    boolean showView = MenuManager.getInstance().getMenuEntity().isCoupon();

                    if (item_pay_price != null) {
                        item_pay_price.setVisibility(showView ? View.VISIBLE : View.GONE);
                    }
                    if (item_coupon != null) {
                        item_coupon.setVisibility(showView ? View.VISIBLE : View.GONE);
                    }

                }
            }
        });
    }

    /**
     * Sends the order fields plus the server order number to QcReportApi; the order result must be
     * present, which pay checks before calling this.
     */
    private void reportPay(PayRequestEntity payRequestEntity){
        String product_id = payRequestEntity.getOrderInfo().getProductID();
        String product_name = payRequestEntity.getOrderInfo().getProductName();
        String total_price = payRequestEntity.getOrderInfo().getAmount();
        String server_id = payRequestEntity.getOrderInfo().getServerID();
        String server_name = payRequestEntity.getOrderInfo().getServerName();
        String role_id = payRequestEntity.getOrderInfo().getRoleID();
        String role_name = payRequestEntity.getOrderInfo().getRoleName();
        int  role_level = payRequestEntity.getOrderInfo().getRoleLevel();
        String order_no = payRequestEntity.getOrderResultEntity().getOrder_sn();

        HashMap<String, Object> payParams = new HashMap<String, Object>();
        payParams.put("product_id",product_id);
        payParams.put("product_name",product_name);
        payParams.put("total_price",total_price);
        payParams.put("server_id",server_id);
        payParams.put("server_name",server_name);
        payParams.put("role_id",role_id);
        payParams.put("role_name",role_name);
        payParams.put("role_level",role_level);
        payParams.put("order_no",order_no);
        payParams.put("channel","LR_BN");

        Log.d("PayDialogFragment", "payParams="+payParams.toString());

        QcReportApi.reportPay(getActivity(),payParams);
    }
}
