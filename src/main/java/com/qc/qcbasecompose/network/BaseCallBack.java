package com.qc.qcbasecompose.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * HttpHelper 的请求回调。onResponse 收到 2xx 的原始应答（body 未读），onError 收到网络/HTTP 错误。
 * Used raw (new BaseCallBack() {...}) the data arguments are Object; HttpCallBack binds T.
 */
public abstract class BaseCallBack<T> {

    public abstract void onResponse(Call call, Response response) throws IOException;

    public abstract void onSuccess(T data, int code, String msg);

    public abstract void onError(T data, int code, String msg);
}
