/*
 * Static facade over an optional TapTap integration whose implementation class is found by name at
 * run time. init(activity) creates that implementation by reflection and, if one was produced,
 * initialises ads, the floating view, moments and update checking in that order. The remaining
 * feature methods forward straight to the stored implementation, either directly or through
 * tapInstance(), which returns the same object. None of them checks for null, so init must have
 * produced an implementation before any of them is called. No thread switching is done here; each
 * call runs on the caller's thread.
 */
package com.qc.qcsmallsdk;

import android.app.Activity;
import android.util.Log;

import com.qc.qcsmallsdk.ad.AdCallback;
import com.qc.qcsmallsdk.taptap.ILibTapInterface;
import com.qc.qcsmallsdk.taptap.ad.TapAdCallback;
import com.qc.qcsmallsdk.taptap.antiaddiction.AntiAddictionCallBack;
import com.qc.qcsmallsdk.taptap.antiaddiction.AntiAdditionPayLimitCallBack;
import com.qc.qcsmallsdk.taptap.moment.MomentCallBack;

public class QcTaptapApi {

    private static final String TAG = "LrtapApi";
    /**
     * Set only by init(activity). It stays null when no TapTap class name is configured or the
     * class cannot be created.
     */
    private static ILibTapInterface tapInterface;

    public static void init(Activity activity) {
        Log.d(TAG, "start init");
        // A null result skips all four init steps, leaving every later forwarding call without an
        // implementation.
        tapInterface = createAdInterface();
        if (tapInterface != null) {
            // The ad setup runs before the floating view, moments and update checks, and each step
            // uses the implementation just stored.
            initTaptapAd(activity);
            initFloatView(activity);
            initMoment(activity);
            initTapTapUpdate(activity);
        }
    }


    public static void initTapTapUpdate(Activity activity) {
        tapInstance().initTapUpdate(activity);
    }

    public static void initMoment(Activity activity) {
        tapInterface.initMoment(activity);
    }

    public static void initFloatView(Activity activity) {
        tapInstance().initFloatView(activity);

    }

    /**
     * 设置回调
     */
    public static void setMomentCallBack(MomentCallBack callBack) {
        tapInstance().setMomentCallBack(callBack);
    }

    public static void fetchNotification() {
        tapInstance().fetchNotification();
    }

    public static void openMoment(Activity activity) {
        tapInstance().openMoment(activity);
    }


    public static void closeMoment() {
        tapInstance().closeMoment();
    }

    public static void directlyOpen() {
        tapInstance().directlyOpen();
    }

    /**
     * 一键发贴
     */
    public static void oneKeyPublish(String content, String[] paths) {
        tapInstance().oneKeyPublish(content, paths);
    }

    public static void showFloatView() {
        tapInstance().showFloatView();
    }

    public static void hideFloatView() {
        tapInstance().hideFloatView();
    }

    /**
     * Anti-addiction setup passes the callback through, so the implementation reports its results
     * directly to the caller.
     */
    public static void antiAddictionInit(Activity activity, AntiAddictionCallBack callBack) {
        tapInstance().antiAddictionInit(activity, callBack);
    }

    /**
     * taptap 防沉迷登陆
     */
    public static void antiAddictionTapLogin(Activity activity, String userIdentity) {
        tapInstance().antiAddictionTapLogin(activity, userIdentity);
    }

    /**
     * 防沉迷退出
     */
    public static void antiAddictionExit() {
        tapInstance().antiAddictionExit();
    }

    /**
     * 充值校验
     */
    public static void antiAddictionPayLimit(Activity activity, long amount, AntiAdditionPayLimitCallBack callBack) {
        // The amount is passed through as given, and the verdict arrives through the pay-limit
        // callback rather than a return value.
        tapInstance().antiAddictionPayLimit(activity, amount, callBack);
    }

    /**
     * 开始计时
     */
    public static void antiAddictionEnterGame() {
        tapInstance().antiAddictionEnterGame();
    }

    /**
     * 取消计时
     */
    public static void antiAddictionLeaveGame() {
        tapInstance().antiAddictionLeaveGame();
    }

    /**
     * Returns the implementation's int value directly, with no mapping or default applied here.
     */
    public static int antiAddictionAgeRange() {
        return tapInterface.antiAddictionAgeRange();
    }
    public static int antiAddictionRemainingTime() {
        return tapInterface.antiAddictionRemainingTime();
    }

    /**
     * 申请权限监听
     */
    public static void getPermission(Activity activity) {
        tapInterface.getPermission(activity);
    }

    /**
     * 广告初始化
     */
    public static void initTaptapAd(Activity activity) {
        tapInterface.initTaptapAd(activity);
    }

    /**
     * 上传用户行为
     */
    public static void uploadUserAction() {
        tapInterface.uploadUserAction();
    }

    /**
     * 开屏广告
     */
    public static void loadSplashAd(Activity activity, TapAdCallback callback) {
        tapInterface.loadSplashAd(activity, callback);
    }

    /**
     * 激励视频广告
     *
     * @param activity   activity
     * @param iCallBack  回调
     */
    public static void loadRewardVideoAd(final Activity activity, final AdCallback iCallBack) {
        // The callback goes straight to the implementation, so load results are reported there and
        // not by this class.
        tapInterface.loadRewardVideoAd(activity, iCallBack);
    }

    /**
     * 激励视频广告
     *
     * @param activity activity
     */
    public static void showRewardVideoAd(Activity activity, AdCallback callback) {
        tapInterface.showRewardVideoAd(activity, callback);
    }


    /**
     * 插屏广告
     */
    public static void loadInterstitialAd(Activity activity, TapAdCallback callback) {
        tapInterface.loadInterstitialAd(activity, callback);
    }

    /**
     * banner广告
     */
    public static void loadBannerAd(Activity activity, TapAdCallback callback) {
        tapInterface.loadBannerAd(activity, callback);
    }

    /**
     * taptap升级
     */
    public static void updateGame(Activity activity) {
        tapInterface.updateGame(activity);
    }

    /****************************************************************************************************************************
     * TapTap Relation
     ****************************************************************************************************************************/
    public static void setTapRegisterRelationCallBack() {
        // Takes no callback; what is registered is decided entirely by the implementation.
        tapInterface.setTapRegisterRelationCallBack();
    }

    /**
     * 注销关系监听
     */
    public static void unregisterTapRelationCallback() {
        tapInterface.unregisterTapRelationCallback();
    }

    /**
     * 注册taptap关系
     */
    public static void tapRelationPrepare() {
        tapInterface.tapRelationPrepare();
    }

    public static void startMessenger() {
        tapInterface.startMessenger();
    }

    public static void  inviteGame(){
        tapInterface.inviteGame();
    }

    public static void inviteTeam(String  teamId) {
        tapInterface.inviteTeam(teamId);
    }

    /**
     * Reaches the implementation through tapInstance(), which yields the same object as the direct
     * tapInterface calls around it.
     */
    public static int getNewFansCount(){
        return  tapInstance().getNewFansCount();
    }

    public static int getUnreadMessageCount(){
        return tapInterface.getUnreadMessageCount();
    }

    public static void showTapUserInfo(String openId) {
        tapInterface.showTapUserInfo(openId);
    }

    public static void openTapTapReview() {
        tapInterface.openTapTapReview();
    }


    /**
     * 好友列表
     */
    public static void getFriendList(Activity context) {
        tapInterface.getFriendList(context);
    }

    /**
     * 粉丝列表
     */
    public static void getFansList(Activity context) {
        tapInterface.getFansList(context);
    }

    /**
     * 关注列表
     */
    public static void getFollowingList(Activity context) {
        tapInterface.getFollowingList(context);
    }

    /**
     * 关系同步
     */

    public static void syncRelationshipWithId(int type, String platformId, String platformNickname, String sdkOpenId) {
        // All four identifiers are forwarded in the same order, and the meaning of type is defined
        // by the implementation.
        tapInterface.syncRelationshipWithId(type,platformId,platformNickname,sdkOpenId);
    }

    /**========================================================================================================
     * private method
     ========================================================================================================**/

    /**
     * 获取tap接口实现
     */
    private static ILibTapInterface getLibTapInterface(String adtype) {
        // Ignores adtype and returns the single stored implementation, null included.
        return tapInterface;
    }

    /**
     * 通过反射创建tap接口实现
     */
    public static ILibTapInterface createAdInterface() {
        // The class name comes from QcSdkInfo. A null name means no TapTap integration and returns
        // null without any reflection.
        String api = QcSdkInfo.getLogicTapTapPath();
        if (api == null) return null;
        try {
            Log.e("tag", "createTapTapInterface==" + api);
            // Class.forName plus newInstance needs a public no-argument constructor, and the
            // result is cast to ILibTapInterface. The three caught reflection failures are printed
            // and lead to the null return below.
            return (ILibTapInterface) Class.forName(api).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ILibTapInterface tapInstance() {
        ILibTapInterface libTapInterface = QcTaptapApi.getLibTapInterface("");
        // The check does not change the result: a null implementation is returned as null either
        // way.
        if (libTapInterface != null) {
            return libTapInterface;
        }
        return null;
    }
}
