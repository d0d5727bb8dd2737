/*
 * Turns a raw 2xx response into typed onSuccess or onError calls on the main thread. onResponse
 * reads the body as text, parses it as a JSON object and pulls out ret and msg. It then converts
 * content into T through parseContent, whose target type getDataType finds by walking up the
 * subclass chain to the HttpCallBack type argument. Every outcome, including read and parse
 * failures, is handed to postSuccess or postError rather than called on the thread that runs
 * onResponse.
 */
package com.qc.qcbasecompose.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 解析服务端统一格式 {"ret":1,"msg":"...","content":{...}} 的回调，content 用 Gson 转成 T
 * （T 取自匿名子类声明的泛型参数）。
 * <p>
 * ret == 1 goes to onSuccess(content, 1, msg). Any other ret goes to onError(content, ret, msg),
 * with the content still parsed when possible. Transport and HTTP-status errors reach onError
 * from HttpHelper with a null data. A body that is not this JSON gives onError(null, -1, ...).
 * Both methods run on the main thread.
 */
public abstract class HttpCallBack<T> extends BaseCallBack<T> {

    public static final int RET_SUCCESS = 1;
    public static final int ERROR_PARSE = -1;
    private static final String PARSE_ERROR_MSG = "解析数据异常";

    private static final Gson GSON = new Gson();

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body;
        try {
            // string() reads the whole body and closes it, so the body can be read only this once.
            body = response.body().string();
        } catch (Exception e) {
            NetworkLog.v("HttpCallBack", "read body error: " + e.getMessage());
            postError(null, ERROR_PARSE, PARSE_ERROR_MSG);
            return;
        }

        JsonObject root;
        try {
            root = JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception e) {
            NetworkLog.v("HttpCallBack", "not a json object: " + e.getMessage());
            postError(null, ERROR_PARSE, PARSE_ERROR_MSG);
            return;
        }

        // A missing or non-primitive ret stays 0 and so ends in onError(data, 0, msg). A primitive
        // that is not a number, such as "ok", throws and is reported as a parse error.
        int ret = 0;
        String msg = "";
        try {
            JsonElement retElement = root.get("ret");
            if (retElement != null && retElement.isJsonPrimitive()) {
                ret = retElement.getAsInt();
            }
            JsonElement msgElement = root.get("msg");
            if (msgElement != null && msgElement.isJsonPrimitive()) {
                msg = msgElement.getAsString();
            }
        } catch (Exception e) {
            NetworkLog.v("HttpCallBack", "ret/msg error: " + e.getMessage());
            postError(null, ERROR_PARSE, PARSE_ERROR_MSG);
            return;
        }

        NetworkLog.v("HttpCallBack", "response ret: " + ret);

        T data = null;
        boolean parsed = true;
        JsonElement content = root.get("content");
        // A missing or JSON-null content leaves data null and still counts as parsed.
        if (content != null && !content.isJsonNull()) {
            try {
                data = parseContent(content);
            } catch (Exception e) {
                NetworkLog.v("HttpCallBack", "content parse error: " + e.getMessage());
                parsed = false;
            }
        }

        // On success, content that failed to convert becomes a parse error with null data. On any
        // other ret, a conversion failure is only logged and data stays null.
        if (ret == RET_SUCCESS) {
            if (parsed) {
                postSuccess(data, ret, msg);
            } else {
                postError(null, ERROR_PARSE, PARSE_ERROR_MSG);
            }
        } else {
            postError(data, ret, msg);
        }
    }

    @SuppressWarnings("unchecked")
    private T parseContent(JsonElement content) {
        Type type = getDataType();
        // Example: content 5 gives "5", and content {"id":1} gives the text {"id":1} unchanged.
        if (type == String.class) {
            // a String target takes a primitive as its text and anything else as raw JSON text
            if (content.isJsonPrimitive()) {
                return (T) content.getAsString();
            }
            return (T) content.toString();
        }
        return GSON.fromJson(content, type);
    }

    /**
     * The type argument given to HttpCallBack by the (anonymous) subclass; Object when none can
     * be found.
     */
    private Type getDataType() {
        Class<?> clazz = getClass();
        // Example: for new HttpCallBack<List<User>>() {...}, the anonymous class's generic
        // superclass is HttpCallBack<List<User>>, so List<User> is returned; a deeper subclass is
        // found after more steps up.
        while (clazz != null && clazz != Object.class) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == HttpCallBack.class) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                // Anything else, such as a type variable passed through by a generic subclass, has
                // no concrete type and falls back to Object.
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
                return Object.class;
            }
            clazz = clazz.getSuperclass();
        }
        return Object.class;
    }

    private void postSuccess(final T data, final int ret, final String msg) {
        // Builds a new main-looper Handler for each post; the final parameters are captured by the
        // Runnable.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess(data, ret, msg);
            }
        });
    }

    private void postError(final T data, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onError(data, code, msg);
            }
        });
    }

    @Override
    public abstract void onSuccess(T data, int ret, String msg);

    @Override
    public void onError(T data, int code, String msg) {
        NetworkLog.v("HttpCallBack", "onError code: " + code + " msg: " + msg);
    }
}
