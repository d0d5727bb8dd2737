package com.qc.qcsmallsdk.login;

/**
 * A generated account filled by Gson from the "content" object of the random-account call.
 */
public class AccountInfo {

    private String username;
    private String pwd;

    public String getUsername() {
        return username;
    }

    public String getPwd() {
        return pwd;
    }
}
