// Stand-in of the SDK server's coupon endpoints (not rebuilt here), the ones CouponUtils and CouponService call:
// the voucher balance (get_coupon_limit), the coupons on offer, receiving one, the player's received coupons,
// the price a coupon leaves to pay, the menu flags, and the gift bags of the coupon centre (category gift_bag). Coupons and balances are kept in memory; requests
// that the client signs have their sign checked.
package sdkserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponEndpoints implements SdkServer.Endpoints {

    /** The coupons on offer, as the client reads them (CouponEntity), by coupon_id. */
    public final Map<Integer, JSONObject> coupons = new LinkedHashMap<>();
    /** Coupons each account (username) received: coupon_id and whether it was used. */
    public final Map<String, Map<Integer, Boolean>> received = new LinkedHashMap<>();
    /** The voucher balance of each account (the client's u), in fen; none: no voucher to show. */
    public final Map<String, Integer> vouchers = new LinkedHashMap<>();
    /** The balance every account has when vouchers names none (the start's -Dvoucher), or null; a request whose u
     *  names no account has none. */
    public volatile Integer voucherForAll;

    private final SdkServer server;

    public CouponEndpoints(SdkServer server) {
        this.server = server;
        add(1, "立减5元", "coupon", Map.of("money", 5), "下单立减5元");
        add(2, "满30减10", "full_coupon", Map.of("money_cut_higher", 30, "money_cut_lower", 10), "满30元可用");
        gift(3, "新手礼包", "钻石x100、金币x5000");
        gift(4, "进阶礼包", "强化石x20、体力药水x5");
    }

    /** A gift bag on offer (category gift_bag): receiving one gives the player its code. */
    public void gift(int id, String name, String contents) {
        add(id, name, "gift_bag", Map.of(), contents);
        try {
            coupons.get(id).put("category", "gift_bag").put("remarks", "在游戏设置中兑换礼包码");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The code of a gift bag the player received: one per player and bag. */
    static String giftCode(String username, int id) {
        return String.format("GB%d%06d", id, Math.abs((username + ":" + id).hashCode()) % 1000000);
    }

    public void add(int id, String name, String type, Map<String, Integer> rule, String desc) {
        try {
            coupons.put(id, new JSONObject().put("coupon_id", id).put("name", name).put("type", type).put("rule", new JSONObject(rule))
                    .put("rule_desc", desc).put("timeShowType", 1).put("start_time", 0).put("end_time", 0)
                    .put("receive_status", 0).put("coupon_status", 1).put("can_use_day", 0).put("remarks", ""));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** What a coupon takes off a price, in fen. */
    public int value(String couponId) {
        JSONObject c = coupons.get(Integer.valueOf(couponId));
        if (c == null) {
            return 0;
        }
        JSONObject rule = c.optJSONObject("rule");
        return (int) Math.round(100 * ("full_coupon".equals(c.optString("type")) ? rule.optDouble("money_cut_lower") : rule.optDouble("money")));
    }

    @Override
    public synchronized Object content(String path, Map<String, String> p, Map<String, String> headers, JSONObject answer) throws Exception {
        if (!path.contains("/coupon/") && !path.endsWith("/menu") || answer.getInt("ret") != 1) {
            return null;
        }
        if (path.endsWith("/menu")) {
            return new JSONObject().put("coupon", true).put("user", true).put("privacy", true);
        }
        if (!SdkServer.signed(p)) {
            answer.put("ret", 0).put("msg", "sign error");
            return new JSONObject();
        }
        if (path.endsWith("/get_coupon_limit")) {
            Integer balance = vouchers.containsKey(p.get("u")) ? vouchers.get(p.get("u"))
                    : server.group(AccountEndpoints.class).named(p.get("u")) ? voucherForAll : null;
            JSONObject c = new JSONObject().put("is_show", balance != null && balance > 0 ? 1 : 0);
            int left = balance == null ? 0 : balance;
            return c.put("r_limit", left).put("u_limit", 0).put("c_limit", left);
        }
        if (path.endsWith("/deal_money")) {
            int money = (int) Math.round(Double.parseDouble(p.get("money")));
            return new JSONObject().put("money", Math.max(0, money - value(p.get("coupon_id"))));
        }
        Map<Integer, Boolean> mine = received.computeIfAbsent(String.valueOf(p.get("username")), k -> new LinkedHashMap<>());
        if (path.endsWith("/receive")) {
            int id = Integer.parseInt(p.get("coupon_id"));
            if (!coupons.containsKey(id) || mine.containsKey(id)) {
                answer.put("ret", 0).put("msg", coupons.containsKey(id) ? "已领取" : "优惠券不存在");
            } else {
                mine.put(id, false);
            }
            return new JSONObject().putOpt("gift_bag_code", coupons.containsKey(id) && "gift_bag".equals(coupons.get(id).optString("category"))
                    ? giftCode(p.get("username"), id) : null);
        }
        // the coupons on offer (index) or the player's own (receive_list, can_use 1: not used yet, 0: used)
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : coupons.values()) {
            int id = c.getInt("coupon_id");
            boolean mineToo = mine.containsKey(id);
            if (!c.optString("category", "coupon").equals(p.getOrDefault("category", "coupon"))) {
                continue;
            }
            if (path.endsWith("/index") || mineToo && (p.get("can_use") == null || p.get("can_use").equals(mine.get(id) ? "0" : "1"))) {
                all.add(new JSONObject(c.toString()).put("receive_status", mineToo ? 1 : 0)
                        .putOpt("gift_bag_code", mineToo && c.has("category") ? giftCode(p.get("username"), id) : null));
            }
        }
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int size = Integer.parseInt(p.getOrDefault("page_size", "20"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.put(all.get(i));
        }
        return new JSONObject().put("current_page", page).put("list", list);
    }
}
