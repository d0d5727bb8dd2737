package com.qc.qcbasecompose.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp 回调适配：2xx 应答交给 onSuccess，其余 HTTP 状态和网络异常交给 onFail
 */
public abstract class CallBack implements Callback {

    /**
     * Code passed to onFail when no HTTP status exists (timeout, no route, cancel...).
     */
    public static final int ERROR_NETWORK = -1;

    @Override
    public void onFailure(Call call, IOException e) {
        onFail(ERROR_NETWORK, e == null ? "network error" : e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            int code = response.code();
            String message = response.message();
            // the failed attempt's body is never read, release its connection before a retry
            response.close();
            onFail(code, message);
        }
    }

    /**
     * 2xx 应答，在 okhttp 的回调线程里执行；response 的 body 还没有被读取
     */
    public abstract void onSuccess(Call call, Response response);

    public void onFail(int errorCode, String errortext) {
        NetworkLog.v("CallBack", "request fail: " + errorCode + " " + errortext);
    }
}
