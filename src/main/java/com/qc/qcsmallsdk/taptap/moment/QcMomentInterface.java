/*
 * Declares moment operations that all return void; a MomentCallBack set through setMomentCallBack
 * is the only result path this type declares.
 */
package com.qc.qcsmallsdk.taptap.moment;

import android.app.Activity;

public interface QcMomentInterface {

    void initMoment(Activity activity);

    void openMoment(Activity activity);

    void closeMoment();

    void fetchNotification();

    void directlyOpen();

    void setMomentCallBack(MomentCallBack momentCallBack);

    void oneKeyPublish(String title, String[] lableId);
}
