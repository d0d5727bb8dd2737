/*
 * Receives moment events; the unread notice count arrives as a String, and most other events carry
 * a String payload.
 */
package com.qc.qcsmallsdk.taptap.moment;

public interface MomentCallBack {
    void getNoticeSuccess(String unreadNum);

    void getNoticeFail();

    void closePulish();

    void publishSuccess(String data);

    void publishFail(String data);

    void openMomentAppear(String data);

    void closeMomentDisAppar();

    void sceneEvent(String data);

    void loginSuccess(String data);
}
