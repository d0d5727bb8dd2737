package com.qc.qcsmallsdk.login;

/**
 * One saved login account. fastjson writes it through the getters, so the JSON keys are
 * "userName", "password" and "loginTime", the keys AccountUtils reads back.
 */
public class Account {

    private String userName;
    private String password;
    private String loginTime;

    public Account() {
    }

    public Account(String userName, String password, String loginTime) {
        this.userName = userName;
        this.password = password;
        this.loginTime = loginTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
