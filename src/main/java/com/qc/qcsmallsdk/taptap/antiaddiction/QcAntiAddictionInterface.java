/*
 * Declares anti-addiction calls: setup with an event callback, login by open id, entering and
 * leaving the game, integer queries, teardown, and a payment-amount check answered through
 * AntiAdditionPayLimitCallBack.
 */
package com.qc.qcsmallsdk.taptap.antiaddiction;

import android.app.Activity;

public interface QcAntiAddictionInterface {

    void antiAddictionInit(Activity activity, AntiAddictionCallBack callBack);//防沉迷初始化

    void antiAddictionTapLogin(Activity activity, String openId);//防沉迷登录

    void antiAddictionEnterGame();//防沉迷进入游戏大厅

    void antiAddictionLeaveGame();//防沉迷离开游戏大厅

    int antiAddictionAgeRange();//获取用户年龄信息

    int antiAddictionRemainingTime();//获取剩余游玩时长

    void antiAddictionExit();//防沉迷销毁

    void antiAddictionPayLimit(Activity activity, long amount, AntiAdditionPayLimitCallBack callBack);//防沉迷更新充值

}
