package com.sdk.taptapshare.net;

import com.qc.qcsmallsdk.small.Constant;

/**
 * Server addresses of the share module. Not final, so a host can be swapped in (e.g. a local
 * test server) before the first request.
 */
public class HttpUrl {

    /**
     * Player's role summary (reply content.recharge_total), posted with app_id, username,
     * role_id and sign. It is the same "/getRoleBase" endpoint that FloatViewDialog.showVip asks
     * with the same parameters, so it follows Constant's base address.
     */
    public static String URL_GET_USER_INFO = Constant.URL_GET_SERVICE_INFO;
}
