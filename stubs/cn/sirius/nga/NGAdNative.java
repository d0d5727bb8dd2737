// Stand-in for the UC ad SDK "NGA" (outside code, not on a registry).
// Loads ads for one Activity. No ad network stands behind it: once NGAdSdk.start succeeded, a load fetches a
// plain placeholder rewarded video for the slot, which arrives LOAD_MS later (onRewardVideoAdLoad, then
// onRewardVideoCached); before that, a load ends in onError "not started".
package cn.sirius.nga;

import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.config.AdPlacement;

public class NGAdNative {

    public static final int ERROR_NOT_STARTED = 1001;
    /** How long fetching an ad takes. */
    public static final long LOAD_MS = 1000;

    public void loadRewardVideoAd(final AdPlacement placement, final NGAdBase.RewardVideoAdListener listener) {
        if (!NGAdSdk.isStarted()) {
            listener.onError(ERROR_NOT_STARTED, "ad sdk not started");
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NGRewardVideoAd ad = new NGRewardVideoAd(placement.getCodeId());
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        }, LOAD_MS);
    }
}
