/*
 * Declares relation operations: list requests take an Activity and return nothing, unread-message
 * and new-fan counts return int directly, and a register and unregister pair manages the relation
 * callback.
 */
package com.qc.qcsmallsdk.taptap.relation;

import android.app.Activity;

public interface QcRelationInterface {

    void tapRelationPrepare();

    void syncRelationshipWithId(int type, String tapOpenId, String nickname, String avatar);

    void inviteTeam(String inviteInfo);

    void inviteGame();

    void getFollowingList(Activity activity);

    void getFansList(Activity activity);

    void getFriendList(Activity activity);

    void showTapUserInfo(String openId);

    int getUnreadMessageCount();

    int getNewFansCount();

    void startMessenger();

    void setTapRegisterRelationCallBack();

    void unregisterTapRelationCallback();
}
