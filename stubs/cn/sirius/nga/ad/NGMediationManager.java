// Stand-in for the UC ad SDK "NGA" (outside code, not on a registry).
// Ready state and release of a loaded ad.
package cn.sirius.nga.ad;

public class NGMediationManager {

    private final NGRewardVideoAd ad;

    NGMediationManager(NGRewardVideoAd ad) {
        this.ad = ad;
    }

    /** A loaded ad is ready to play. */
    public boolean isReady() {
        return true;
    }

    public void destroy() {
        ad.setRewardAdInteractionListener(null);
    }
}
