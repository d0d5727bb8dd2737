/*
 * Declares ad operations that take the host Activity: splash, banner and interstitial loads report
 * through TapAdCallback, while reward-video load and show report through AdCallback, alongside
 * setup, permission and user-action upload calls.
 */
package com.qc.qcsmallsdk.taptap.ad;

import android.app.Activity;

import com.qc.qcsmallsdk.ad.AdCallback;

public interface QcAdInterface {

    void loadSplashAd(Activity activity, TapAdCallback callback);

    void loadBannerAd(Activity activity, TapAdCallback callback);

    void loadInterstitialAd(Activity activity, TapAdCallback callback);

    void loadRewardVideoAd( Activity activity, AdCallback callback );

    void showRewardVideoAd( Activity activity, AdCallback callback );

    // 初始化广告
    void initTaptapAd(Activity activity);

    void getPermission(Activity activity);

    void uploadUserAction();
}
