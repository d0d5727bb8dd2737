/*
 * Fetches a user's coupon allowance from the server with a signed GET request and keeps the parsed
 * result in one static CouponInfo that other code reads back through getCouponInfo. showCoupon
 * builds the parameter map, signs it with getSign (which uses getMD5), turns it into a URL with
 * buildGetUrlWithParams, and parses the reply on the async callback once isValidJson accepts it.
 * When the server allows display, a CouponMsgDialog may be shown for the "login" or "pay" trigger.
 * The caller's CouponCallBack receives the CouponInfo either right away or after the user clicks
 * in the dialog.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.draletec.OaidHttpAsyTask;
import com.draletec.OaidHttpCallBack;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.buy.entity.CouponInfo;
import com.qc.qcsmallsdk.coupon.CouponCallBack;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.widget.CouponMsgDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponUtils {

    /**
     * Shared state across calls: replaced by a new object on every response whose ret is 1, read
     * by getCouponInfo, and overwritable by setCouponInfo.
     */
    private static CouponInfo couponInfo;

    /**
     * 展示代金券
     *
     * @param activity 上下文对象
     * @param u        用户标识
     * @param type     触发点，login 或 pay 时弹出代金券对话框
     * @param callBack 选择回调，用来获取选择结果
     */
    public static void showCoupon(Activity activity, String u, String type, CouponCallBack callBack) {
        HashMap<String, Object> paramsList = new HashMap<String, Object>();
        paramsList.put("app_id", SmallManager.getInstance().getAppId());
        paramsList.put("u", u);
        paramsList.put("ld", SmallManager.getInstance().getJunhaiChannel());
        // The signature is computed before "sign" is put into the map, so it covers only app_id, u
        // and ld.
        paramsList.put("sign", getSign(paramsList, SmallManager.getInstance().getSecret()));
        OaidHttpAsyTask.newInstance().doGET(buildGetUrlWithParams(Constant.URL_GET_COUPON, paramsList), null, new OaidHttpCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("tag", "代金券返回:" + result);
                // A body that is neither a JSON object nor a JSON array only produces a toast with
                // the raw text; the callback is not called and couponInfo keeps its old value.
                if (!isValidJson(result)) {
                    Toast.makeText(activity, "服务端返回数据格式有误！：" + result, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject resJson = new JSONObject(result);
                    // Any ret other than 1 ends silently: no callback, and the previous couponInfo
                    // stays in place.
                    if (resJson.getInt("ret") == 1) {
                        couponInfo = new CouponInfo();
                        JSONObject content = resJson.getJSONObject("content");
                        // Tells the final callback step whether the dialog click will deliver the
                        // result instead. Only the pay branch sets it.
                        boolean dialogShown = false;
                        if (content.getInt("is_show") == 1) {
                            //可以展示代金券
                            couponInfo.setShow(true);
                            couponInfo.setTotalAmount(content.getInt("r_limit"));//单次最多抵扣金额
                            couponInfo.setUsedAmount(content.getInt("u_limit"));//累计抵扣
                            couponInfo.setRemainAmount(content.getInt("c_limit"));//当前可抵扣
                            //open coupon dialog
                            if (type.equals("login") || type.equals("pay")) {
                                CouponMsgDialog msgDialog = new CouponMsgDialog(activity, type);
                                msgDialog.setClickCallBack(new ICallBack() {
                                    @Override
                                    public void result(int code, JSONObject jsonObject) {
                                        // Code 1 from the dialog means decline and code 2 means
                                        // use. Any other code leaves useCoupon as it was but still
                                        // calls the callback.
                                        if (code == 1) {
                                            couponInfo.setUseCoupon(false);
                                        } else if (code == 2) {
                                            couponInfo.setUseCoupon(true);
                                        }
                                        if (callBack != null) {
                                            callBack.callback(couponInfo);
                                        }
                                    }
                                });
                                if (type.equals("login")) {
                                    // 登录时只在首次弹出
                                    if (!(boolean) SharedPreferenceUtil.getPreference(activity, "first_pop_coupon", false)) {
                                        SharedPreferenceUtil.savePreference(activity, "first_pop_coupon", true);
                                        msgDialog.show();
                                    }
                                } else if (type.equals("pay")) {
                                    msgDialog.show();
                                    dialogShown = true;
                                }
                            }
                        } else {
                            //is_show=0 不可展示
                            couponInfo.setShow(false);
                        }
                        // Covers is_show 0, a type other than login or pay, and the login path,
                        // where the callback gets couponInfo immediately.
                        if (callBack != null && !dialogShown) {
                            callBack.callback(couponInfo);
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or a wrong value type ends up here. couponInfo may already
                    // hold a new, partly filled object, and the callback is not called.
                    Log.e("tag", "代金券解析失败", e);
                }
            }

            // Cancellation is ignored, so the callback never fires in that case.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 拼装url
     *
     * @param url    完整的基础url
     * @param params 参数列表
     * @return 带有参数的完整url
     */
    public static String buildGetUrlWithParams(String url, Map<String, Object> params) {
        // With a null or empty URL, or no parameters, the URL is returned unchanged; a null URL
        // stays null.
        if (url == null || url.isEmpty() || params == null || params.isEmpty()) {
            return url;
        }

        StringBuilder urlBuilder = new StringBuilder(url);
        boolean firstParam = true;

        if (!url.contains("?")) {
            urlBuilder.append("?");
        }

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!firstParam) {
                urlBuilder.append("&");
            }
            firstParam = false;

            // Keys and values are appended exactly as given, in HashMap iteration order, and each
            // value is cast to String. Order does not matter for the signature, because getSign
            // sorts on its own.
            String encodedKey = entry.getKey();
            String encodedValue = (String) entry.getValue();

            urlBuilder.append(encodedKey).append("=").append(encodedValue);
        }

        return urlBuilder.toString();
    }

    public static String getSign(Map<String, Object> paramsList, String secrect) {
        String sign = "";
        // TreeSet orders the keys naturally so the signature does not depend on map order. For
        // example, {u:"7", app_id:"3"} becomes "app_id^3u^7", with no separator between pairs. A
        // null value is concatenated as the text "null".
        Iterator it = (new TreeSet(paramsList.keySet())).iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            sign = sign + key + "^" + paramsList.get(key);
        }

        SmallLog.show("BaseModel", "the sign is " + sign);
        // The trimmed key/value string and the trimmed secret are joined directly and hashed, so
        // the secret must be non-null.
        sign = getMD5(sign.trim() + secrect.trim());
        return sign;
    }

    public static String getMD5(String str) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII values hash according to
            // that encoding.
            byte[] digest = md.digest(str.getBytes());
            // Signum 1 forces a non-negative value. toString(16) drops leading zero digits, so a
            // digest starting with byte 0x0a gives 31 hex chars, and the loop pads it back to 32,
            // lower-case.
            BigInteger bi = new BigInteger(1, digest);
            StringBuilder sb = new StringBuilder(bi.toString(16));
            while (sb.length() < 32) {
                sb.insert(0, "0");
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked, so callers do not have to handle a missing MD5 provider.
            throw new RuntimeException(e);
        }
    }

    public static CouponInfo getCouponInfo() {
        // Returns null until a response with ret 1 arrives or setCouponInfo is called.
        if (couponInfo != null) {
            return couponInfo;
        } else {
            return null;
        }
    }

    public static void setCouponInfo(CouponInfo cinfo) {
        couponInfo = cinfo;
    }

    /**
     * 判断是否是标准json格式
     *
     * @param jsonStr json字符串
     * @return 布尔值
     */
    public static boolean isValidJson(String jsonStr) {
        // Text is valid if it parses as a JSON object or, failing that, as a JSON array. A bare
        // string or number is rejected.
        try {
            new JSONObject(jsonStr);
        } catch (JSONException e) {
            try {
                new JSONArray(jsonStr);
            } catch (JSONException e2) {
                return false;
            }
        }
        return true;
    }
}
