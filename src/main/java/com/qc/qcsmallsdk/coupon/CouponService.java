/*
 * Wraps the coupon and menu HTTP endpoints behind one shared instance. Each public method copies
 * caller values from a map and session values from SmallManager and LoginModel.userInfo into a
 * query map, signs it with the app secret, and attaches the login token as an access-token header
 * when one exists. It then sends the request through the builder from BaseModel. The GET endpoints
 * parse the raw body themselves and hand the outcome to CouponResultCallBack on the main thread,
 * while the POST endpoints relay HttpCallBack results directly.
 */
package com.qc.qcsmallsdk.coupon;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.qc.qcbasecompose.network.BaseCallBack;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CouponService extends BaseModel {

    /**
     * Volatile so that a thread seeing a non-null value in the unlocked first check of getInstance
     * also sees a fully constructed object.
     */
    private volatile static CouponService couponService;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check inside it stops two racing threads from each creating one.
     */
    public static CouponService getInstance() {
        if (couponService == null) {
            synchronized (CouponService.class) {
                if (couponService == null) {
                    couponService = new CouponService();
                }
            }
        }
        return couponService;
    }

    /**
     * 请求优惠券
     */
    public void requestCoupon(Map<String, Object> map, CouponResultCallBack couponCallBack) {

        // Fetches one page of available coupons for a category. String.valueOf turns a missing
        // category into the text "null", and page must be stored as an Integer in the map because
        // the cast below unboxes it.
        String category = String.valueOf(map.get("category"));
        int page = (int) map.get("page");

        String junHaiServerId = SmallManager.getInstance().getServerId();
        String channel = SmallManager.getInstance().getJunhaiChannel();
        String appId = SmallManager.getInstance().getAppId();
        String projectId = SmallManager.getInstance().getProjectId();

        // Reads the account directly from LoginModel.userInfo, so this call expects a logged-in
        // user; the null check further down applies only to the token header.
        String userName = LoginModel.userInfo.getUser_account();

        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("page", page);
        // Fixed at 20 items per page; callers choose only the page number.
        queryMap.put("page_size", 20);
        queryMap.put("category", category);
        queryMap.put("project_id", projectId);
        queryMap.put("app_id", appId);
        queryMap.put("server_id", junHaiServerId);
        // ld_id is always sent, as an empty string when no channel is set, so the same key set is
        // covered by the signature either way.
        if (channel != null) {
            queryMap.put("ld_id", channel);
        }else {
            queryMap.put("ld_id", "");
        }
        queryMap.put("username", userName);
        // The sign covers every entry put so far and is then added itself, so any parameter put
        // after this line would go out unsigned; new fields belong above it.
        String sign = HashUtils.getSign(queryMap, SmallManager.getInstance().getSecret());
        queryMap.put("sign", sign);

        Map<String, String> headMap = new HashMap<>();
        // The token header is optional: with no user or an empty token, the request goes out
        // without it.
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            headMap.put("access-token", LoginModel.userInfo.getToken());
        }
        // Only the header names are logged, not the token value.
        Log.d("requestCoupon", "header====" + headMap.keySet());

        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(headMap)
                .setTime(10L).build().doGet(Constant.URL_COUPON, queryMap, new BaseCallBack() {
            // Only logs; the result for the caller is produced in onResponse from the raw body.
            @Override
            public void onSuccess(Object object, int code, String message) {
                Log.d("requestCoupon", "onSuccess===" + message);
            }

            @Override
            public void onError(Object object, int code, String message) {
                // Errors reported by the builder reach the caller as status 0 with the builder's
                // message and no data.
                couponCallBack.result(0, message, null);
                Log.d("requestCoupon", "onError===" + message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the thread that delivered the response, and captured
                // as a final string so the posted Runnable can parse it later.
                final String body = response.body().string();
                // Posting to the main looper makes every couponCallBack.result call from this
                // branch run on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONObject jsonObject = new JSONObject(body);

                            // A missing ret defaults to 0, so only ret == 1 counts as success. For
                            // example, {"ret":1,"content":{...}} yields status 1 with a
                            // CouponBodyContent, while {"ret":0,"msg":"x"} yields status 0 with
                            // message x.
                            int ret = jsonObject.optInt("ret", 0);
                            String msg = jsonObject.optString("msg", "获取优惠券信息失败");

                            if (ret == 1) {

                                SmallLog.showText("CouponService", "requestCoupon success , data : " + jsonObject);

                                JSONObject content = jsonObject.optJSONObject("content");
                                if (content != null) {
                                    // Gson maps the content object onto CouponBodyContent;
                                    // receiveList parses its list into the same class.
                                    CouponBodyContent couponEntity = new Gson().fromJson(content.toString(), CouponBodyContent.class);

                                    SmallLog.showText("CouponService", "couponEntity currentPage=== " + couponEntity.getCurrent_page());

                                    couponCallBack.result(1, "获取数据成功", couponEntity);

                                } else {
                                    SmallLog.showText("CouponService", "content 为空 ");
                                    couponCallBack.result(0, "获取数据失败", null);
                                }

                            } else {
                                couponCallBack.result(0, msg, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any JSON or Gson failure, including a body that is not a JSON
                            // object, ends as status 0 with a parse-error message instead of an
                            // exception on the main thread.
                            couponCallBack.result(0, "数据解析异常", null);
                        }
                    }
                });
            }
        });
    }

    /**
     * 领取优惠券
     */
    public void receiveCoupon(Map<String, Object> map, CouponResultCallBack couponCallBack) {
        // Claims one coupon by id for the current role. coupon_id and category go through
        // String.valueOf, so absent keys become the text "null".
        String category = String.valueOf(map.get("category"));
        String couponId = String.valueOf(map.get("coupon_id"));

        String uid = SmallManager.getInstance().getUid();
        String projectId = SmallManager.getInstance().getProjectId();
        String appId = SmallManager.getInstance().getAppId();
        String channel = SmallManager.getInstance().getJunhaiChannel();
        String roleId = SmallManager.getInstance().getRoleId();
        String roleName = SmallManager.getInstance().getRoleName();
        // Account name and phone come straight from LoginModel.userInfo, so a logged-in user is
        // required.
        String userName = LoginModel.userInfo.getUser_account();
        String phone = LoginModel.userInfo.getPhone();

        String level = SmallManager.getInstance().getRoleLevel();

        String junHaiServerId = SmallManager.getInstance().getServerId();

        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("category", category);
        queryMap.put("coupon_id", couponId);
        queryMap.put("uid", uid);
        queryMap.put("project_id", projectId);
        queryMap.put("app_id", appId);
        if (channel != null) {
            queryMap.put("ld_id", channel);
        }else {
            queryMap.put("ld_id", "");
        }
        queryMap.put("role_id", roleId);
        queryMap.put("role_name", roleName);
        queryMap.put("username", userName);
        // phone and level are replaced by empty strings when absent, so both keys are always
        // present and covered by the sign.
        if (phone != null) {
            queryMap.put("phone", phone);
        }else {
            queryMap.put("phone", "");
        }
        if (level != null) {
            queryMap.put("level", level);
        }else {
            queryMap.put("level", "");
        }
        if (phone != null) {
            queryMap.put("phone", phone);
        }
        queryMap.put("server_id", junHaiServerId);
        // Same signing rule as requestCoupon: everything put above is covered, and the sign itself
        // is not.
        String sign = HashUtils.getSign(queryMap, SmallManager.getInstance().getSecret());
        queryMap.put("sign", sign);


        Map<String, String> headMap = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            headMap.put("access-token", LoginModel.userInfo.getToken());
        }
        Log.d("receiveCoupon", "header====" + headMap.keySet());

        // This POST goes through HttpCallBack, so the builder decides success or failure and this
        // method only relays the result.
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(headMap)
                .setTime(10L).build().doPost(Constant.URL_COUPON_RECEIVE, queryMap, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                // Unlike the GET methods, a null couponCallBack is tolerated here and the outcome
                // is simply dropped.
                if (couponCallBack != null) {
                    couponCallBack.result(1,"领取成功", object);
                }
            }

            @Override
            public void onError(Object object, int code, String message) {
                if (couponCallBack != null) {
                    // On failure, the builder's object is passed on as the result rather than
                    // null.
                    couponCallBack.result(0,message, object);
                }
            }
        });

    }


    /**
     * 获取已领取优惠券列表
     */
    public void receiveList(Map<String, Object> map, CouponResultCallBack couponCallBack) {
        // Lists coupons the user has already claimed, one page of 20 at a time; page must be
        // stored as an Integer in the map.
        String category = String.valueOf(map.get("category"));
        Object canUseValue = map.get("can_use");
        // can_use is converted only when present, so an absent key stays null instead of becoming
        // the text "null".
        String canUse = canUseValue == null ? null : String.valueOf(canUseValue);

        String uid = SmallManager.getInstance().getUid();
        int page = (int) map.get("page");

        String junHaiServerId = SmallManager.getInstance().getServerId();

        String channel = SmallManager.getInstance().getJunhaiChannel();
        String appId = SmallManager.getInstance().getAppId();
        String projectId = SmallManager.getInstance().getProjectId();
        String roleId = SmallManager.getInstance().getRoleId();
        String roleName = SmallManager.getInstance().getRoleName();
        String userName = LoginModel.userInfo.getUser_account();
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("category", category);
        queryMap.put("page", page);
        queryMap.put("page_size", 20);
        queryMap.put("uid", uid);
        queryMap.put("project_id", projectId);
        queryMap.put("app_id", appId);
        if (channel != null) {
            queryMap.put("ld_id", channel);
        }else {
            queryMap.put("ld_id", "");
        }
        queryMap.put("role_id", roleId);
        queryMap.put("role_name", roleName);
        queryMap.put("server_id", junHaiServerId);
        // can_use is sent only when non-empty. For example, a map value of 1 becomes can_use=1,
        // while an empty or absent value leaves the key out of both the query and the signature.
        if (canUse != null && !TextUtils.isEmpty(canUse)) {
            queryMap.put("can_use", canUse);
        }
        if (channel != null) {
            queryMap.put("ld_id", channel);
        }else {
            queryMap.put("ld_id", "");
        }
        queryMap.put("username", userName);
        String sign = HashUtils.getSign(queryMap, SmallManager.getInstance().getSecret());
        queryMap.put("sign", sign);

        Map<String, String> headMap = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            headMap.put("access-token", LoginModel.userInfo.getToken());
        }
        Log.d("requestCoupon", "header====" + headMap.keySet());

        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(headMap)
                .setTime(10L).build().doGet(Constant.URL_RECEIVE_LIST, queryMap, new BaseCallBack() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                Log.d("requestCoupon", "onSuccess===" + message);
            }

            @Override
            public void onError(Object object, int code, String message) {
                couponCallBack.result(0, message, null);
                Log.d("requestCoupon", "onError===" + message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same parsing path as requestCoupon: the body is read here and parsed on the main
                // thread, and ret == 1 with a content object yields a CouponBodyContent.
                final String body = response.body().string();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONObject jsonObject = new JSONObject(body);

                            int ret = jsonObject.optInt("ret", 0);
                            String msg = jsonObject.optString("msg", "获取优惠券信息失败");

                            if (ret == 1) {

                                SmallLog.showText("CouponService", "requestCoupon success , data : " + jsonObject);

                                JSONObject content = jsonObject.optJSONObject("content");
                                if (content != null) {
                                    CouponBodyContent couponEntity = new Gson().fromJson(content.toString(), CouponBodyContent.class);

                                    SmallLog.showText("CouponService", "couponEntity currentPage=== " + couponEntity.getCurrent_page());

                                    couponCallBack.result(1, "获取数据成功", couponEntity);

                                } else {
                                    SmallLog.showText("CouponService", "content 为空 ");
                                    couponCallBack.result(0, "获取数据失败", null);
                                }

                            } else {
                                couponCallBack.result(0, msg, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            couponCallBack.result(0, "数据解析异常", null);
                        }
                    }
                });
            }
        });
    }


    /**
     *  优惠后金额计算
     */
    public void couponDealMoney(Map<String, Object> map, CouponResultCallBack couponCallBack) {

        // Asks the server for the amount left after a coupon is applied. money is sent as text, so
        // an Integer 100 gives "100" while a Double 100.0 gives "100.0", and the two produce
        // different signatures.
        String money = String.valueOf(map.get("money"));
        String couponId = String.valueOf(map.get("coupon_id"));
        String appId = SmallManager.getInstance().getAppId();

        // Only app_id, money and coupon_id are sent and signed; no user or role fields are
        // included, although the token header still is.
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("app_id", appId);
        queryMap.put("money", money);
        queryMap.put("coupon_id", couponId);
        String sign = HashUtils.getSign(queryMap, SmallManager.getInstance().getSecret());
        queryMap.put("sign", sign);


        Map<String, String> headMap = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            headMap.put("access-token", LoginModel.userInfo.getToken());
        }
        Log.d("receiveCoupon", "header====" + headMap.keySet());

        // HttpCallBack is typed with CouponDealMoneyEntity, so whatever object the builder hands
        // to onSuccess or onError goes straight to the callback with status 1 or 0.
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(headMap)
                .setTime(10L).build().doPost(Constant.URL_COUPON_DEAL_MONEY, queryMap, new HttpCallBack<CouponDealMoneyEntity>() {
            @Override
            public void onSuccess(CouponDealMoneyEntity object, int code, String message) {
                if (couponCallBack != null) {
                    couponCallBack.result(1,"计算成功", object);
                }
            }

            @Override
            public void onError(CouponDealMoneyEntity object, int code, String message) {
                if (couponCallBack != null) {
                    couponCallBack.result(0,message, object);
                }
            }
        });

    }




    /**
     *  获取导航菜单
     */
    public void requestMenu( CouponResultCallBack couponCallBack) {

        // Fetches which menu entries to show. Unlike the other requests, no sign parameter is
        // computed; only project_id and app_id are sent.
        String projectId = SmallManager.getInstance().getProjectId();
        String appId = SmallManager.getInstance().getAppId();

        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("project_id", projectId);
        queryMap.put("app_id", appId);

        Map<String, String> headMap = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            headMap.put("access-token", LoginModel.userInfo.getToken());
        }
        Log.d("requestMenu", "header====" + headMap.keySet());

        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(headMap)
                .setTime(10L).build().doGet(Constant.URL_MENU, queryMap, new BaseCallBack() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                Log.d("requestMenu", "onSuccess===" + message);
            }

            @Override
            public void onError(Object object, int code, String message) {
                couponCallBack.result(0, message, null);
                Log.d("requestMenu", "onError===" + message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONObject jsonObject = new JSONObject(body);

                            int ret = jsonObject.optInt("ret", 0);
                            String msg = jsonObject.optString("msg", "请求失败");

                            // ret == 1 with a content object yields a MenuEntity; every other
                            // outcome is status 0 with null, so callers must handle a null menu.
                            if (ret == 1) {

                                SmallLog.showText("CouponService", "requestMenu success , data : " + jsonObject);

                                JSONObject content = jsonObject.optJSONObject("content");
                                if (content != null) {
                                    // Gson sets coupon, user and privacy from matching content
                                    // keys, and any key that is absent leaves its flag false.
                                    MenuEntity menuEntity = new Gson().fromJson(content.toString(), MenuEntity.class);
                                    couponCallBack.result(1, "获取数据成功", menuEntity);
                                } else {
                                    SmallLog.showText("requestMenu", "content 为空 ");
                                    couponCallBack.result(0, "获取数据失败", null);
                                }

                            } else {
                                couponCallBack.result(0, msg, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            couponCallBack.result(0, "数据解析异常", null);
                        }
                    }
                });
            }
        });

    }


    /**
     * Shared result contract: statusCode 1 means success and 0 means failure. result holds a
     * CouponBodyContent, a MenuEntity, the object from HttpCallBack, or null, so callers cast it
     * according to which method they called.
     */
    public interface CouponResultCallBack {

        void result(int statusCode, String message, Object result);

    }


}
