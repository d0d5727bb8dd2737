package com.qc.qcbasecompose.network;

/**
 * 下载进度监听
 */
public interface DownloadListener {

    /**
     * @param max 需要下载的总字节数
     */
    void start(long max);

    /**
     * @param percent 0-100
     */
    void loading(int percent);

    void complete(String path);

    void fail(int type, String msg);

    /**
     * 读取下载数据流时出错
     */
    void loadfail(String msg);
}
