/*
 * Runs one HTTP request off the main thread with Android's AsyncTask and hands the UTF-8 response
 * body to an OaidHttpCallBack. doPost or doGET stores the callback and calls execute.
 * doInBackground picks POST when given two arguments (URL and map) and GET when given three, and
 * makes up to three attempts until a 200 response arrives. onPostExecute then calls onResponse
 * with the body, or onCancel when every attempt failed, while onCancelled reports a cancelled
 * task. Either path clears callBack so it fires once. An AsyncTask can execute only once, so each
 * request needs a fresh instance from newInstance.
 */
package com.draletec;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class OaidHttpAsyTask extends AsyncTask<Object, Void, String> {

    /**
     * Applied separately as the connect timeout and the read timeout, in milliseconds, on each
     * attempt.
     */
    private static final int TIME_OUT=10000;  //超时时间
    /**
     * Counts attempts rather than extra retries: the loop stops when retryCount reaches 3, so at
     * most three requests are made.
     */
    private static final int MAX_RETRY_TIME=3;  //最大重试次数
    private Context mContext;
    /**
     * Counts the attempts made by doInBackground; it starts at 0 because an instance is executed
     * once.
     */
    private int retryCount;   //请求次数
    private OaidHttpCallBack callBack;



    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order and without
     * URL-encoding. For example, {a=1, b=x} in a HashMap gives a=1&b=x or b=x&a=1, a null value is
     * written as the text null, and an empty map gives an empty string.
     */
    private static String prepareParam(Map<String, Object> paramMap) {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            for (String key : paramMap.keySet()) {
                Object value = paramMap.get(key);
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            return sb.toString();
        }
    }

    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns -1, then closes
     * the input. An exception from read propagates to doInBackground, which counts it as a failed
     * attempt.
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while( (len=inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        inStream.close();
        outStream.close();
        return data;
    }

    /**
     * Each call gives a new task, which is needed because an AsyncTask cannot be executed twice.
     */
    public static OaidHttpAsyTask newInstance() {
        return new OaidHttpAsyTask();
    }



    /**
     * POST 提交方式
     * @param url
     * @param paramMap
     * @param callBack
     */
    public void doPost(Context mContext, final String url, Map<String, Object> paramMap, OaidHttpCallBack callBack) {
        // The callback must be set before execute, since onPostExecute reads callBack on the main
        // thread after the background work ends.
        this.callBack = callBack;
        this.mContext=mContext;
        if (paramMap == null) {
            paramMap = new HashMap();
        }
        Log.e("tag", "请求URL:" + url);
        // Passing two arguments makes params.length 2, which doInBackground treats as POST.
        this.execute(url, paramMap);
    }

    /**
     * get提交方式
     * @param url
     * @param paramMap
     * @param callBack
     */
    public void doGET( String url, Map<String, Object> paramMap, OaidHttpCallBack callBack) {
        this.callBack = callBack;
        if (paramMap == null) {
            paramMap = new HashMap();
        }
        // The third argument only raises params.length to 3 to select the GET branch; the map is
        // passed along but is encoded only on the POST path.
        this.execute(url, paramMap,"GET");
    }





    @Override
    protected String doInBackground(Object... params) {
        String res = null;
        // Ends on the first non-null body or after three attempts. Every failure leaves res null,
        // so the next pass retries at once with no delay between attempts.
        while( res == null && retryCount < MAX_RETRY_TIME){ //失败继续,直到最大的重试次数
            // Checked before every attempt so that a cancel stops further retries; the null result
            // is then not delivered, because onCancelled runs instead of onPostExecute.
            if(isCancelled()){
                res = null;
                break;
            }
            HttpURLConnection conn = null;
            try {
                URL localURL = new URL((String)params[0]); //获取URL
                conn = (HttpURLConnection)localURL.openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                // A length of 2 (from doPost) selects POST, and 3 (from doGET) selects GET.
                if(params.length<=2){
                    //post请求
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();
                    // The body is the form string from prepareParam, written as UTF-8 bytes after
                    // connect.
                    String json = prepareParam((Map)params[1]);
                    Log.e("tag", "请求参数：" + json);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    out.close();
                }else{
                    //get请求
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();
                }
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // leaves res null and triggers another attempt.
                if (conn.getResponseCode() == 200) {
                    byte[] data = readStream(conn.getInputStream());
                    res = new String(data, StandardCharsets.UTF_8);
                    Log.e("tag", "Post请求方式成功，返回数据如下：" + res);
                } else {
                    Log.e("tag", "Post方式请求失败:" + conn.getResponseCode());
                    res = null;
                }
            } catch (ProtocolException ex) {
                Log.e("tag", "LrHttpAsyTask-ProtocolException");
                res = null;
            } catch (IOException ex) {
                Log.e("tag", "LrHttpAsyTask-IOException");
                res = null;
            } catch (Exception ex) {
                Log.e("tag", "LrHttpAsyTask-Exception" + ex.toString());
                res = null;
            } finally {
                // Runs after success and failure alike, so each attempt releases its connection
                // before the next one opens.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Incremented after every attempt, successful or not. For example, failures on
            // attempts 1 and 2 and success on attempt 3 leave retryCount at 3 and return the body.
            retryCount++;
        }
        return res;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if(TextUtils.isEmpty(s)){
                Log.e("tag", s);
            }
        }catch (Exception ignore){

        }
        // Skipped once the task is cancelled, because onCancelled reports that case.
        if(callBack!=null && !isCancelled()){
            // A null s means all attempts failed, and that is reported through onCancel rather
            // than through a separate error callback.
            if(s!=null){
                callBack.onResponse(s);
            }else{
                callBack.onCancel();
            }
            // Cleared so the same callback cannot fire a second time from onCancelled.
            callBack=null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.e("tag", "onCancelled的callBack不为空");
        // callBack is already null if onPostExecute delivered a result, so onCancel fires at most
        // once per task.
        if(callBack!=null){
            Log.e("tag", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack=null;
        }
    }

}
