/*
 * Each field has a plain getter and setter with no checks, so values stay exactly as received.
 * Renaming a field changes its key, which would leave both fresh responses and copies already
 * cached by DataManager unread for it; a key missing from the JSON leaves its field at the default
 * below.
 */
package com.qc.qcsmallsdk.small.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of the init response (Gson; the field names are the JSON keys). It is also cached
 * per user by DataManager.
 */
public class InitEntity {

    /**
     * Every string field is null until set or filled from the JSON; nothing here supplies a
     * fallback.
     */
    private String kf_qq;
    private String real_name;
    /**
     * time is kept as text; no parsing happens in this class.
     */
    private String time;
    private String notice;
    private String upDownloadUrl;
    private String upVersion;
    private String upContent;
    private String upContentUrl;
    private String qq_grop_key;
    private String qq_grop;
    /**
     * A primitive, so a response without channel_do reads as false rather than null.
     */
    private boolean channel_do;
    private String vip_qrcode;
    /**
     * Starts as an empty list, so a fresh instance or a response without noticeList gives an empty
     * list instead of null.
     */
    private List<NoticeInfo> noticeList = new ArrayList<>();
    /**
     * These id and key fields are stored and returned as received, with no format checks.
     */
    private String adcsj_appid;
    private String adgdt_appid;
    private String qqshare_appid;
    private String qqshare_appkey;
    private String wxshare_appid;
    private String wxshare_appkey;
    private String adfb_appid;
    private String adgg_appid;
    private String fb_share_link;
    private String con_mode;

    public String getKf_qq() {
        return kf_qq;
    }

    public void setKf_qq(String kf_qq) {
        this.kf_qq = kf_qq;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    /**
     * getTime returns the raw text, so any caller comparing times must parse it itself.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getUpDownloadUrl() {
        return upDownloadUrl;
    }

    public void setUpDownloadUrl(String upDownloadUrl) {
        this.upDownloadUrl = upDownloadUrl;
    }

    public String getUpVersion() {
        return upVersion;
    }

    public void setUpVersion(String upVersion) {
        this.upVersion = upVersion;
    }

    public String getUpContent() {
        return upContent;
    }

    public void setUpContent(String upContent) {
        this.upContent = upContent;
    }

    public String getUpContentUrl() {
        return upContentUrl;
    }

    public void setUpContentUrl(String upContentUrl) {
        this.upContentUrl = upContentUrl;
    }

    public String getQq_grop_key() {
        return qq_grop_key;
    }

    public void setQq_grop_key(String qq_grop_key) {
        this.qq_grop_key = qq_grop_key;
    }

    public String getQq_grop() {
        return qq_grop;
    }

    public void setQq_grop(String qq_grop) {
        this.qq_grop = qq_grop;
    }

    public boolean isChannel_do() {
        return channel_do;
    }

    /**
     * isChannel_do and setChannel_do follow the bean naming for a boolean, which Gson does not use
     * since it reads and writes fields directly.
     */
    public void setChannel_do(boolean channel_do) {
        this.channel_do = channel_do;
    }

    public String getVip_qrcode() {
        return vip_qrcode;
    }

    public void setVip_qrcode(String vip_qrcode) {
        this.vip_qrcode = vip_qrcode;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show up in this
     * entity and in whatever later reads it.
     */
    public List<NoticeInfo> getNoticeList() {
        return noticeList;
    }

    /**
     * Stores whatever it gets, including null, which undoes the empty-list default above.
     */
    public void setNoticeList(List<NoticeInfo> noticeList) {
        this.noticeList = noticeList;
    }

    public String getAdcsj_appid() {
        return adcsj_appid;
    }

    public void setAdcsj_appid(String adcsj_appid) {
        this.adcsj_appid = adcsj_appid;
    }

    public String getAdgdt_appid() {
        return adgdt_appid;
    }

    public void setAdgdt_appid(String adgdt_appid) {
        this.adgdt_appid = adgdt_appid;
    }

    public String getQqshare_appid() {
        return qqshare_appid;
    }

    public void setQqshare_appid(String qqshare_appid) {
        this.qqshare_appid = qqshare_appid;
    }

    public String getQqshare_appkey() {
        return qqshare_appkey;
    }

    public void setQqshare_appkey(String qqshare_appkey) {
        this.qqshare_appkey = qqshare_appkey;
    }

    public String getWxshare_appid() {
        return wxshare_appid;
    }

    public void setWxshare_appid(String wxshare_appid) {
        this.wxshare_appid = wxshare_appid;
    }

    public String getWxshare_appkey() {
        return wxshare_appkey;
    }

    public void setWxshare_appkey(String wxshare_appkey) {
        this.wxshare_appkey = wxshare_appkey;
    }

    public String getAdfb_appid() {
        return adfb_appid;
    }

    public void setAdfb_appid(String adfb_appid) {
        this.adfb_appid = adfb_appid;
    }

    public String getAdgg_appid() {
        return adgg_appid;
    }

    public void setAdgg_appid(String adgg_appid) {
        this.adgg_appid = adgg_appid;
    }

    public String getFb_share_link() {
        return fb_share_link;
    }

    public void setFb_share_link(String fb_share_link) {
        this.fb_share_link = fb_share_link;
    }

    public String getCon_mode() {
        return con_mode;
    }

    /**
     * Like every other setter here, this one stores the value without checking it.
     */
    public void setCon_mode(String con_mode) {
        this.con_mode = con_mode;
    }
}
