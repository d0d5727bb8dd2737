/*
 * Drives purchases through buy steps that carry an order JSON and name the onBuy callback, then
 * checks the codes Unity receives, the requests recorded by OrderEndpoints and CouponEndpoints,
 * and the SDK's local order store. Initialization is left out of start() so a test can set server
 * state first, such as a paid undelivered order or a voucher, before init runs. The codes these
 * tests expect are 103 once an order is placed, 0 when a paid order is found, -1 for refused or
 * unpaid orders, and 102 when the dialog is closed.
 */
package com.obdelor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.buy.entity.ProductInfo;
import com.qc.qcsmallsdk.database.data.PayOrderService;
import com.qc.qcsmallsdk.sdk.QdSDK;
import com.qc.qcsmallsdk.utils.DeviceInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.CouponEndpoints;
import sdkserver.OrderEndpoints;
import sdkserver.SdkServer;

/** The pay jobs as Unity calls them through AppBaseActivity, against the server stand-in's order endpoints. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * The order most tests buy: totalCharge is in hundredths, so 600 shows as 6.0 and goes to the
     * server as money 600.
     */
    private static final String GEMS = "{\"cpOrderNo\":\"cp1\",\"totalCharge\":600,\"productId\":\"p6\",\"productName\":\"60Gems\","
            + "\"productAmount\":1,\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"vipLevel\":\"0\",\"serverId\":\"1\"}";

    @Rule
    public final Player.Run run = new Player.Run();
    private SdkServer server;
    private OrderEndpoints orders;
    private CouponEndpoints coupons;

    @Before
    public void start() throws Exception {
        server = run.server;
        orders = server.group(OrderEndpoints.class);
        coupons = server.group(CouponEndpoints.class);
    }

    /**
     * The code of each onBuy message, in arrival order.
     */
    private List<Integer> buyCodes() throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject o : run.unity("onBuy")) {
            codes.add(o.getInt("code"));
        }
        return codes;
    }

    private void init() throws Exception {
        // Every pay test needs init to have reported code 0 before its buy steps.
        Player.play("init Game onInit", "tap btn_agree", "wait 2000");
        assertEquals(0, run.unity("onInit").get(0).getInt("code"));
    }

    /** The player registers an account (player01) from the login chooser. */
    private void registered() throws Exception {
        init();
        // Registers player01 through the chooser's registration form and waits 5000 ms for the
        // account card to report the login, so later coupon requests can name the account.
        Player.play("login onLogin onLogout", "tap account_login", "tap agreement_btn",
                "tap login_index_bottom_text", "type item_username/et_content player01", "type item_password/et_content abc12345",
                "type item_password2/et_content abc12345", "tap common_submit", "wait 5000");
        assertEquals(0, run.unity("onLogin").get(0).getInt("code"));
    }

    private static String text(String id) {
        // Throws ClassCastException if the found view is not a TextView.
        return ((TextView) Player.find(id)).getText().toString();
    }

    /** Buys the gems with WeChat: the order is placed and the WeChat link opened. */
    private OrderEndpoints.Order orderWithWeChat() throws Exception {
        // No pay method is tapped before btn_ok, so WeChat is used, and the started activity's
        // data carries the order number as prepayid.
        Player.step("buy " + GEMS + " onBuy");
        Player.step("tap btn_ok");
        // getNextStartedActivity removes the intent it returns, so a later call sees only newer
        // starts.
        Intent wx = shadowOf(Player.activity).getNextStartedActivity();
        OrderEndpoints.Order order = orders.last();
        assertEquals("weixin://wap/pay?prepayid=" + order.sn, wx.getDataString());
        return order;
    }

    @Test
    public void buyShowsTheProductPlacesTheOrderAndAPaidOrderGivesZero() throws Exception {
        init();
        Player.step("buy " + GEMS + " onBuy");
        assertEquals("60Gems", text("tv_product_name"));
        assertEquals("6.0元", text("tv_product_amount"));
        Player.step("tap btn_ok");
        OrderEndpoints.Order order = orders.last();
        // pay_type 20 here is WeChat, against 10 for Alipay in the next test; money and
        // cp_trade_sn come from totalCharge and cpOrderNo.
        assertEquals("20", order.params.get("pay_type"));
        assertEquals("600", order.params.get("money"));
        assertEquals("cp1", order.params.get("cp_trade_sn"));
        // Once the order is marked paid and the player returns to the app, the SDK reports 0 after
        // the 103 that it sent when the order was placed.
        orders.paid(order.sn);
        Player.step("return");

        assertEquals(List.of(103, 0), buyCodes());
        JSONObject paid = run.unity("onBuy").get(1);
        assertEquals(order.sn, paid.getString("pay_oid"));
        assertEquals("cp1", paid.getString("pay_cp_oid"));
        assertEquals("p6", paid.getString("pay_pid"));
        assertEquals(600, paid.getInt("money"));
        // The printed log shows that the callback reached Unity through UnitySendMessage to the
        // Canvas object's AndroidCallUnity method.
        assertTrue(run.printed().contains("UnitySendMessage Canvas AndroidCallUnity Lr  buy"));
    }

    @Test
    public void alipayOpensThePayPageAndAnUnpaidOrderEndsMinusOneAfterThreeMoreQueries() throws Exception {
        init();
        Player.step("buy " + GEMS + " onBuy");
        Player.step("tap rl_buy_alipay");
        Player.step("tap btn_ok");
        assertEquals("10", orders.last().params.get("pay_type"));
        assertTrue(Player.shows("fl_content"));
        // Backing out of the Alipay page leaves the order unpaid, and each of the three 10000 ms
        // waits lets one more query run before the order ends in -1.
        Player.step("back");
        assertEquals(List.of(103), buyCodes());
        for (int i = 0; i < 3; i++) {
            Player.step("wait 10000");
        }
        assertEquals(List.of(103, -1), buyCodes());
        // one query at init for repairs, then the first and three more for the order
        assertEquals(5, server.received("/v1/push-olog-v2").size());
    }

    @Test
    public void deliveryConfirmsThePaidOrderEmptiesTheLocalStoreAndReportsThePay() throws Exception {
        init();
        // The report SDK is initialized through a call step, so the pay report can be read from
        // its log.
        Player.step("call com.qc.qcreportsdk.QcReportApi.initSdk");
        OrderEndpoints.Order order = orderWithWeChat();
        orders.paid(order.sn);
        Player.step("return");
        // Delivery sends /v1/notify-order with the order number and money, marks the order
        // delivered and removes it from the local store.
        Map<String, String> confirm = server.received("/v1/notify-order").get(0).params;
        assertEquals(order.sn, confirm.get("order_sn"));
        assertEquals("600", confirm.get("money"));
        assertTrue(order.delivered);
        assertTrue(PayOrderService.getOrderList(Player.activity).isEmpty());
        // Log entry 1 of the ReportSDK tag is the pay report, with price 6.0 and gamecno set to
        // the order number; the message is passed as the assert text so a failure shows it.
        String report = ShadowLog.getLogsForTag("ReportSDK").get(1).msg;
        assertTrue(report, report.startsWith("pay ") && report.contains("price=6.0") && report.contains("gamecno=" + order.sn));
    }

    @Test
    public void theLocalStoreKeepsAnOrderUntilTheServerConfirmsIt() throws Exception {
        init();
        OrderEndpoints.Order order = orderWithWeChat();
        // not paid yet: the server refuses the confirmation and the order stays
        QdSDK.getInstance().sendProduct(Player.activity, order.sn, 600);
        Player.waitIdle();
        // The order stays in the local store as its only entry.
        assertEquals(List.of(order.sn), PayOrderService.getOrderList(Player.activity));
        orders.paid(order.sn);
        // Once the order is paid, the same call is confirmed, which marks it delivered and empties
        // the store.
        QdSDK.getInstance().sendProduct(Player.activity, order.sn, 600);
        Player.waitIdle();
        assertTrue(order.delivered);
        assertTrue(PayOrderService.getOrderList(Player.activity).isEmpty());
    }

    @Test
    public void missingFieldsAndASecondBuyAreRefusedAndClosingCancels() throws Exception {
        init();
        // An empty productName and a missing productId are each refused with -1 and a toast, and
        // no pay dialog opens.
        Player.step("buy {\"cpOrderNo\":\"cp0\",\"totalCharge\":600,\"productId\":\"p6\",\"productName\":\"\"} onBuy");
        Player.step("buy {\"cpOrderNo\":\"cp0\",\"totalCharge\":600,\"productName\":\"60Gems\"} onBuy");
        assertEquals(List.of(-1, -1), buyCodes());
        assertEquals("下单失败，请检查参数是否正确", ShadowToast.getTextOfLatestToast());
        assertFalse(Player.shows("btn_ok"));

        Player.step("buy " + GEMS + " onBuy");
        // The first GEMS buy opens the dialog without a code; the second, made while that dialog
        // is open, is refused with -1.
        Player.step("buy " + GEMS + " onBuy");
        assertEquals(List.of(-1, -1, -1), buyCodes());
        assertEquals("当前正在支付，请勿重复支付", ShadowToast.getTextOfLatestToast());
        assertTrue(Player.shows("btn_ok"));
        // Closing the dialog reports 102, and no order was placed.
        Player.step("tap iv_close");
        assertEquals(List.of(-1, -1, -1, 102), buyCodes());
        assertTrue(server.received("/v1/unified-order").isEmpty());
        // the first pay is over: a new one opens the dialog again
        Player.step("buy " + GEMS + " onBuy");
        assertTrue(Player.shows("btn_ok"));
    }

    @Test
    public void voucherOfTheAccountAtCheckoutLowersThePriceAndGoesWithTheOrder() throws Exception {
        // Every account gets a voucher of 250 in hundredths, shown as a balance of 2.5.
        coupons.voucherForAll = 250;
        registered();
        Player.step("buy " + GEMS + " onBuy");
        Player.step("tap tv_coupon_more");
        // the server gives the voucher of the account that the request names
        assertEquals("player01", server.received("/get_coupon_limit").get(0).params.get("u"));
        assertEquals("余额：2.5元", text("tv_coupon_msg"));
        Player.step("tap btn_use_coupon");
        // Using the voucher lowers 6.0 to 3.5, and the order carries the original 600, c_limit 250
        // and money 350.
        assertEquals("3.5元", text("tv_real_price"));
        Player.step("tap btn_ok");
        Map<String, String> sent = orders.last().params;
        assertEquals("600", sent.get("origin_money"));
        assertEquals("250", sent.get("c_limit"));
        assertEquals("350", sent.get("money"));
    }

    @Test
    public void theCouponPickerShowsTheAccountsCouponsAndTheChosenOneGoesWithTheOrderInsteadOfTheVoucher() throws Exception {
        coupons.voucherForAll = 250;
        registered();
        // Gives player01 coupon 1, marked false for not yet used, in a mutable map.
        coupons.received.put("player01", new java.util.LinkedHashMap<>(Map.of(1, false)));
        Player.step("buy " + GEMS + " onBuy");
        Player.play("tap tv_coupon_more", "tap btn_use_coupon");
        assertEquals("3.5元", text("tv_real_price"));
        // Coupon 1 takes 5 off and replaces the voucher: the price goes from 6.0 to 1.0, and the
        // order carries coupon_id 1 with no c_limit, so money is 600 − 500 = 100.
        Player.step("tap item_coupon");
        assertEquals("立减5元", text("txt_full"));
        Player.step("tap list_view 0");
        assertEquals("1.0元", text("tv_real_price"));
        Player.step("tap btn_ok");
        Map<String, String> sent = orders.last().params;
        assertEquals("1", sent.get("coupon_id"));
        assertNull(sent.get("c_limit"));
        assertEquals("600", sent.get("origin_money"));
        assertEquals("100", sent.get("money"));
    }

    @Test
    public void anOrderTheVoucherCoversIsPaidAtOnceAndFreesThePay() throws Exception {
        // A voucher of 1000 is more than the 600 price, and the price shown floors at 0.01.
        coupons.voucherForAll = 1000;
        registered();
        Player.step("buy " + GEMS + " onBuy");
        Player.step("tap tv_coupon_more");
        Player.step("tap btn_use_coupon");
        assertEquals("0.01元", text("tv_real_price"));
        Player.step("tap btn_ok");
        // Such an order is paid at once: the dialog closes, no pay app opens, and no order query
        // follows the one made at init.
        assertTrue(orders.last().paid);
        assertFalse(Player.shows("btn_ok"));
        assertNull(shadowOf(Player.activity).getNextStartedActivity());
        assertEquals(1, server.received("/v1/push-olog-v2").size());
        // the pay is over: the next buy opens the dialog instead of being refused
        Player.step("buy " + GEMS + " onBuy");
        assertTrue(Player.shows("btn_ok"));
        // The next buy opens the dialog, and no onBuy code was ever sent.
        assertTrue(buyCodes().isEmpty());
    }

    @Test
    public void paidUndeliveredOrdersFoundAtInitGoToTheRepairCallbackAndAreDelivered() throws Exception {
        String device = DeviceInfoModel.getInstance().getDeviceID(Player.activity.getApplicationContext());
        // The lost order is filed on the server under the device id the SDK reads, before init
        // runs.
        OrderEndpoints.Order lost = orders.paidUndelivered(device, null, "cp9", "p30", 3000);
        List<JSONObject> repaired = new ArrayList<>();
        // The repair listener is registered before init; init finds the lost order, hands it to
        // the listener once and has it delivered.
        QcSmallApi.setOnRepairListener(Player.activity, (code, data) -> repaired.add(data));
        init();
        assertEquals(1, repaired.size());
        assertEquals(lost.sn, repaired.get(0).getString("pay_oid"));
        assertEquals("cp9", repaired.get(0).getString("pay_cp_oid"));
        assertEquals(3000, repaired.get(0).getInt("money"));
        assertTrue(lost.delivered);
    }

    @Test
    public void productListAndSubscriptionInfoComeFromTheServer() throws Exception {
        init();
        Player.step("call com.qc.qcsmallsdk.sdk.QdSDK.getProductList callback");
        // the proxy prints the callback; the list is kept for getSubProductInfo
        assertTrue(run.printed().contains("callback ProductCallBack.result [1"));
        // The first product is kept with ga_pid gem_60 and price 600.
        assertEquals("gem_60", ProductInfo.getInstance().getList().get(0).getGa_pid());
        assertEquals("600", ProductInfo.getInstance().getList().get(0).getPrice());
        int[] code = {-1};
        // The subscription info for p6 comes back with code 1.
        QdSDK.getInstance().getSubProductInfo(List.of("p6"), (c, data) -> code[0] = c);
        assertEquals(1, code[0]);
    }
}
