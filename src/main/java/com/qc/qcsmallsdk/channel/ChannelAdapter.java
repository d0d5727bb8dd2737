/*
 * A single shared instance turns each call into a reflective call on the channel SDK object, by
 * method name and exact parameter types. The channel class must declare public methods with
 * exactly these signatures, primitives included. If it does not, ChannelSdkManager finds no method
 * and skips the call, and no error reaches the caller. ChannelSdkManager.init must have run first;
 * before it, every forward does nothing.
 */
package com.qc.qcsmallsdk.channel;

import android.app.Activity;
import android.content.Intent;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcloginsdk.QDCallBack;

import org.json.JSONObject;

/**
 * Hands init and the activity lifecycle on to the channel SDK held by ChannelSdkManager.
 */
public class ChannelAdapter {

    private static ChannelAdapter channelAdapter;

    public static ChannelAdapter getInstance() {
        if (channelAdapter == null) {
            synchronized (ChannelAdapter.class) {
                if (channelAdapter == null) {
                    channelAdapter = new ChannelAdapter();
                }
            }
        }
        return channelAdapter;
    }

    /**
     * The channel SDK reports through callBack itself. Without a channel SDK (or without an init
     * method on it) the step is done at once with 1.
     */
    public void init(QDCallBack callBack) {
        // invoke also returns false when the channel's own init throws, so a failed channel init
        // still reports 1 here, as if there were no channel SDK.
        boolean called = ChannelSdkManager.getInstance().invoke("init", new Class<?>[]{QDCallBack.class}, callBack);
        if (!called) {
            SmallLog.show("ChannelAdapter", "no channel sdk init, continue");
            if (callBack != null) {
                JSONObject data = new JSONObject();
                try {
                    data.put("msg", "no channel sdk");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The data object carries only msg. With a null callBack the step finishes and
                // nothing is reported.
                callBack.cannelResult(1, data);
            }
        }
    }

    /**
     * The lifecycle forwards ignore invoke's result: a missing channel SDK or method is only
     * logged by ChannelSdkManager and has no other effect.
     */
    public void onCreate(Activity activity) {
        ChannelSdkManager.getInstance().invoke("onCreate", new Class<?>[]{Activity.class}, activity);
    }

    public void onStart(Activity activity) {
        ChannelSdkManager.getInstance().invoke("onStart", new Class<?>[]{Activity.class}, activity);
    }

    public void onRestart(Activity activity) {
        ChannelSdkManager.getInstance().invoke("onRestart", new Class<?>[]{Activity.class}, activity);
    }

    public void onResume(Activity activity) {
        ChannelSdkManager.getInstance().invoke("onResume", new Class<?>[]{Activity.class}, activity);
    }

    public void onPause(Activity activity) {
        ChannelSdkManager.getInstance().invoke("onPause", new Class<?>[]{Activity.class}, activity);
    }

    public void onStop(Activity activity) {
        ChannelSdkManager.getInstance().invoke("onStop", new Class<?>[]{Activity.class}, activity);
    }

    public void onDestroy(Activity activity) {
        ChannelSdkManager.getInstance().invoke("onDestroy", new Class<?>[]{Activity.class}, activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ChannelSdkManager.getInstance().invoke("onNewIntent", new Class<?>[]{Activity.class, Intent.class}, activity, intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // The type is boolean.class, not Boolean.class, so the channel method must take a
        // primitive boolean.
        ChannelSdkManager.getInstance().invoke("onWindowFocusChanged", new Class<?>[]{Activity.class, boolean.class}, activity, hasFocus);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // The ints are autoboxed into the varargs array and unboxed again by reflection to match
        // int.class.
        ChannelSdkManager.getInstance().invoke("onActivityResult", new Class<?>[]{Activity.class, int.class, int.class, Intent.class},
                activity, requestCode, resultCode, intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ChannelSdkManager.getInstance().invoke("onRequestPermissionsResult", new Class<?>[]{Activity.class, int.class, String[].class, int[].class},
                activity, requestCode, permissions, grantResults);
    }
}
