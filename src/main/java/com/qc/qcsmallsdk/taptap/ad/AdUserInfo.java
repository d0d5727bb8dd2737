/*
 * Plain holder of seven integer user attributes, each with a getter and setter and no checks, so
 * any int is stored as given.
 */
package com.qc.qcsmallsdk.taptap.ad;

public class AdUserInfo {
    /**
     * The fields are public, so direct writes and setter calls change the same values; all start
     * at 0 until set.
     */
    public int age;
    public int gameLevel;
    public int beginMissionFinished;
    public int payedUserStatus;
    public int newUserStatus;
    public int payedToolCount;
    public int sex;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public int getNewUserStatus() {
        return newUserStatus;
    }

    public void setNewUserStatus(int newUserStatus) {
        this.newUserStatus = newUserStatus;
    }

    public int getPayedUserStatus() {
        return payedUserStatus;
    }

    public void setPayedUserStatus(int payedUserStatus) {
        this.payedUserStatus = payedUserStatus;
    }

    public int getBeginMissionFinished() {
        return beginMissionFinished;
    }

    public void setBeginMissionFinished(int beginMissionFinished) {
        this.beginMissionFinished = beginMissionFinished;
    }

    public int getPayedToolCount() {
        return payedToolCount;
    }

    public void setPayedToolCount(int payedToolCount) {
        this.payedToolCount = payedToolCount;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
