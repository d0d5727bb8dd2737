/*
 * Defines the contract a voice engine implements. The engine is set up once with init, and pause,
 * resume and exit control its lifetime. createRoom and joinRoom bring it into a room, and joinRoom
 * reports room events through RoomCallBack. The remaining methods switch and set the volume of the
 * microphone and speaker, turn all incoming audio or a single user's stream on or off, and list
 * the users in the room.
 */
package com.qc.qcsmallsdk.rtc;

import android.app.Application;

import java.util.List;

public interface QcRtcInterface {

    /**
     * 初始化SDK
     */
    public void init(Application mContext, String userId, String deviceId);

    /**
     * 加入房间
     *
     * @param auth     鉴权信息
     * @param callBack 房间回调
     */
    public void joinRoom(String auth, final RoomCallBack callBack);

    /**
     * 退出房间
     */
    public void exit();

    /**
     * 启用或禁用语音播放设备
     */
    public void enableAudioPlay(boolean enable);

    /**
     * 创建房间
     */
    public void createRoom(String roomId, Boolean enableRangeAudio);

    /**
     * 开启或关闭麦克风
     */
    public void enableMic(boolean enable);

    /**
     * 设置麦克风音量
     */
    public void setMicVolume(int volume);

    /**
     * 获取麦克风音量
     */
    public int getMicVolume();

    /**
     * 开启扬声器
     */
    public void enableSpeaker(boolean enable);

    /**
     * 设置扬声器的音量
     */
    public void setSpeakerVolume(int volume);

    /**
     * 获取扬声器的音量
     */
    public int getSpeakerVolume();

    /**
     * 暂停
     */
    void pause();

    /**
     * 恢复
     */
    void resume();

    /*
     *接收所有音频流
     */
    public void enableAudioReceiver(boolean enable);

    /*
     *禁用某路音频流
     */
    public void disableUserAudio(String appId);

    /*
     *启用某路音频流
     */
    public void enableUserAudio(String appId);




    /**
     * QcRtcApi does not forward this method or getRoomUserList, so callers reach them only through
     * the interface itself.
     */
    public void enableLoopback(boolean b);

    public List<String> getRoomUserList();
}
