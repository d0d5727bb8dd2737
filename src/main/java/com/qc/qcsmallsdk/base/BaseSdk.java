/*
 * Holds no state or logic, only the nested Lifecycle contract, so a single implementer receives
 * every relayed activity callback, each with the activity it came from.
 */
package com.qc.qcsmallsdk.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Shared SDK contracts. Lifecycle is the set of activity callbacks a host relays to the SDK.
 */
public class BaseSdk {

    /**
     * No method has a default body, so an implementer must define all eleven, even the ones it
     * ignores.
     */
    public interface Lifecycle {

        void onCreate(Activity activity);

        void onStart(Activity activity);

        void onRestart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onWindowFocusChanged(Activity activity, boolean hasFocus);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }
}
