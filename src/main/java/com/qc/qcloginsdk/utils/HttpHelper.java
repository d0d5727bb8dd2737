/*
 * Wraps OkHttp for form POSTs, query-string GETs and ranged file downloads, with settings taken
 * from a Builder. Each request gets a client derived from the shared OkHttpClientManager client,
 * using the configured read timeout plus optional Accept-Language and custom headers. doPost and
 * doGet enqueue the call and, on failure, reissue it by the retry settings, which live in the
 * Builder and are decremented as they are spent. doSynPost applies the same rules with blocking
 * calls. The latest attempt is kept in call so cancel reaches it, and the view listener hears of
 * start, success and failure.
 */
package com.qc.qcloginsdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.qc.qcbasecompose.network.BaseCallBack;
import com.qc.qcbasecompose.network.CallBack;
import com.qc.qcbasecompose.network.DownloadListener;
import com.qc.qcbasecompose.network.DownloadResponseBody;
import com.qc.qcbasecompose.network.HttpViewListener;
import com.qc.qcbasecompose.network.NetworkLog;
import com.qc.qcbasecompose.network.OkHttpClientManager;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述: 网络/okhttp帮助获取数据类
 */
public class HttpHelper {

    /**
     * When requestTime holds this value, the retry paths repeat a failed request with no limit.
     */
    public static final int HTTP_RETRY_ALWAYS = -2;
    /**
     * The most recent attempt from doPost, doGet or doSynPost. Each retry replaces it, so cancel
     * reaches the current one; download and easyDownload do not set it.
     */
    private Call call;
    /**
     * Holds the settings and the retry budgets. The retry paths decrement its counters, so the
     * budgets are used up across all requests made by this instance.
     */
    private Builder builder;

    private HttpHelper() {
    }

    private HttpHelper(Builder builder) {
        this.builder = builder;
        init();
    }

    private void setSSL(OkHttpClient.Builder builder) {
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
        }

    }

    /**
     * Runs on the caller's thread, unlike the success and failure notices, which are posted to the
     * main looper.
     */
    private void requestStart() {
        if (builder.httpViewListener != null) {
            builder.httpViewListener.start();
        }
    }

    /**
     * The success notice is posted to the main looper. It may therefore run after
     * callBack.onResponse, which is invoked right afterwards on the thread that delivered
     * onSuccess.
     */
    private void requestSucess() {
        if (builder.httpViewListener != null) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        builder.httpViewListener.sucess();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void requestFail() {
        if (builder.httpViewListener != null) {
            builder.httpViewListener.fail();
        }
    }

    /**
     * On success, the listener notice is posted, then callBack.onResponse runs. An IOException
     * from onResponse becomes onError with code -1, and requestFail is not called on that path.
     */
    public void doPost(final String url, final Map<String, Object> params, final BaseCallBack callBack) {
        NetworkLog.v("httpHelper", "post: " + url);
        requestStart();
        call = post(url, params);

        // A one-element array lets the anonymous callback advance its index through requestTimes
        // across retries; it lasts for the life of this doPost call.
        final int[] i = {0};
        CallBack callBack1 = new CallBack() {
            @Override
            public void onSuccess(final Call call, final Response response) {
                NetworkLog.v("httpHelper", "post onSuccess: ");
                try {
                    requestSucess();
                    callBack.onResponse(call, response);
                } catch (IOException e) {
                    callBack.onError(null, -1, "解析数据异常");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(final int errorCode, final String errortext) {
                super.onFail(errorCode, errortext);
                NetworkLog.v("httpHelper", "post onFail: " + errorCode + "   " + errortext);
                // Retry order: -2 retries forever. Otherwise, a non-empty requestTimes is searched
                // for the first index with a positive count, and that index's URL is used and its
                // count spent. Otherwise, requestTime is counted down on the original URL. When
                // nothing is left, the error is posted to the main looper.
                if (builder.needRetry) {
                    if (builder.requestTime == -2) {
                        HttpHelper.this.call = post(url, params);
                        // Enqueuing this same callback again keeps the index in i, so the next
                        // failure continues the same policy.
                        HttpHelper.this.call.enqueue(this);
                    } else {
                        if (builder.requestTimes != null && builder.requestTimes.length > 0) {
                            // Example: requestTimes {0, 2} with URLs {a, b}. The first failure
                            // skips index 0 and posts to b, leaving 1. The second posts to b
                            // again, leaving 0. The third walks past the end and reports the
                            // error.
                            while (i[0] < builder.requestTimes.length) {
                                if (builder.requestTimes[i[0]] > 0) {
                                    break;
                                } else {
                                    i[0]++;
                                }
                            }
                            if (i[0] >= builder.requestTimes.length) {
                                //提示给用户 网络错误

                                getErrorResult(callBack, errorCode, errortext);
                                return;
                            }
                            if (builder.requestTimes[i[0]] > 0) {
                                builder.requestTimes[i[0]]--;
                                // requestUrls needs an entry at every index of requestTimes that
                                // can be chosen here.
                                HttpHelper.this.call = post(builder.requestUrls[i[0]], params);
                                HttpHelper.this.call.enqueue(this);
                            }
                        } else {
                            if (builder.requestTime > 0) {
                                builder.requestTime--;
                                HttpHelper.this.call = post(url, params);
                                HttpHelper.this.call.enqueue(this);
                            } else {
                                //提示给用户 网络错误
                                getErrorResult(callBack, errorCode, errortext);
                            }
                        }
                    }
                } else {//提示给用户 网络错误
                    getErrorResult(callBack, errorCode, errortext);
                }
            }
        };
        call.enqueue(callBack1);
    }

    /**
     * 同步请求
     *
     * @param url
     * @param params
     * @param callBack
     */
    public void doSynPost(final String url, final HashMap<String, Object> params, final BaseCallBack callBack) {
        // Blocks on call.execute(), so on Android it has to run off the main thread. Success is
        // delivered on the calling thread, errors are posted to the main looper, and requestStart
        // is never called here.
        NetworkLog.v("httpHelper", "post: " + url);
        call = post(url, params);

        // Each recursive retry gets a fresh index starting at 0. The counts it spends live in the
        // builder, so they carry over between calls.
        final int[] i = {0};
        Response response;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                try {
                    callBack.onResponse(call, response);
                } catch (IOException e) {
                    callBack.onError(null, -1, "解析数据异常");
                    e.printStackTrace();
                }
            } else {
                // Only a non-2xx response is retried. A network IOException is caught below and
                // reported through onError without a retry.
                if (builder.needRetry) {
                    if (builder.requestTime == -2) {
                        doSynPost(url, params, callBack);
                    } else {
                        if (builder.requestTimes != null && builder.requestTimes.length > 0) {
                            while (i[0] < builder.requestTimes.length) {
                                if (builder.requestTimes[i[0]] > 0) {
                                    break;
                                } else {
                                    i[0]++;
                                }
                            }
                            if (i[0] >= builder.requestTimes.length) {
                                //提示给用户 网络错误
                                getErrorResult(callBack, response.code(), response.message());
                                return;
                            }
                            if (builder.requestTimes[i[0]] > 0) {
                                builder.requestTimes[i[0]]--;
                                // The retried request goes to the chosen index's URL, and its own
                                // failures are handled inside that nested call.
                                doSynPost(builder.requestUrls[i[0]], params, callBack);
                            }
                        } else {
                            if (builder.requestTime > 0) {
                                builder.requestTime--;
                                doSynPost(url, params, callBack);
                            } else {
                                //提示给用户 网络错误
                                getErrorResult(callBack, response.code(), response.message());
                            }
                        }
                    }
                } else {//提示给用户 网络错误
                    getErrorResult(callBack, response.code(), response.message());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            getErrorResult(callBack, CallBack.ERROR_NETWORK, e.getMessage());
        }
    }

    /**
     * Posts to the main looper so requestFail and then onError run there together. The call passed
     * to onError is null.
     */
    private void getErrorResult(final BaseCallBack callBack, final int errorCode, final String errortext) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requestFail();
                callBack.onError(null, errorCode, errortext);
            }
        });
    }


    /**
     * 这里使用了okHttp的post方式(表单)请求
     *
     * @param url
     * @param params
     */
    public Call post(String url, Map<String, Object> params) {
        // Builds a multipart form. A File value becomes a part named "file" with media type
        // application/zip, whatever its map key. Every other value becomes a text part under its
        // trimmed key, with String.valueOf turning null into "null".
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            /**
             * 遍历map中所有参数到builder
             */
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof File) {
                    builder1.addFormDataPart("file", ((File) entry.getValue()).getName(),
                            RequestBody.create(MediaType.parse("application/zip"), (File) entry.getValue()));
                } else {
                    builder1.addFormDataPart(entry.getKey().trim(), String.valueOf(params.get(entry.getKey())));
                }
            }
        }

        /**
         * 创建okhttpRequest对象
         */

        MultipartBody requestBody = builder1.build();
        Request.Builder request1 = new Request.Builder();

        // sdkType 2 adds Accept-Language from the device locale, e.g. "zh-CN"; any other value
        // sends none.
        if (HttpHelper.this.builder.sdkType == 2) {
            request1.addHeader("Accept-Language", getLanguage());
        }
        // Custom headers use addHeader, so a name already added above is sent twice rather than
        // replaced.
        if (HttpHelper.this.builder.heads != null) {
            for (Map.Entry<String, String> entry : HttpHelper.this.builder.heads.entrySet()) {
                request1.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Request request = request1.url(url).post(requestBody).build();

        OkHttpClient httpClient = OkHttpClientManager.getInstance().getOkHttpClient();
        // newBuilder keeps the shared client's connection pool and other settings and changes only
        // the read timeout, given in seconds by the builder (15 by default).
        OkHttpClient okHttpClient = httpClient.newBuilder()
                .readTimeout(builder.time, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        return okHttpClient.newCall(request);
    }


    public void doGet(final String url, final Map<String, Object> params, final BaseCallBack callBack) {
        NetworkLog.v("httpHelper", "get: " + url);
        requestStart();
        call = httpget(url, params);
        final int[] i = {0};
        CallBack callBack1 = new CallBack() {
            @Override
            public void onSuccess(final Call call, final Response response) {
                NetworkLog.v("httpHelper", "get onSuccess: ");
                try {
                    requestSucess();
                    callBack.onResponse(call, response);
                } catch (IOException e) {
                    callBack.onError(null, -1, "解析数据异常");
                }
            }

            @Override
            public void onFail(int errorCode, String errortext) {
                super.onFail(errorCode, errortext);
                NetworkLog.v("httpHelper", "get onFail: " + errorCode + "    " + errortext);
                if (builder.needRetry) {
                    if (builder.requestTime == -2) {
                        HttpHelper.this.call = httpget(url, params);
                        HttpHelper.this.call.enqueue(this);
                    } else {
                        if (builder.requestTimes != null && builder.requestTimes.length > 0) {
                            while (i[0] < builder.requestTimes.length) {
                                if (builder.requestTimes[i[0]] > 0) {
                                    break;
                                } else {
                                    i[0]++;
                                }
                            }
                            if (i[0] >= builder.requestTimes.length) {
                                //提示给用户 网络错误
                                getErrorResult(callBack, errorCode, errortext);

                                return;
                            }
                            if (builder.requestTimes[i[0]] > 0) {
                                builder.requestTimes[i[0]]--;
                                HttpHelper.this.call = httpget(builder.requestUrls[i[0]], params);
                                HttpHelper.this.call.enqueue(this);
                            }
                        } else {

                            if (builder.requestTime > 0) {
                                builder.requestTime--;
                                HttpHelper.this.call = httpget(url, params);
                                HttpHelper.this.call.enqueue(this);
                            } else {
                                //提示给用户 网络错误
                                getErrorResult(callBack, errorCode, errortext);
                            }
                        }
                    }
                } else {
                    //提示给用户 网络错误
                    getErrorResult(callBack, errorCode, errortext);
                }
            }
        };
        call.enqueue(callBack1);
    }

    /**
     * 这里使用了okHttp的get方式请求
     *
     * @param url
     * @param params
     */
    public Call httpget(String url, Map<String, Object> params) {
        // Null params leave the URL unchanged; an empty map still appends "?" followed by an empty
        // string.
        if (params != null) {
            /**
             * 对集合进行迭代，并将key-value装换成xxx=xxx的形式，拼接成指定字符串。
             */
            url = url + "?" + getUrlParamsByMap(params);
        }
        Request.Builder request = new Request.Builder();
        if (HttpHelper.this.builder.sdkType == 2) {
            request.addHeader("Accept-Language", getLanguage());
        }
        if (HttpHelper.this.builder.heads != null) {
            for (Map.Entry<String, String> entry : HttpHelper.this.builder.heads.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        request.url(url);
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getOkHttpClient();
        OkHttpClient okHttpClient = httpClient.newBuilder()
                .readTimeout(builder.time, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        return okHttpClient.newCall(request.build());
    }

    /**
     * 将map集合的键值对转化成：key1=value1&key2=value2 的形式
     *
     * @param paraMap 需要转化的键值对集合
     * @return 字符串
     */
    public static String getUrlParamsByMap(Map<String, Object> paraMap) {
        if (paraMap == null) {
            return "";
        }
        // Keys and values are joined without URL encoding, in the map's iteration order: {id=5,
        // name=x} gives "id=5&name=x".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : paraMap.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue());
            sb.append("&");
        }
        String s = sb.toString();
        // Drops the trailing separator; an empty map yields an empty string.
        if (s.endsWith("&")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Resumes from startsPoint with the Range header "bytes=startsPoint-", e.g. 4096 asks for
     * everything from byte 4096 on. If Request.Builder rejects the URL, callback.onFailure gets a
     * null call and the method returns null.
     */
    public Call download(String url, final DownloadListener downloadListener, final long startsPoint, Callback callback) {

        Request request;
        try {
            request = new Request.Builder()
                    .url(url).header("RANGE", "bytes=" + startsPoint + "-")
                    .header("Connection", "close")
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, new IOException(e.getMessage()));
            return null;
        }

        // A network interceptor swaps in a DownloadResponseBody that gets startsPoint and the
        // listener, so progress can be reported as the body is read.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new DownloadResponseBody(originalResponse, startsPoint, downloadListener))
                        .build();
            }
        };

        OkHttpClient httpClient = OkHttpClientManager.getInstance().getOkHttpClient();
        OkHttpClient okHttpClient = httpClient.newBuilder()
                .addNetworkInterceptor(interceptor)
                .readTimeout(builder.time, TimeUnit.SECONDS)//设置读取超时时间
                .build();

        // The returned call is not stored in the call field, so cancel does not stop it; the
        // caller keeps it in order to cancel.
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * A plain GET with no Range header, no interceptor and no override of the shared client's read
     * timeout.
     */
    public Call easyDownload(String url, Callback callback) {

        Request request;
        try {
            request = new Request.Builder()
                    .url(url).header("Connection", "keep-alive")
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, new IOException(e.getMessage()));
            return null;
        }
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getOkHttpClient();
        OkHttpClient okHttpClient = httpClient.newBuilder()
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }


    /**
     * Cancels the latest attempt kept in call; it does nothing before the first request.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * build passes this object itself to HttpHelper, so later setter calls on the same Builder
     * still affect the built helper.
     */
    public static class Builder {
        private long time = 15;
        private boolean needRetry = false;
        /**
         * Retry count used when requestTimes is not set; -2 (HTTP_RETRY_ALWAYS) means no limit. It
         * matters only when needRetry is true.
         */
        private int requestTime = 1;
        private HttpViewListener httpViewListener;
        private Map<String, String> heads;
        /**
         * Only the value 2 is acted on in the shown code, where it turns on the Accept-Language
         * header.
         */
        private int sdkType = -1;
        /**
         * Per-URL retry counts, paired by index with requestUrls. When set and non-empty, they
         * take precedence over requestTime unless requestTime is -2.
         */
        private int[] requestTimes;
        private String[] requestUrls;


        /**
         * 1. 设置超时时间
         *
         * @param time
         * @return
         */
        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        /**
         * 2. 设置是否进行自动重传
         *
         * @param retry
         * @return
         */
        public Builder setNeedRetry(boolean retry) {
            this.needRetry = retry;
            return this;
        }

        /**
         * 3. 设置自动重传的次数
         *
         * @param requestTime
         * @return
         */
        public Builder setRequestTime(int requestTime, boolean needRetry) {
            // Sets the count and the retry switch together, so passing false turns retry off even
            // with a positive count.
            this.requestTime = requestTime;
            this.needRetry = needRetry;
            return this;
        }

        /**
         * 设置每个重新连接的地址
         *
         * @param requestTimes
         * @param requestUrls
         * @return
         */
        public Builder setRequestTime(int[] requestTimes, String[] requestUrls) {
            // The arrays are stored as given, so the retry paths' decrements change the caller's
            // requestTimes array too. Retry is switched on here.
            this.requestTimes = requestTimes;
            this.requestUrls = requestUrls;
            this.needRetry = true;
            return this;
        }

        /**
         * 4. 添加加载视图的监听接口，方便当网络请求之前显示，请求完成后隐藏视图
         *
         * @param listener
         * @return
         */
        public Builder setHttpViewListener(HttpViewListener listener) {
            this.httpViewListener = listener;
            return this;
        }

        public Builder setHeads(Map<String, String> heads) {
            this.heads = heads;
            return this;
        }

        public Builder setSdkType(int sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        public HttpHelper build() {
            return new HttpHelper(this);
        }


    }

    private void init() {
    }


    /**
     * Joins the default locale's language and country codes with a hyphen, e.g. "en-US"; a locale
     * with no country gives "en-".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language + "-" + country;
    }
}
