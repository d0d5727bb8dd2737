package com.qc.qcsmallsdk.rtc;

import android.app.Activity;
import android.util.Log;

import com.qc.qcsmallsdk.utils.ApplicationUtils;

/**
 * Forwards to the shared engine. Every call does nothing while rtcInterface is null.
 */
public class QcRtcApi {
    private static final String TAG = "LrRtcApi";
    /**
     * Static, so all QcRtcApi instances share one engine.
     */
    private static QcRtcInterface rtcInterface;

    /**
     * 实例化SDK
     *
     */
    public QcRtcApi() {

    }

    /**
     * activity is not used. The engine gets the application from ApplicationUtils instead.
     */
    public void init(Activity activity, String userId, String deviceId) {
        Log.d(TAG, "LrRtcApi init");
        if (rtcInterface == null) {
            return;
        }
        rtcInterface.init(ApplicationUtils.getApplication(), userId, deviceId);
    }

    /**
     * activity is not used.
     */
    public void resume(Activity activity) {
        Log.d(TAG, "LrRtcApi resume");
        if (rtcInterface == null) {
            return;
        }
        rtcInterface.resume();
    }

    /**
     * activity is not used.
     */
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
