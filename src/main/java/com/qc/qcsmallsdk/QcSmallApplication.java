/*
 * Application subclass that registers itself with ApplicationUtils and then loads the channel, an
 * order QcSmallApi.init() depends on.
 */
package com.qc.qcsmallsdk;

import android.app.Application;
import android.content.Context;

import com.qc.qcsmallsdk.utils.ApplicationUtils;

public class QcSmallApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    public void init(Application application) {
        ApplicationUtils.init(application);
        QcSmallApi.init();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
