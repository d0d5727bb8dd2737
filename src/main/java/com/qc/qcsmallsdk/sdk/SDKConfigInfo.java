/*
 * Holds configuration values as a mutable bean with one getter and one setter per field. The
 * fields are page addresses as Strings, login and display switches as Boolean, and an int
 * preLogin. Nothing here validates, copies or derives a value; each setter stores its argument
 * exactly as given.
 */
package com.qc.qcsmallsdk.sdk;

public class SDKConfigInfo {

    /**
     * The Boolean wrapper fields start as null until set, so each has three states. A caller that
     * unboxes an unset one, for example if (info.getTaptapLogin()), throws NullPointerException.
     */
    private Boolean isQuickRegister;
    private String webQuestionUrl;
    private String SQTaptapUrl;
    private String problemUrl;
    private String communityUrl;
    private String privacyUrl;
    private String serveUrl;
    private String childUrl;
    private Boolean isTaptapLogin;
    private Boolean isMobileQuickLogin;
    private Boolean isMobileCodeLogin;
    private Boolean isAccountLogin;
    private Boolean isOnlyTaptapLogin;
    private Boolean isTaptapFloatView;

    /**
     * As a primitive, preLogin reads 0 when never set, so unlike the Boolean fields an unset value
     * cannot be told apart from an explicit 0.
     */
    private int preLogin;

    public int getPreLogin() {
        return preLogin;
    }

    public void setPreLogin(int preLogin) {
        this.preLogin = preLogin;
    }

    /**
     * The accessors for the "is" fields drop that prefix: field isQuickRegister is read by
     * getQuickRegister and written by setQuickRegister. Every Boolean field here follows the same
     * pattern.
     */
    public Boolean getQuickRegister() {
        return isQuickRegister;
    }

    public void setQuickRegister(Boolean quickRegister) {
        isQuickRegister = quickRegister;
    }

    public String getWebQuestionUrl() {
        return webQuestionUrl;
    }

    public void setWebQuestionUrl(String webQuestionUrl) {
        this.webQuestionUrl = webQuestionUrl;
    }

    /**
     * This field keeps its leading capitals in both the field and the accessor names, unlike the
     * other URL fields.
     */
    public String getSQTaptapUrl() {
        return SQTaptapUrl;
    }

    public void setSQTaptapUrl(String SQTaptapUrl) {
        this.SQTaptapUrl = SQTaptapUrl;
    }

    public String getProblemUrl() {
        return problemUrl;
    }

    public void setProblemUrl(String problemUrl) {
        this.problemUrl = problemUrl;
    }

    public String getCommunityUrl() {
        return communityUrl;
    }

    public void setCommunityUrl(String communityUrl) {
        this.communityUrl = communityUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    public String getChildUrl() {
        return childUrl;
    }

    public void setChildUrl(String childUrl) {
        this.childUrl = childUrl;
    }

    public Boolean getTaptapLogin() {
        return isTaptapLogin;
    }

    public void setTaptapLogin(Boolean taptapLogin) {
        isTaptapLogin = taptapLogin;
    }

    public Boolean getMobileQuickLogin() {
        return isMobileQuickLogin;
    }

    public void setMobileQuickLogin(Boolean mobileQuickLogin) {
        isMobileQuickLogin = mobileQuickLogin;
    }

    public Boolean getMobileCodeLogin() {
        return isMobileCodeLogin;
    }

    public void setMobileCodeLogin(Boolean mobileCodeLogin) {
        isMobileCodeLogin = mobileCodeLogin;
    }

    public Boolean getAccountLogin() {
        return isAccountLogin;
    }

    public void setAccountLogin(Boolean accountLogin) {
        isAccountLogin = accountLogin;
    }

    public Boolean getOnlyTaptapLogin() {
        return isOnlyTaptapLogin;
    }

    public void setOnlyTaptapLogin(Boolean onlyTaptapLogin) {
        isOnlyTaptapLogin = onlyTaptapLogin;
    }

    public Boolean getTaptapFloatView() {
        return isTaptapFloatView;
    }

    public void setTaptapFloatView(Boolean taptapFloatView) {
        isTaptapFloatView = taptapFloatView;
    }
}
