// Stand-in for the TopOn ad network and its adapter (a service, not rebuilt here), loaded by
// QcAdApi from the manifest's QC_TOPON_LOGICTOPON. Any placement id loads; each load gives one
// showing, a plain placeholder: a solid shape with the word "Ad" (a tap on it is a click) and a
// close control. A rewarded video "plays" for VIDEO_MS of clock, paused while the activity is, and
// then grants the reward. Codes sent to the AdCallback, as the channels read them: 200 loaded,
// 203 shown, 202 clicked, 204 reward, 201 closed, -1 error (a show with nothing loaded).
package com.qc.qcad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.QcAdApi;
import com.qc.qcsmallsdk.ad.AdCallback;
import com.qc.qcsmallsdk.ad.ILibAdInterface;

import java.util.HashMap;
import java.util.Map;

public class TopOnAdApi implements ILibAdInterface {

    public static final long VIDEO_MS = 5000;
    private static final int LOADED = 200, CLOSED = 201, CLICKED = 202, SHOWN = 203, REWARD = 204, ERROR = -1;
    /** adNet of every answer: one network fills every ad here. */
    private static final int PLATFORM = 0;
    private static final String REWARDED = "RewardedVideo", INTERSTITIAL = "Interstitial", NATIVE = "Native";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** type + placement id → unit id of the ad loaded for it and not shown yet. */
    private final Map<String, String> loaded = new HashMap<>();
    private int units;
    private Dialog fullScreen;
    private View nativeView;
    private Runnable reward;
    private long rewardLeft;
    private long playedFrom;
    private boolean paused;

    @Override
    public void init(Context context) {
    }

    @Override
    public void loadRewardVideoAd(Activity context, String adID, String countlyWatch, AdCallback callback) {
        load(REWARDED, adID, countlyWatch, callback);
    }

    @Override
    public void loadInterstitialAd(Activity context, String adID, String countlyWatch, AdCallback callback) {
        load(INTERSTITIAL, adID, countlyWatch, callback);
    }

    @Override
    public void loadInfoStreamAd(Activity context, String adID, String countlySplashID, int width, int height, AdCallback callback) {
        load(NATIVE, adID, countlySplashID, callback);
    }

    @Override
    public void showRewardVideoAd(Activity context, String adID, String countlyWatch, AdCallback callback) {
        String unit = take(REWARDED, adID, countlyWatch, callback);
        if (unit != null) {
            showFullScreen(context, 0xFF1A237E, REWARDED, adID, unit, countlyWatch, callback);
            reward = () -> {
                reward = null;
                answer(REWARD, REWARDED, adID, unit, countlyWatch, callback);
            };
            paused = false;
            play(VIDEO_MS);
        }
    }

    @Override
    public void showInterstitialAd(Activity context, String adID, String countlyWatch, AdCallback callback) {
        String unit = take(INTERSTITIAL, adID, countlyWatch, callback);
        if (unit != null) {
            showFullScreen(context, 0xFF1B5E20, INTERSTITIAL, adID, unit, countlyWatch, callback);
        }
    }

    @Override
    public void showInfoStreamAd(Activity context, String adID, String countlySplashID, int posX, int posY, int width, int height, AdCallback callback) {
        String unit = take(NATIVE, adID, countlySplashID, callback);
        if (unit == null) {
            return;
        }
        closeInfoStreamAd(context);
        nativeView = placeholder(context, 0xFF4A148C, () -> answer(CLICKED, NATIVE, adID, unit, countlySplashID, callback), () -> {
            closeInfoStreamAd(context);
            answer(CLOSED, NATIVE, adID, unit, countlySplashID, callback);
        });
        FrameLayout.LayoutParams place = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
        place.leftMargin = posX;
        place.topMargin = posY;
        // x and y are screen pixels: the ad is placed on the whole window
        ((ViewGroup) context.getWindow().getDecorView()).addView(nativeView, place);
        answer(SHOWN, NATIVE, adID, unit, countlySplashID, callback);
    }

    @Override
    public void closeInfoStreamAd(Activity context) {
        if (nativeView != null) {
            ((ViewGroup) nativeView.getParent()).removeView(nativeView);
            nativeView = null;
        }
    }

    @Override
    public void onResume(Activity context) {
        if (reward != null && paused) {
            paused = false;
            play(rewardLeft);
        }
    }

    @Override
    public void onPause(Activity context) {
        if (reward != null && !paused) {
            paused = true;
            handler.removeCallbacks(reward);
            rewardLeft -= SystemClock.uptimeMillis() - playedFrom;
        }
    }

    @Override
    public void onDestory(Activity context) {
        stopVideo();
        if (fullScreen != null) {
            fullScreen.dismiss();
            fullScreen = null;
        }
        closeInfoStreamAd(context);
        loaded.clear();
    }

    private void load(String type, String adID, String extra, AdCallback callback) {
        String unit = adID + "#" + (++units);
        handler.post(() -> {
            loaded.put(type + adID, unit);
            answer(LOADED, type, adID, unit, extra, callback);
        });
    }

    /** The unit loaded for this placement, used up; null and the error code when there is none. */
    private String take(String type, String adID, String extra, AdCallback callback) {
        String unit = loaded.remove(type + adID);
        if (unit == null) {
            callback.callback(ERROR, QcAdApi.makeErrorJsonObj(adID, adID, "", type, PLATFORM, extra, "no " + type + " ad loaded for " + adID));
        }
        return unit;
    }

    private void answer(int code, String type, String adID, String unit, String extra, AdCallback callback) {
        callback.callback(code, QcAdApi.makeResultJsonObj(adID, adID, unit, type, PLATFORM, extra));
    }

    private void play(long left) {
        rewardLeft = left;
        playedFrom = SystemClock.uptimeMillis();
        handler.postDelayed(reward, left);
    }

    private void stopVideo() {
        if (reward != null) {
            handler.removeCallbacks(reward);
            reward = null;
        }
    }

    private void showFullScreen(Activity activity, int color, String type, String adID, String unit, String extra, AdCallback callback) {
        if (fullScreen != null) {
            fullScreen.dismiss();
        }
        stopVideo();
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(placeholder(activity, color, () -> answer(CLICKED, type, adID, unit, extra, callback), () -> {
            stopVideo();
            dialog.dismiss();
            fullScreen = null;
            answer(CLOSED, type, adID, unit, extra, callback);
        }));
        dialog.show();
        fullScreen = dialog;
        answer(SHOWN, type, adID, unit, extra, callback);
    }

    /** The solid shape with "Ad" (ids qc_ad_view, qc_ad_close of the app's values/ads.xml). */
    private static View placeholder(Activity activity, int color, Runnable click, Runnable close) {
        FrameLayout ad = new FrameLayout(activity);
        ad.setId(activity.getResources().getIdentifier("qc_ad_view", "id", activity.getPackageName()));
        ad.setBackgroundColor(color);
        ad.setOnClickListener(v -> click.run());
        TextView word = new TextView(activity);
        word.setText("Ad");
        word.setTextSize(32);
        word.setTypeface(Typeface.DEFAULT_BOLD);
        word.setTextColor(Color.WHITE);
        ad.addView(word, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView closer = new TextView(activity);
        closer.setId(activity.getResources().getIdentifier("qc_ad_close", "id", activity.getPackageName()));
        closer.setText("Close");
        closer.setTextSize(14);
        closer.setTextColor(Color.BLACK);
        closer.setBackgroundColor(Color.WHITE);
        closer.setPadding(12, 6, 12, 6);
        closer.setOnClickListener(v -> close.run());
        ad.addView(closer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return ad;
    }
}
