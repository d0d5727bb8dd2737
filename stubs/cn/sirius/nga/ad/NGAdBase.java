// Stand-in for the UC ad SDK "NGA" (outside code, not on a registry).
// Holds the listener types of ad loads.
package cn.sirius.nga.ad;

public class NGAdBase {

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoad(NGRewardVideoAd ad);

        void onError(int code, String message);

        void onRewardVideoCached(NGRewardVideoAd ad);
    }
}
