/*
 * Lazily builds one process-wide manager whose client all callers share, with 15-second connect,
 * read and write timeouts.
 */
package com.qc.qcbasecompose.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全局共用一个 OkHttpClient（连接池、线程池共享），需要不同配置时由调用方 newBuilder() 派生
 */
public class OkHttpClientManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built manager, and the
     * second null check inside the lock stops two threads from building two clients.
     */
    private static volatile OkHttpClientManager instance;
    private final OkHttpClient okHttpClient;

    private OkHttpClientManager() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClientManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpClientManager.class) {
                if (instance == null) {
                    instance = new OkHttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
