/*
 * Integer event codes for ad callbacks, numbered 0 to 10 with each value used once, so a receiver
 * can switch on them. They cover request outcomes (success, failure, timeout), user actions
 * (click, splash skip), splash expiry, reward-video reward, close and completion, and show and
 * request events.
 */
package com.qc.qcsmallsdk.ad;

public class AdConstants {

    /**
     * 请求广告成功回调结果
     */
    public static final int MSG_SUCCESS = 0;
    /**
     * 请求广告失败回调结果
     */
    public static final int MSG_FAIL = 1;
    /**
     * 请求广告超时回调
     */
    public static final int MSG_TIMEOUT = 2;
    /**
     * 广告点击回调
     */
    public static final int MSG_AD_CLICK = 3;
    /**
     * 开屏跳过按钮被点击
     */
    public static final int MSG_SPLASH_AD_SKIP = 4;

    /**
     * 开屏广告展示时间到达，广告结束消失
     */
    public static final int MSG_SPLASH_AD_TIME_OVER = 5;

    /**
     * 激励视频播放完毕，可以发奖励了
     */
    public static final int MSG_REWARD_VIDEO_REWARD = 6;
    /**
     * 视频广告关闭了
     */
    public static final int MSG_REWARD_VIDEO_CLOSE = 7;
    /**
     * 视频广告播放完毕了
     */
    public static final int MSG_REWARD_VIDEO_COMPLETE = 8;

    /**
     * 广告展示
     */
    public static final int MSG_AD_SHOW = 9;
    /**
     * 广告请求
     */
    public static final int MSG_AD_REQUEST = 10;

}
