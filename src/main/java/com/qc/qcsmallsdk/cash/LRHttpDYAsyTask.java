/*
 * Sends one HTTP GET off the main thread and hands the body back through an LRHttpCallBack. doGET
 * stores the callback and starts the task on a new cached thread pool. doInBackground appends the
 * sorted, URL-encoded query from createRequestBody, tries the request up to three times and
 * returns the body of the first 200 response or null. onPostExecute or onCancelled then calls the
 * callback once and drops it. Each instance can run only once, as with any AsyncTask.
 */
package com.qc.qcsmallsdk.cash;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class LRHttpDYAsyTask extends AsyncTask<Object, Void, String> {

    private static final String TAG = "task";

    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIME_OUT = 1000 * 15; // 超时时间
    private static final int MAX_RETRY_TIME = 3; // 最多重试三次
    private static final int BUFFER_SIZE = 8 * 1024; // 8k的数据缓冲
    /**
     * Counts attempts, not only retries: the loop stops once this reaches MAX_RETRY_TIME, so at
     * most three requests are sent.
     */
    private int retryCount; // 已经重试过的次数

    private LRHttpCallBack callBack;

    /**
     * 返回 LRHttpDYAsyTask 实例
     *
     * @return task
     */
    public static LRHttpDYAsyTask newInstance() {
        return new LRHttpDYAsyTask();
    }

    /**
     * 提交一个 get 请求
     *
     * @param url      get 请求的目标地址
     * @param paramMap get 需要提交的参数
     * @param hl       结果监听器
     */
    public void doGET(String url, Map<String, Object> paramMap, LRHttpCallBack hl) {
        this.callBack = hl;

        if (paramMap == null) {
            paramMap = new HashMap<String, Object>();
        }
        // The order of the arguments matters: doInBackground reads index 0 as the URL and index 1
        // as the parameter map.
        this.executeOnExecutor(Executors.newCachedThreadPool(), url, paramMap, "GET");
    }

    /**
     * 执行网络请求
     *
     * @param params 是 上传的URL 和 参数 的集合
     * @return 返回的响应内容
     */
    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        HttpURLConnection conn = null;
        // Keeps the last status code across attempts. Example: an IOException, then a 500, then a
        // 200 makes three attempts and returns the body; if a 200's body fails to read, the code
        // is already 200 and the loop ends with null.
        int ResponseCode = 0;
        // 重试
        while (result == null && ResponseCode != HttpURLConnection.HTTP_OK && retryCount < MAX_RETRY_TIME) {

            // 检查线程是否停止
            if (isCancelled()) {
                return null;
            }

            try {
                String targetURL = (String) params[0];
                // params[1] is the parameter Map passed to doGET.
                targetURL += "?" + createRequestBody((Map<String, Object>) params[1]);

                Log.e("tag","get请求参数："+targetURL);
                URL url = new URL(targetURL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                conn.setUseCaches(false);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.connect(); // 发送请求 读取返回数据
                // 获取返回结果
                ResponseCode = conn.getResponseCode();
                Log.e("tag","请求返回code:"+ResponseCode);
                if (ResponseCode == HttpURLConnection.HTTP_OK) {
                    // The whole body is buffered in memory before it is decoded as UTF-8.
                    byte[] data = readStream(conn.getInputStream());
                    result = new String(data, "UTF-8");
                }else {
                    Log.e("tag","请求失败:"+ResponseCode);
                }
            } catch (ProtocolException e) {
                Log.e("tag", "JYMasterAsyTask-ProtocolException");
                result = null;
            } catch (IOException e) {
                Log.e("tag", "JYMasterAsyTask-IOException:" + e.toString());
            } catch (Exception e) {
                Log.e("tag", "JYMasterAsyTask-IOException:" + e.toString());
                result = null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
            }
            // Reached after every attempt, failed ones included, since no catch branch returns.
            retryCount++;
        }
        return result;
    }

    /**
     * 回调结果到监听器中
     *
     * @param result 是上传完成后返回的结果
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // 回调监听器进行通知
        if (callBack != null && !isCancelled()) {
            Log.i("tag", "Execute：" + result);
            // A null result, from three failed attempts or an unread 200, reaches the caller
            // through onCancel, the same method cancellation uses.
            if (result != null) {
                callBack.onResponse(result);
            } else {
                callBack.onCancel();
            }

            // Cleared so the callback fires at most once for this task.
            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callBack != null) {
            Log.e("tag", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * 构建请求参数
     */
    public String createRequestBody(Map<String, Object> params) {
        String body = "";
        try {
            // Keys are sorted so the query order is stable. Example: {b=2, a="x y"} gives
            // "a=x+y&b=2"; every pair gets a trailing '&' that is cut off below, while a single
            // key never gets one.
            Object[] key_arr = params.keySet().toArray();
            Arrays.sort(key_arr); // 排序
            StringBuffer bs = new StringBuffer();
            for (Object key : key_arr) {
                Object value = params.get(key);
                if (TextUtils.isEmpty(String.valueOf(value))) {
                    value ="";
                }
                if (key_arr.length == 1){
                    bs.append(key).append("=").append(encode(String.valueOf(value)));
                }else {
                    bs.append(key).append("=").append(encode(String.valueOf(value))).append("&");
                }
            }
            if (key_arr.length == 1){
                body = bs.toString();
            }else {
                // For an empty map, substring(0, -1) throws and the catch returns the empty body.
                body = bs.toString().substring(0, bs.toString().length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tag", "请求参数异常：" + e.toString());
        }
        return body;
    }

    /**
     * 编码
     */
    public static String encode(String content) {
        String result = "";
        try {
            // Form encoding: a space becomes "+" and "&" becomes "%26"; on an exception the result
            // is the empty string.
            result = URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 流读取
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        // Reads 1 KB at a time until the end of the stream, then closes the input.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        inputStream.close();
        bos.close();
        return data;
    }
}
