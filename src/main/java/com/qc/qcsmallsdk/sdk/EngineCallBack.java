/*
 * Declares one method per kind of SDK answer, each taking the result as text, so the engine side
 * parses every answer itself; ad loading and ad showing arrive on separate methods.
 */
package com.qc.qcsmallsdk.sdk;

/**
 * Answers of EngineAdapter to the game engine, each as JSON text (with "code") or null.
 */
public interface EngineCallBack {

    void sdkInitCallBack(String json);

    void sdkShareCallBack(String json);

    void sdkSetSelectHomeListener(String json);

    void sdkSaveDataCallBack(String json);

    void sdkGetDataCallBack(String json);

    void sdkForceUpDataCallBack(String json);

    void sdkGetSerivceGameDataCallBack(String json);

    void sdkNetworkStateCallBack(String json);

    void sdkGetServiceTimeCallBack(String json);

    void sdkOnOfflineListenerCallBack(String json);

    void sdkLoadingAdCallBack(String json);

    void sdkAdCallBack(String json);

    /**
     * Repair results follow the OrdersResult shape.
     */
    void setOnRepairListenerCallBack(String json);

    void sdkPayCallBack(String json);

    void sdkDownloadCallBack(String json);
}
