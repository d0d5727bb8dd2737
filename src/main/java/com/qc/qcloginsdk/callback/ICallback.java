package com.qc.qcloginsdk.callback;

import org.json.JSONObject;

/**
 * Result callback of the login SDK: a code and a JSON payload (either may mean "nothing", e.g.
 * code -1 with a null payload).
 */
public interface ICallback {

    void callback(int code, JSONObject params);
}
