// Stand-in for the share module's endpoints of the SDK's game server (com.sdk.taptapshare.net.HttpUrl):
// the player's role summary that the notice dialog's VIP service button asks for.
package sdkserver;

import java.util.Map;

import org.json.JSONObject;

public class ShareEndpoints implements SdkServer.Endpoints {

    /** The server's record of the player's total recharge (yuan); -DrechargeTotal on the start's command line. */
    public volatile String rechargeTotal;

    public ShareEndpoints(SdkServer server) {
    }

    /** The server's share endpoints. */
    /**
     * /getRoleBase (HttpUrl.URL_GET_USER_INFO): the recharge total of the account named by username; without a
     * username the server knows no player and answers ret 0.
     */
    @Override
    public Object content(String path, Map<String, String> params, Map<String, String> headers, JSONObject answer) throws Exception {
        if (!path.endsWith("/getRoleBase")) {
            return null;
        }
        JSONObject content = new JSONObject().put("role_id", params.get("role_id"));
        if (params.get("username") == null || params.get("username").isEmpty()) {
            answer.put("ret", 0).put("msg", "unknown player");
            return content;
        }
        String total = rechargeTotal == null || rechargeTotal.isEmpty() ? "0" : rechargeTotal;
        return content.put("username", params.get("username")).put("recharge_total", total);
    }
}
