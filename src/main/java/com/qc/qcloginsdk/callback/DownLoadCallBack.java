package com.qc.qcloginsdk.callback;

/**
 * Reports the outcome of a download; success carries the file location.
 */
public interface DownLoadCallBack {

    /**
     * 下载成功
     * @param fileUrl
     */
    void onSuccess(String fileUrl);

    /**
     * 下载失败
     */
    void onFaile();

}
