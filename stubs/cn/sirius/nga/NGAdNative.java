// Stand-in for the UC ad SDK "NGA" (outside code, not on a registry).
// Loads ads for one Activity. No ad network stands behind it, so every load ends in onError:
// "not started" before NGAdSdk.start succeeded, otherwise "no ad".
package cn.sirius.nga;

import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.config.AdPlacement;

public class NGAdNative {

    public static final int ERROR_NOT_STARTED = 1001;
    public static final int ERROR_NO_AD = 1002;

    public void loadRewardVideoAd(AdPlacement placement, NGAdBase.RewardVideoAdListener listener) {
        if (!NGAdSdk.isStarted()) {
            listener.onError(ERROR_NOT_STARTED, "ad sdk not started");
            return;
        }
        listener.onError(ERROR_NO_AD, "no ad for " + (placement == null ? null : placement.getCodeId()));
    }
}
