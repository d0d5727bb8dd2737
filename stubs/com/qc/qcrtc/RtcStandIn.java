// Stand-in for the voice engine and its room server (outside code, not on a registry), the
// QcRtcInterface class that the manifest's QC_RTC_LOGICRTC names, so QcRtcApi loads it as it would
// the real engine. It carries no audio. It keeps the user, the created room and the pause state,
// and answers joinRoom through the RoomCallBack it was given: entered when a room was created and
// the auth is not empty, onEnterFailure with the reason otherwise. Each call is printed as
// "RtcEngine <call> <args>".
package com.qc.qcrtc;

import android.app.Application;
import android.text.TextUtils;

import com.qc.qcsmallsdk.rtc.QcRtcInterface;
import com.qc.qcsmallsdk.rtc.RoomCallBack;

import java.util.ArrayList;
import java.util.List;

public class RtcStandIn implements QcRtcInterface {

    private String userId;
    private String roomId;
    private boolean paused;
    private RoomCallBack callBack;
    private final List<String> users = new ArrayList<>();
    private int micVolume = 100;
    private int speakerVolume = 100;

    private static void print(String call, Object... args) {
        StringBuilder line = new StringBuilder("RtcEngine ").append(call);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        System.out.println(line);
    }

    @Override
    public void init(Application mContext, String userId, String deviceId) {
        this.userId = userId;
        print("init", userId, deviceId);
    }

    @Override
    public void createRoom(String roomId, Boolean enableRangeAudio) {
        this.roomId = roomId;
        print("createRoom", roomId, enableRangeAudio);
    }

    @Override
    public void joinRoom(String auth, RoomCallBack callBack) {
        print("joinRoom", auth, "user=" + userId, "room=" + roomId);
        if (roomId == null) {
            callBack.onEnterFailure("no room created");
        } else if (TextUtils.isEmpty(auth)) {
            callBack.onEnterFailure("auth is empty");
        } else {
            this.callBack = callBack;
            users.remove(userId);
            users.add(userId);
            callBack.onEnterSuccess();
        }
    }

    @Override
    public void exit() {
        print("exit", "room=" + roomId);
        users.clear();
        if (callBack != null) {
            callBack.onExit();
            callBack = null;
        }
    }

    @Override
    public void pause() {
        paused = true;
        print("pause", "room=" + roomId, "paused=" + paused);
    }

    @Override
    public void resume() {
        paused = false;
        print("resume", "room=" + roomId, "paused=" + paused);
    }

    @Override
    public void enableAudioPlay(boolean enable) {
        print("enableAudioPlay", enable);
    }

    @Override
    public void enableMic(boolean enable) {
        print("enableMic", enable);
    }

    @Override
    public void setMicVolume(int volume) {
        micVolume = volume;
        print("setMicVolume", volume);
    }

    @Override
    public int getMicVolume() {
        return micVolume;
    }

    @Override
    public void enableSpeaker(boolean enable) {
        print("enableSpeaker", enable);
    }

    @Override
    public void setSpeakerVolume(int volume) {
        speakerVolume = volume;
        print("setSpeakerVolume", volume);
    }

    @Override
    public int getSpeakerVolume() {
        return speakerVolume;
    }

    @Override
    public void enableAudioReceiver(boolean enable) {
        print("enableAudioReceiver", enable);
    }

    @Override
    public void disableUserAudio(String appId) {
        print("disableUserAudio", appId);
    }

    @Override
    public void enableUserAudio(String appId) {
        print("enableUserAudio", appId);
    }

    @Override
    public void enableLoopback(boolean b) {
        print("enableLoopback", b);
    }

    @Override
    public List<String> getRoomUserList() {
        return new ArrayList<>(users);
    }
}
