/*
 * Holds the parsed login answer. notice, expire_in, u and noticeList have only getters, so they
 * keep their parsed values, while the other fields can be changed on the client.
 */
package com.qc.qcsmallsdk.login;

import com.qc.qcsmallsdk.small.entity.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user filled by Gson from the "content" object of every login call. Field names are the JSON
 * keys the server sends; token is set on the client.
 */
public class UserInfo {

    private String openid;
    private String token;
    private String auth_code;
    //实名等级 A..F
    private String level;
    //剩余时长(秒)，-1 不限
    private Long limit;
    private String notice;
    /**
     * Also a Long, so it is null when the server sends no value.
     */
    private Long expire_in;
    private String u;
    /**
     * A primitive, so an absent key reads as false.
     */
    private boolean is_reg;
    private String phone;
    private String user_account;
    /**
     * Starts empty and stays empty when the key is absent, because Gson runs the no-argument
     * constructor; a JSON null would still set it to null.
     */
    private List<NoticeInfo> noticeList = new ArrayList<>();

    public UserInfo() {
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Long getLimit() {
        return limit;
    }

    public void setLimit(Long limit) {
        this.limit = limit;
    }

    public String getNotice() {
        return notice;
    }

    public Long getExpire_in() {
        return expire_in;
    }

    public String getU() {
        return u;
    }

    public boolean isIs_reg() {
        return is_reg;
    }

    public void setIs_reg(boolean is_reg) {
        this.is_reg = is_reg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list change this object.
     */
    public List<NoticeInfo> getNoticeList() {
        return noticeList;
    }

    @Override
    public String toString() {
        // token is not included, so logging this object leaves it out.
        return "UserInfo{" +
                "openid='" + openid + '\'' +
                ", auth_code='" + auth_code + '\'' +
                ", level='" + level + '\'' +
                ", limit=" + limit +
                ", notice='" + notice + '\'' +
                ", expire_in=" + expire_in +
                ", u='" + u + '\'' +
                ", is_reg=" + is_reg +
                ", phone='" + phone + '\'' +
                ", user_account='" + user_account + '\'' +
                ", noticeList=" + noticeList +
                '}';
    }
}
