package com.qc.qcloginsdk;

import org.json.JSONObject;

/**
 * Result of the channel SDK step of init (name as the callers spell it).
 */
public interface QDCallBack {

    void cannelResult(int code, JSONObject data);
}
