/*
 * Declares setup of a floating view from an Activity, then showing and hiding it.
 */
package com.qc.qcsmallsdk.taptap.tapfloatview;

import android.app.Activity;

public interface QcFloatviewInterface {

    void initFloatView(Activity activity);

    void showFloatView();

    void hideFloatView();
}
