// Stand-in for the SDK server's union endpoints (not rebuilt here): the SDK's settings for an app
// (game-config), the union login of a channel's signed-in user (union) and the channel order (union_pay).
// The union login takes the channel's session id from "extra" and keeps one user per session id; the order
// carries the data the channel's billing needs (channel_pay_data). Signed requests are checked with the
// app's secret. No channel's billing stands behind it: an order is created, never paid.
package sdkserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UnionEndpoints implements SdkServer.Endpoints {

    /** The server's key for the channel's pay data sign. */
    private static final String CHANNEL_PAY_KEY = "local-channel-pay-key";

    private final SdkServer server;
    /** The union users by the channel's session id. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** The last user who signed in on each device uid. */
    private final Map<String, JSONObject> byUid = new ConcurrentHashMap<>();
    /** The orders by order number. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

    public UnionEndpoints(SdkServer server) {
        this.server = server;
    }

    @Override
    public Object content(String path, Map<String, String> p, Map<String, String> headers, JSONObject answer) throws Exception {
        if (path.endsWith("/game-config")) {
            String base = server.base();
            return new JSONObject()
                    .put("compact", new JSONObject().put("privacy_url", base + "/privacy_policy.html")
                            .put("serve_url", base + "/user_agreement.html").put("child_url", base + "/privacy_guide_children.html"))
                    .put("login_switch", new JSONObject().put("is_login_username", true).put("is_login_mobile_code", true)
                            .put("is_login_mobile_quick", false).put("is_login_quick", true).put("is_login_taptap", false)
                            .put("is_login_taptap_only", false))
                    .put("is_taptap_float", false)
                    .put("usual_problem_url", base + "/help.html")
                    .put("web_ques_url", base + "/questions.html");
        }
        boolean union = path.endsWith("/union");
        if (!union && !path.endsWith("/union_pay")) {
            return null;
        }
        if (!SdkServer.signed(p)) {
            answer.put("ret", 0).put("msg", "sign error");
            return new JSONObject();
        }
        if (union) {
            String sid = new JSONObject(p.get("extra")).optString("sid");
            if (sid.isEmpty()) {
                answer.put("ret", 0).put("msg", "no channel session");
                return new JSONObject();
            }
            JSONObject user = users.get(sid);
            if (user == null) {
                String n = String.valueOf(10000 + users.size());
                user = new JSONObject().put("openid", "uc" + n).put("auth_code", SdkServer.md5(sid + p.get("uid")).substring(0, 16))
                        .put("user_account", "uc_user" + n).put("level", "A").put("limit", -1).put("phone", "");
                users.put(sid, user);
            }
            byUid.put(p.get("uid"), user);
            return user;
        }
        JSONObject user = byUid.get(p.get("uid"));
        if (user == null) {
            answer.put("ret", 0).put("msg", "not logged in");
            return new JSONObject();
        }
        String sn = "U" + (100000 + orders.size());
        JSONObject pay = new JSONObject().put("amount", p.get("money")).put("cpOrderId", sn)
                .put("accountId", user.getString("openid")).put("signType", "MD5");
        pay.put("sign", SdkServer.md5("accountId=" + pay.get("accountId") + "amount=" + pay.get("amount") + "cpOrderId=" + sn + CHANNEL_PAY_KEY));
        orders.put(sn, new JSONObject(p).put("order_sn", sn).put("paid", false).put("access-token", headers.getOrDefault("access-token", "")));
        return new JSONObject().put("order_sn", sn).put("url", "").put("is_free", false).put("channel_pay_data", pay);
    }
}
