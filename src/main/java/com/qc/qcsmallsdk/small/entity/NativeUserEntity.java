package com.qc.qcsmallsdk.small.entity;

/**
 * One entry of the local uid cache file: {"packgeName", "uid"} (key spelling as the reader
 * expects it).
 */
public class NativeUserEntity {

    private String packgeName;
    private String uid;

    public String getPackgeName() {
        return packgeName;
    }

    public void setPackgeName(String packgeName) {
        this.packgeName = packgeName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
