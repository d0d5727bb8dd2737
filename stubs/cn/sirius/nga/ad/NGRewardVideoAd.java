// Stand-in for the UC ad SDK "NGA" (outside code, not on a registry).
// A loaded rewarded video: a plain placeholder. Shown, it opens a dialog naming its slot (onAdShow); the
// "video" plays VIDEO_MS, then the reward arrives (onRewardArrived, onVideoComplete); its close button ends it
// (onAdClose, after onSkippedVideo when closed before the reward). An ad plays once: showing it again
// reports onVideoError.
package cn.sirius.nga.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class NGRewardVideoAd {

    /** How long the placeholder video plays before its reward. */
    public static final long VIDEO_MS = 15000;

    private final String codeId;
    private final NGMediationManager mediationManager = new NGMediationManager(this);
    private RewardAdInteractionListener listener;
    private boolean shown;
    private boolean rewarded;

    public NGRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public NGMediationManager getMediationManager() {
        return mediationManager;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        if (shown) {
            l.onVideoError();
            return;
        }
        shown = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable reward = new Runnable() {
            @Override
            public void run() {
                rewarded = true;
                l.onRewardArrived(true, 0, new Bundle());
                l.onVideoComplete();
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("广告 " + codeId)
                .setMessage("激励视频（占位）")
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.removeCallbacks(reward);
                        if (!rewarded) {
                            l.onSkippedVideo();
                        }
                        l.onAdClose();
                    }
                })
                .show();
        l.onAdShow();
        handler.postDelayed(reward, VIDEO_MS);
    }

    public interface RewardAdInteractionListener {
        void onAdClose();

        void onAdVideoBarClick();

        void onAdShow();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onVideoComplete();

        void onSkippedVideo();
    }
}
