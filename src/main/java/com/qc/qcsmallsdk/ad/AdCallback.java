/*
 * Single-method listener through which the ad calls of ILibAdInterface report an integer event
 * code and a JSONObject payload.
 */
package com.qc.qcsmallsdk.ad;

import org.json.JSONObject;

public interface AdCallback {
    void callback(int what, JSONObject obj);
}
