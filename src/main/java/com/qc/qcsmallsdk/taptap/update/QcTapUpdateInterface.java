/*
 * Declares update setup and an update trigger, both taking an Activity.
 */
package com.qc.qcsmallsdk.taptap.update;

import android.app.Activity;

public interface QcTapUpdateInterface {

    void initTapUpdate(Activity activity);

    void updateGame(Activity activity);
}
