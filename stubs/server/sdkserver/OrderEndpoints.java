// Billing stand-in of the SDK server (not rebuilt here): the order endpoints of com.qc.qcsmallsdk.small.Constant.
// Orders are kept in memory with their amount and coupon; each request's sign is checked. Every order stays
// unpaid: only a test's own call (paid, paidUndelivered) marks one paid. No pay page or pay app is rebuilt: the
// order's url is the pay page's address (Alipay) or the WeChat link, which the client opens as it does.
package sdkserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderEndpoints implements SdkServer.Endpoints {

    /** One order: what the client sent, and where it stands. */
    public static class Order {
        public final String sn;
        public final Map<String, String> params;
        public final String token;
        public volatile boolean paid;
        public volatile boolean delivered;

        Order(String sn, Map<String, String> params, String token) {
            this.sn = sn;
            this.params = params;
            this.token = token;
        }

        /** The amount to pay, in fen: money less the coupon or voucher the client sent. */
        public int money() {
            return Integer.parseInt(params.getOrDefault("money", "0"));
        }
    }

    /** The catalogue that the product list answers: cp product id, game product id, price in fen. */
    public final List<String[]> products = new ArrayList<>();

    public final Map<String, Order> orders = new LinkedHashMap<>();
    private final SdkServer server;

    public OrderEndpoints(SdkServer server) {
        this.server = server;
        products.add(new String[]{"p6", "gem_60", "600"});
        products.add(new String[]{"p30", "gem_300", "3000"});
    }

    /** A test's call: the player paid this order (it stays undelivered until the client confirms it). */
    public synchronized void paid(String sn) {
        orders.get(sn).paid = true;
    }

    /** A test's call: an order the device paid in an earlier run and never had delivered, for the repair path. */
    public synchronized Order paidUndelivered(String deviceId, String token, String cpOrder, String productId, int money) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("device_id", deviceId);
        p.put("cp_trade_sn", cpOrder);
        p.put("commodity_id", productId);
        p.put("money", String.valueOf(money));
        Order o = new Order("SN" + (orders.size() + 1), p, token);
        o.paid = true;
        orders.put(o.sn, o);
        return o;
    }

    public synchronized Order last() {
        Order last = null;
        for (Order o : orders.values()) {
            last = o;
        }
        return last;
    }

    @Override
    public synchronized Object content(String path, Map<String, String> p, Map<String, String> headers, JSONObject answer) throws Exception {
        boolean known = path.endsWith("/unified-order") || path.endsWith("/push-olog-v2") || path.endsWith("/checkorder")
                || path.endsWith("/notify-order") || path.endsWith("/get-currency");
        if (!known || answer.getInt("ret") != 1) {
            return null;
        }
        if (!SdkServer.signed(p)) {
            answer.put("ret", 0).put("msg", "sign error");
            return new JSONObject();
        }
        if (path.endsWith("/unified-order")) {
            return order(p, headers.get("access-token"));
        }
        if (path.endsWith("/notify-order")) {
            Order o = orders.get(p.get("order_sn"));
            if (o == null || !o.paid) {
                answer.put("ret", 0).put("msg", "order not paid");
            } else {
                o.delivered = true;
            }
            return new JSONArray();
        }
        if (path.endsWith("/get-currency")) {
            JSONArray list = new JSONArray();
            for (String[] product : products) {
                list.put(new JSONObject().put("cp_pid", product[0]).put("ga_pid", product[1]).put("price", product[2]));
            }
            JSONObject fallback = new JSONObject().put("currency", "CNY").put("symbol", "¥").put("list", list);
            return new JSONObject().put("list", list).put("default", fallback);
        }
        // the order query: u_order_info can't be read (the client's key is a placeholder), so the device and
        // the access token tell whose orders are asked for; the answer lists the paid, undelivered ones
        JSONArray list = new JSONArray();
        for (Order o : orders.values()) {
            if (o.paid && !o.delivered && o.params.get("device_id").equals(p.get("device_id"))
                    && (o.token == null || o.token.equals(headers.get("access-token")))) {
                list.put(new JSONObject().put("c2", o.sn).put("xl", o.params.get("cp_trade_sn"))
                        .put("d9", o.params.get("commodity_id")).put("je", o.params.get("money")));
            }
        }
        return SdkServer.encrypt(list.toString());
    }

    private Object order(Map<String, String> p, String token) throws Exception {
        Order o = new Order("SN" + (orders.size() + 1), new LinkedHashMap<>(p), token);
        orders.put(o.sn, o);
        JSONObject result = new JSONObject().put("order_sn", o.sn).put("is_free", false);
        // a voucher balance (c_limit) or a coupon that covers the whole price makes the order free: paid at once
        int origin = Integer.parseInt(p.getOrDefault("origin_money", p.get("money")));
        CouponEndpoints coupons = server.group(CouponEndpoints.class);
        int covered = p.containsKey("c_limit") ? Integer.parseInt(p.get("c_limit"))
                : p.containsKey("coupon_id") && coupons != null ? coupons.value(p.get("coupon_id")) : 0;
        if (covered >= origin) {
            o.paid = true;
            return result.put("is_free", true).put("url", "success");
        }
        String url = "20".equals(p.get("pay_type"))
                ? "weixin://wap/pay?prepayid=" + o.sn
                : server.base() + "/pay/cashier?order_sn=" + o.sn;
        return result.put("url", url);
    }
}
