/*
 * Fetches the SDK's remote configuration and caches it in a static field for the rest of the app.
 * getSDKConfig posts the app id from the manifest meta-data to the config endpoint, then returns
 * without waiting. When the response arrives, it is parsed into a new SDKConfigInfo, and that
 * object is published only after every required field has been read. getSdkConfigData returns the
 * cache, so callers see null until the first good response and must call getSDKConfig before
 * relying on it.
 */
package com.qc.qcloginsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qc.qcsmallsdk.sdk.SDKConfigInfo;
import com.qc.qcsmallsdk.small.Constant;
import com.draletec.OaidHttpAsyTask;
import com.draletec.OaidHttpCallBack;
import com.qc.qcsmallsdk.utils.SysTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 数据缓存类
 */
public class DataUtils {

    /**
     * Holds the parsed config. It stays null until a response with ret == 1 arrives, and each such
     * response that parses in full replaces it with a new object.
     */
    private static SDKConfigInfo sdkConfigInfo;

    private static Context mContext;

    /**
     * Returns at once; the config is filled in later, when the POST callback runs. The toasts
     * shown from that callback use the same context.
     */
    public static void getSDKConfig(Context context) {
        mContext = context;

        Map<String, Object> data = new HashMap<>();
        // The app id comes from the manifest meta-data key QC_SMALL_APP_ID.
        data.put("app_id", SysTools.getMetaData(context, "QC_SMALL_APP_ID"));
        OaidHttpAsyTask.newInstance().doPost(context, Constant.URL_GET_CONFIG_DATA,
                data, new OaidHttpCallBack() {
                    @Override
                    public void onResponse(String json) {
                        Log.e("tag", "sdk配置返回：" + json);
                        // An empty or null body skips parsing and shows a fixed short toast
                        // instead.
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // getInt throws when "ret" is absent, so such a body goes to the
                                // catch below like any other malformed JSON.
                                int code = jsonObject.getInt("ret");
                                if (code == 1) {
                                    JSONObject content = jsonObject.getJSONObject("content");
                                    // A fresh local object collects the values and hides the
                                    // static field of the same name. Only the class-qualified
                                    // assignment further down publishes it.
                                    SDKConfigInfo sdkConfigInfo = new SDKConfigInfo();
                                    // Every key under "compact" and "login_switch", plus
                                    // "is_taptap_float" and "usual_problem_url", must be present;
                                    // a missing one throws JSONException and the earlier config
                                    // stays.
                                    sdkConfigInfo.setPrivacyUrl(
                                            content.getJSONObject("compact").getString("privacy_url"));
                                    sdkConfigInfo.setServeUrl(
                                            content.getJSONObject("compact").getString("serve_url"));
                                    sdkConfigInfo.setChildUrl(
                                            content.getJSONObject("compact").getString("child_url"));
                                    sdkConfigInfo.setAccountLogin(
                                            content.getJSONObject("login_switch").getBoolean("is_login_username"));
                                    sdkConfigInfo.setMobileCodeLogin(
                                            content.getJSONObject("login_switch").getBoolean("is_login_mobile_code"));
                                    sdkConfigInfo.setMobileQuickLogin(
                                            content.getJSONObject("login_switch").getBoolean("is_login_mobile_quick"));
                                    sdkConfigInfo.setQuickRegister(
                                            content.getJSONObject("login_switch").getBoolean("is_login_quick"));
                                    sdkConfigInfo.setTaptapLogin(
                                            content.getJSONObject("login_switch").getBoolean("is_login_taptap"));
                                    sdkConfigInfo.setOnlyTaptapLogin(
                                            content.getJSONObject("login_switch").getBoolean("is_login_taptap_only"));
                                    sdkConfigInfo.setTaptapFloatView(content.getBoolean("is_taptap_float"));
                                    sdkConfigInfo.setProblemUrl(content.getString("usual_problem_url"));
                                    // The four keys from here on are optional. When one is absent,
                                    // its setter is not called and SDKConfigInfo keeps its own
                                    // value for that field.
                                    if (content.has("sq_comm_url")) {
                                        sdkConfigInfo.setCommunityUrl(content.getString("sq_comm_url"));
                                    }
                                    if (content.has("sq_tap_url")) {
                                        sdkConfigInfo.setSQTaptapUrl(content.getString("sq_tap_url"));
                                    }
                                    if (content.has("web_ques_url")) {
                                        sdkConfigInfo.setWebQuestionUrl(content.getString("web_ques_url"));
                                    }
                                    if (content.has("login_flag")) {
                                        sdkConfigInfo.setPreLogin(content.getInt("login_flag"));
                                    }
                                    // Assigning last means only a fully filled object is ever
                                    // stored in the cache.
                                    DataUtils.sdkConfigInfo = sdkConfigInfo;
                                } else {
                                    // Any ret other than 1 shows the server's "msg" text. If "msg"
                                    // is missing, getString throws and the catch below handles it
                                    // instead.
                                    ToastUtils.show(context, jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // A malformed body is only printed; it is not shown to the user.
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "配置信息返回有误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A cancelled request changes nothing: the previous config, or null, stays
                    // cached.
                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * Returns the last config that was fully parsed from a ret == 1 response, or null before one
     * exists; both branches just return the field.
     */
    public static SDKConfigInfo getSdkConfigData() {
        if (sdkConfigInfo != null) {
            return sdkConfigInfo;
        } else {
            return null;
        }
    }

}
