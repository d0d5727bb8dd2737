package com.qc.qcsmallsdk.inter;

import org.json.JSONObject;

/**
 * Result callback of the channel façade. data may be null.
 */
public interface IQcCallback {

    void callback(int code, JSONObject data);
}
