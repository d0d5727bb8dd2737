/*
 * Provides one voice engine to every QcRtcApi instance through a static field, filled by the first
 * constructor call that finds it null. Each public method logs, returns quietly when no engine was
 * created, and otherwise calls the matching engine method. Only init, resume, pause, createRoom
 * and joinRoom are forwarded.
 */
package com.qc.qcsmallsdk.rtc;

import android.app.Activity;
import android.util.Log;

import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.utils.ApplicationUtils;

/**
 * Forwards to the shared engine, the class that the manifest's QC_RTC_LOGICRTC names, made with the first QcRtcApi.
 */
public class QcRtcApi {
    private static final String TAG = "LrRtcApi";
    private static QcRtcInterface rtcInterface;

    /**
     * 实例化SDK
     *
     */
    public QcRtcApi() {
        if (rtcInterface == null) {
            rtcInterface = createRtcInterface();
        }
    }

    /**
     * 通过反射创建语音引擎; a missing or wrong class name gives null, and the calls then do nothing.
     */
    private static QcRtcInterface createRtcInterface() {
        // Only the three reflection exceptions listed below are caught. A class that does not
        // implement QcRtcInterface throws ClassCastException out of the constructor.
        String api = QcSdkInfo.getLogicRtcPath();
        if (api == null) return null;
        try {
            Log.d(TAG, "createRtcInterface==" + api);
            // Class.newInstance requires the named class to have an accessible no-argument
            // constructor.
            return (QcRtcInterface) Class.forName(api).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void init(Activity activity, String userId, String deviceId) {
        Log.d(TAG, "LrRtcApi init");
        if (rtcInterface == null) {
            return;
        }
        // The activity argument is not used; the engine receives the Application object from
        // ApplicationUtils instead.
        rtcInterface.init(ApplicationUtils.getApplication(), userId, deviceId);
    }

    public void resume(Activity activity) {
        Log.d(TAG, "LrRtcApi resume");
        if (rtcInterface == null) {
            return;
        }
        // The activity argument is not used, here and in pause.
        rtcInterface.resume();
    }

    public void pause(Activity activity) {
        Log.d(TAG, "LrRtcApi pause");
        if (rtcInterface == null) {
            return;
        }
        rtcInterface.pause();
    }

    public void createRoom(String roomId, boolean enableRangeAudio) {
        Log.d(TAG, "LrRtcApi init");
        if (rtcInterface == null) {
            return;
        }
        // The primitive boolean is boxed into the Boolean parameter of the interface.
        rtcInterface.createRoom(roomId, enableRangeAudio);
    }

    /**
     * 加入房间
     *
     * @param auth     鉴权信息
     * @param callback 房间回调
     */
    public void joinRoom(String auth, RoomCallBack callback) {
        Log.d(TAG, "LrRtcApi joinRoom");
        if (rtcInterface == null) {
            return;
        }
        rtcInterface.joinRoom(auth, callback);
    }
}
