// Stand-in for the UC ad SDK "NGA" (outside code, not on a registry).
// A rewarded video ad. With no ad network behind this SDK there is no video to play: showing one
// reports a video error to its listener.
package cn.sirius.nga.ad;

import android.app.Activity;
import android.os.Bundle;

public class NGRewardVideoAd {

    private final NGMediationManager mediationManager = new NGMediationManager(this);
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public NGMediationManager getMediationManager() {
        return mediationManager;
    }

    public void showRewardVideoAd(Activity activity) {
        if (listener != null) {
            listener.onVideoError();
        }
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
