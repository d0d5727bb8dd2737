/*
 * Contract that each ad backend implements: one-time init with a Context, load and show pairs for
 * interstitial and reward-video ads, load, show and close for info-stream ads, and Activity
 * lifecycle hooks. Load and show calls report results asynchronously through the AdCallback they
 * are given. Info-stream calls also take a pixel size, and the show call takes a position too.
 */
package com.qc.qcsmallsdk.ad;

import android.app.Activity;
import android.content.Context;

public interface ILibAdInterface {
    /**
     * 广告初始化 
     */
    void init(Context context);

    /**
     * 信息流广告显示  需要配id
     */
    void showInfoStreamAd(Activity context, String adID, String countlySplashID,int posX, int posY,
                          int width,int height, AdCallback callback);

    /**
     * 信息流广告关闭
     */
    void closeInfoStreamAd(Activity context);

    /**
     * 显示一个插屏广告
     */
    void showInterstitialAd(Activity context, String adID, String countlyWatch,
            AdCallback callback);

    /**
     * 加载一个插屏广告
     */
    void loadInterstitialAd(Activity context, String adID, String countlyWatch,
            AdCallback callback);

    /**
     * 加载一个信息流广告
     */
    void loadInfoStreamAd(Activity context, String adID, String countlySplashID,int width, int height,
            AdCallback callback);

    /**
     * 显示一个视频广告
     */
    void showRewardVideoAd(Activity context, String adID, String countlyWatch,
            AdCallback callback);

    /**
     * 加载一个视频广告
     */
    void loadRewardVideoAd(Activity context, String adID, String countlyWatch,
            AdCallback callback);

    /**
     * Lifecycle hooks that let an implementation follow the host Activity's resume, pause and
     * destroy.
     */
    void onResume(Activity context);
    
    void onPause(Activity context);

    void onDestory(Activity context);
}
