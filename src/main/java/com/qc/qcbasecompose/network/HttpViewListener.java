/*
 * Hooks for a request's loading view: start, then sucess or fail.
 */
package com.qc.qcbasecompose.network;

/**
 * 请求过程中加载视图的监听：请求开始前显示，请求完成后隐藏
 */
public interface HttpViewListener {

    void start();

    void sucess();

    void fail();
}
