/*
 * Receives anti-addiction events, each with an untyped String-to-Object map whose keys are not
 * defined here.
 */
package com.qc.qcsmallsdk.taptap.antiaddiction;

import java.util.Map;

public interface AntiAddictionCallBack {

    void switchAccount(Map<String, Object> msg);

    void logout(Map<String, Object> msg);

    void timeLimit(Map<String, Object> msg);

    void periodRestrict(Map<String, Object> msg);

    void loginSuccess(Map<String, Object> msg);

    void colseRealNameWindow(Map<String, Object> msg);
}
