// Stand-in for the TapTap SDKs (community moments, reviews, ads, anti-addiction, update and friends
// services), which are not rebuilt here. It is the ILibTapInterface class that the manifest's
// LR_TAPTAP_LOGICTAPTAP names, so QcTaptapApi.init loads it as it would the real adapter.
// Its pages are plain dialogs: the moment page and the publish page answer through the
// MomentCallBack it was given, the review page only shows; anti-addiction answers an adult with no
// limit; an ad is a placeholder page that answers through its callback; counts and lists are empty.
package com.qc.qctaptap;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.qc.qcsmallsdk.ad.AdCallback;
import com.qc.qcsmallsdk.ad.AdConstants;
import com.qc.qcsmallsdk.taptap.ILibTapInterface;
import com.qc.qcsmallsdk.taptap.ad.TapAdCallback;
import com.qc.qcsmallsdk.taptap.antiaddiction.AntiAddictionCallBack;
import com.qc.qcsmallsdk.taptap.antiaddiction.AntiAdditionPayLimitCallBack;
import com.qc.qcsmallsdk.taptap.moment.MomentCallBack;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TapTapStandIn implements ILibTapInterface {

    private static final String TAG = "TapTapStandIn";
    /** TapTap's age range of an adult player. */
    public static final int AGE_ADULT = 18;

    private Activity activity;
    private MomentCallBack momentCallBack;
    private AntiAddictionCallBack antiAddictionCallBack;
    private AlertDialog momentPage;

    private AlertDialog.Builder page(Activity on, String title, String text) {
        return new AlertDialog.Builder(on).setTitle(title).setMessage(text).setCancelable(false);
    }

    // ---- moments ----

    @Override
    public void initMoment(Activity activity) {
        this.activity = activity;
        Log.d(TAG, "moment ready");
    }

    @Override
    public void setMomentCallBack(MomentCallBack momentCallBack) {
        this.momentCallBack = momentCallBack;
    }

    @Override
    public void openMoment(Activity activity) {
        momentPage = page(activity, "TapTap 动态", "游戏社区：动态、攻略与讨论。\n（TapTap 社区的替身页面）")
                .setNegativeButton("关闭", (d, w) -> {
                    momentPage = null;
                    if (momentCallBack != null) {
                        momentCallBack.closeMomentDisAppar();
                    }
                }).show();
        if (momentCallBack != null) {
            momentCallBack.openMomentAppear("{\"page\":\"moment\"}");
        }
    }

    @Override
    public void directlyOpen() {
        openMoment(activity);
    }

    @Override
    public void closeMoment() {
        if (momentPage != null) {
            momentPage.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
    }

    /** No unread notices in the community. */
    @Override
    public void fetchNotification() {
        if (momentCallBack != null) {
            momentCallBack.getNoticeSuccess("0");
        }
    }

    /** A publish page with the title and the images; publishing answers with the post's images. */
    @Override
    public void oneKeyPublish(String title, String[] paths) {
        page(activity, "发布到 TapTap 动态", (title == null || title.isEmpty() ? "" : title + "\n") + "图片：" + Arrays.toString(paths))
                .setPositiveButton("发布", (d, w) -> {
                    if (momentCallBack != null) {
                        momentCallBack.publishSuccess(new JSONObject(Map.of("title", title == null ? "" : title,
                                "images", new JSONArray(Arrays.asList(paths)))).toString());
                    }
                })
                .setNegativeButton("取消", (d, w) -> {
                    if (momentCallBack != null) {
                        momentCallBack.closePulish();
                    }
                }).show();
    }

    // ---- review ----

    @Override
    public void openTapTapReview() {
        page(activity, "TapTap 评价", "为这款游戏打分并写下评价。\n（TapTap 评价的替身页面）")
                .setNegativeButton("关闭", null).show();
    }

    // ---- float view and update ----

    @Override
    public void initFloatView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showFloatView() {
    }

    @Override
    public void hideFloatView() {
    }

    @Override
    public void initTapUpdate(Activity activity) {
        this.activity = activity;
    }

    /** TapTap knows no newer version of the game. */
    @Override
    public void updateGame(Activity activity) {
        Log.d(TAG, "no update");
    }

    // ---- anti-addiction: an adult with no limit ----

    @Override
    public void antiAddictionInit(Activity activity, AntiAddictionCallBack callBack) {
        this.antiAddictionCallBack = callBack;
    }

    @Override
    public void antiAddictionTapLogin(Activity activity, String openId) {
        if (antiAddictionCallBack != null) {
            Map<String, Object> msg = new HashMap<>();
            msg.put("identifier", openId);
            msg.put("ageRange", AGE_ADULT);
            antiAddictionCallBack.loginSuccess(msg);
        }
    }

    @Override
    public void antiAddictionEnterGame() {
    }

    @Override
    public void antiAddictionLeaveGame() {
    }

    @Override
    public int antiAddictionAgeRange() {
        return AGE_ADULT;
    }

    /** No limit on play time. */
    @Override
    public int antiAddictionRemainingTime() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void antiAddictionExit() {
        antiAddictionCallBack = null;
    }

    @Override
    public void antiAddictionPayLimit(Activity activity, long amount, AntiAdditionPayLimitCallBack callBack) {
        callBack.onSuccess(false);
    }

    // ---- ads: a placeholder page ----

    private void placeholderAd(Activity on, String kind, TapAdCallback callback) {
        page(on, "广告", kind + "（占位广告）").setNegativeButton("关闭", (d, w) -> callback.onAdClose()).show();
        callback.onAdShow();
    }

    @Override
    public void loadSplashAd(Activity activity, TapAdCallback callback) {
        placeholderAd(activity, "开屏广告", callback);
    }

    @Override
    public void loadBannerAd(Activity activity, TapAdCallback callback) {
        placeholderAd(activity, "横幅广告", callback);
    }

    @Override
    public void loadInterstitialAd(Activity activity, TapAdCallback callback) {
        placeholderAd(activity, "插屏广告", callback);
    }

    @Override
    public void loadRewardVideoAd(Activity activity, AdCallback callback) {
        callback.callback(AdConstants.MSG_SUCCESS, new JSONObject());
    }

    @Override
    public void showRewardVideoAd(Activity activity, AdCallback callback) {
        page(activity, "广告", "激励视频（占位广告）").setNegativeButton("关闭", (d, w) -> {
            callback.callback(AdConstants.MSG_REWARD_VIDEO_REWARD, new JSONObject());
            callback.callback(AdConstants.MSG_REWARD_VIDEO_CLOSE, new JSONObject());
        }).show();
        callback.callback(AdConstants.MSG_AD_SHOW, new JSONObject());
    }

    @Override
    public void initTaptapAd(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void getPermission(Activity activity) {
    }

    @Override
    public void uploadUserAction() {
    }

    // ---- friends: nobody yet ----

    @Override
    public void tapRelationPrepare() {
    }

    @Override
    public void syncRelationshipWithId(int type, String tapOpenId, String nickname, String avatar) {
    }

    @Override
    public void inviteTeam(String inviteInfo) {
    }

    @Override
    public void inviteGame() {
    }

    @Override
    public void getFollowingList(Activity activity) {
        Log.d(TAG, "following: []");
    }

    @Override
    public void getFansList(Activity activity) {
        Log.d(TAG, "fans: []");
    }

    @Override
    public void getFriendList(Activity activity) {
        Log.d(TAG, "friends: []");
    }

    @Override
    public void showTapUserInfo(String openId) {
    }

    @Override
    public int getUnreadMessageCount() {
        return 0;
    }

    @Override
    public int getNewFansCount() {
        return 0;
    }

    @Override
    public void startMessenger() {
    }

    @Override
    public void setTapRegisterRelationCallBack() {
    }

    @Override
    public void unregisterTapRelationCallback() {
    }
}
