package com.qc.qcsmallsdk.small;

import org.json.JSONObject;

/**
 * Result callback of the SDK core. json may be null.
 */
public interface ICallBack {

    void result(int code, JSONObject json);
}
