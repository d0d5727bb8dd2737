/*
 * Receives an OaidHttpAsyTask response body, or onCancel when no body arrives.
 */
package com.draletec;

public interface OaidHttpCallBack {
    void onResponse(String data);
    void onCancel();
}
