/*
 * Receives events for a room joined through QcRtcInterface.joinRoom: entering succeeded or failed,
 * the connection dropped or came back, a peer entered or left, and a user started speaking (with a
 * volume) or stopped.
 */
package com.qc.qcsmallsdk.rtc;

public interface RoomCallBack {
    /**
     * 房间进入成功
     */
    void onEnterSuccess();

    /**
     * 房间进入失败
     */
    void onEnterFailure(String message);


    /**
     * 房间断开连接
     */
    void onDisconnect();


    /**
     * 有其他用户进入房间
     */
    void onUserEnter(String peerId);


    /**
     * 用户退出房间
     */
    void onUserExit(String peerId);


    /**
     * 退出房间的时候调用
     */
    void onExit();


    /**
     * 重连
     */
    void onReConnected();

    /**
     * 用户结束说话
     */
    void onUserSpeakEnd(String userId);
    /**
     * 用户说话
     */
    void onUserSpeakStart(String userId,int volume);
}
