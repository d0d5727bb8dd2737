package com.qc.qcsmallsdk.taptap.ad;

public interface TapAdCallback {
    // 广告展示
    void onAdShow();
    // 点击的广告
    void onAdClick();
    // 点击下载按钮
    void onDownloadClick();
    // 视频播放完成
    void onVideoComplete();
    // 视频播放失败
    void onVideoError();
    // 点击关闭广告
    void onAdClose();
    // 广告报错
    void onAdError();
    // 点击跳过视屏
    void onSkippedVideo();
    // 广告时间完成
    void onAdTimeOver();
    // 点击跳过广告
    void onAdSkip();

    void onLoadAdError(int code, String message);
}
