/*
 * Builds signed POST requests for the SDK's account flows and hands each outcome to a callback
 * supplied by the caller. The flows are phone, account, token, union and one-key login,
 * registration, real-name verification, online reporting, verification codes, phone binding,
 * account lookup, password reset and account cancellation. Each method reads identifiers from the
 * SmallManager singleton and ends the call synchronously when a required one is empty. Otherwise
 * it fills a parameter map, appends a sign computed over that map with the SDK secret, and posts
 * it through the builder from BaseModel. HttpCallBack results become code 1 on success and 0 on
 * failure, with 401 passed through by some calls; the static userInfo supplies access-token
 * headers for the calls made after login.
 */
package com.qc.qcsmallsdk.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.draletec.MiitHelper;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.network.NetworkLog;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.Md5Utils;
import com.qc.qcsmallsdk.res.UIManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseModel for getHttpBuilder and getHttpErrorMsg; instances hold no fields of their own,
 * so the only shared state is the two static fields.
 */
public class LoginModel extends BaseModel {

    /**
     * Current user, shared by every instance. realName, online, bindPhone, unbindPhone, resetPwd
     * and cancelAccount copy its token into an access-token header, realName also sends its auth
     * code, and channelUnionLogin reads its phone. This class never assigns it. Each header read
     * first checks that it is non-null, so with no user those requests go out without the header.
     */
    public static UserInfo userInfo;

    /**
     * Code is 1 on success and 0 on failure. quickLogin, unionLogin, channelUnionLogin, realName
     * and online report 401 instead of 0 when the server returns that code. userInfo is null when
     * the call is rejected before any request is made.
     */
    public interface LoginCallBack {
        void result(int code, String msg, UserInfo userInfo);
    }
    /**
     * Used by getCode and its result carries only a 1/0 code and a message, because the response
     * body is discarded.
     */
    public interface GetCodeCallBack {
        void result(int code, String msg);
    }
    /**
     * Used by bindPhone and unbindPhone with the same 1/0 convention; userInfo is null on the
     * early appId rejection.
     */
    public interface BindPhoneCallback {
        void result(int code, String msg, UserInfo userInfo);
    }

    /**
     * Used by getAccount; accountInfo is whatever the response parsed into, on failure as well as
     * on success.
     */
    public interface GetAccountCallBack {
        void result(int code, String msg, AccountInfo accountInfo);
    }

    /**
     * Used by resetPwd; data is the response body parsed as a String.
     */
    public interface ResetPwdCallback {
        void result(int code, String msg, String data);
    }
    /**
     * Used by cancelAccount; no payload, only the 1/0 code and the message.
     */
    public interface CancelAccountCallBack {
        void result(int code, String msg);
    }





    //手机号登录
    public void loginByPhone(String phone, String code, final LoginCallBack loginCallBack){
        // The three required identifiers are checked in order: uid, then appId, then channel. The
        // first empty one ends the call with code 0 and a localized tip, and no request is sent.
        // For example, with uid set but appId empty, the caller gets tips_cannot_get_appid. The
        // callback is invoked directly on the calling thread here.
        String uid = SmallManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String ld = SmallManager.getInstance().getJunhaiChannel();
        if(TextUtils.isEmpty(ld)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        // phone and code are sent exactly as passed, with no emptiness check. The fields after
        // them describe the device and app build and are repeated, field for field, in the other
        // login-style methods.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("phone",phone);
        params.put("code",code);
        params.put("uid",uid);
        params.put("app_id",appId);
        params.put("os", DeviceInfoManager.getInstance().getOS());

        // Device identifiers come from the DeviceInfoManager singleton and are sent as that
        // singleton returns them.
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id",DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());

        params.put("ld", ld);
        // time is the current Unix time as a string, so each request's map, and the sign computed
        // from it, carries the moment it was built.
        params.put("time", TimeUtil.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        // sgVerision is read as a public field on SmallManager, not through a getter like its
        // neighbours.
        params.put("sa_gr", SmallManager.getInstance().sgVerision);
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("art", DeviceInfoManager.getDeviceRtv());
        params.put("and_id",DeviceInfoManager.getInstance().getAndroidID());
        // oaid is added only when getSdkType() is not 2. Type 1 includes it, while type 2 leaves
        // the key out entirely. Because the sign is computed afterwards, it covers whichever set
        // of keys was built.
        if (SmallManager.getInstance().getSdkType() != 2) {
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }

        // sign has to be the last entry. getSign receives the map as it stands at this point, so
        // any field put after this line would not be part of what was signed.
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));



        // The result reaches the caller only through the HttpCallBack below, never as a return
        // value. The callback is typed to UserInfo, so the response body is parsed into that
        // class.
        getHttpBuilder().setRequestTime(2, false).setTime(10).build().doPost(Constant.URL_LOGIN_PHONE, params, new HttpCallBack<UserInfo>() {
            // Success becomes code 1 with the server message and the parsed user.
            @Override
            public void onSuccess(UserInfo data, int succcess, String msg) {
                if(null!=loginCallBack) loginCallBack.result(1, msg, data);
            }
            // super.onError runs first, so BaseModel's own error handling happens before the
            // caller is told. The caller then gets code 0 and the text getHttpErrorMsg builds from
            // the error code and server message.
            @Override
            public void onError(UserInfo data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                if(null!= loginCallBack) loginCallBack.result(0, getHttpErrorMsg( err_code, msg), data);
            }

        });


    }


    //注册
    public void RegisterByPhone(String phone, String code,String pwd, final LoginCallBack loginCallBack){
        // Same uid, appId and channel checks as loginByPhone; each failure reports code 0 before
        // anything is sent.
        String uid = SmallManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String ld = SmallManager.getInstance().getJunhaiChannel();
        if(TextUtils.isEmpty(ld)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String,Object> params = new HashMap<String,Object>();
        params.put("phone",phone);
        // The password is never sent as typed. Here it is hashed with Md5Utils.encode, while
        // loginByAccount, regist and resetPwd use HashUtils.md5.
        params.put("pwd", Md5Utils.encode(pwd));
        params.put("code",code);
        params.put("uid",uid);
        params.put("app_id",appId);
        params.put("os", DeviceInfoManager.getInstance().getOS());

        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id",DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());

        params.put("ld", ld);
        params.put("time", TimeUtil.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("sa_gr", SmallManager.getInstance().sgVerision);
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("art", DeviceInfoManager.getDeviceRtv());
        params.put("and_id",DeviceInfoManager.getInstance().getAndroidID());
        //oaid
        if (SmallManager.getInstance().getSdkType() != 2) {
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }
        // Signed after every other field, including the optional oaid, so the sign covers the
        // whole request.
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));



        // Posts to the phone-registration endpoint with the same builder settings as loginByPhone.
        // The body is parsed into UserInfo, so a successful registration hands the caller a user
        // just as a login does.
        getHttpBuilder().setRequestTime(2, false).setTime(10).build().doPost(Constant.URL_PHONE_REGISTER, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int succcess, String msg) {
                if(null!=loginCallBack) loginCallBack.result(1, msg, data);
            }
            // Failure yields code 0 with the mapped message; this method gives 401 no separate
            // code.
            @Override
            public void onError(UserInfo data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                if(null!= loginCallBack) loginCallBack.result(0, getHttpErrorMsg( err_code, msg), data);
            }

        });


    }


    //账号登录
    public void loginByAccount(String username, String pwd, final LoginCallBack loginCallBack){

        // Account login runs the same three precondition checks as the phone methods.
        String uid = SmallManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String ld = SmallManager.getInstance().getJunhaiChannel();
        if(TextUtils.isEmpty(ld)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String,Object> params = new HashMap<>();
        params.put("username",username);
        // pwd is replaced by its HashUtils.md5 digest before it enters the map, so the sign is
        // computed over the digest and not the plain text.
        params.put("pwd", HashUtils.md5(pwd));

        params.put("uid",uid);
        params.put("app_id",appId);
        params.put("os", DeviceInfoManager.getInstance().getOS());

        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id",DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());

        params.put("ld", ld);
        params.put("time", TimeUtil.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("sa_gr", SmallManager.getInstance().sgVerision);
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("art", DeviceInfoManager.getDeviceRtv());
        params.put("and_id",DeviceInfoManager.getInstance().getAndroidID());
        //oaid
        if (SmallManager.getInstance().getSdkType() != 2) {
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }

        // Any field added below this line would fall outside the sign, so new fields belong above
        // it.
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));



        // Responses are handled as in loginByPhone: code 1 with the user on success, 0 with the
        // mapped message on failure.
        getHttpBuilder().setRequestTime(2, false).setTime(10).build().doPost(Constant.URL_LOGIN, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int succcess, String msg) {
                if(null!=loginCallBack) loginCallBack.result(1, msg, data);
            }
            @Override
            public void onError(UserInfo data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                if(null!= loginCallBack) loginCallBack.result(0, getHttpErrorMsg(err_code, msg), data);
            }

        });
    }


    //注册

    public void regist(String username, String passwd, String type, final LoginCallBack loginCallBack){
        // Account registration ends early on an empty uid, appId or channel, exactly like the
        // login methods.
        String uid = SmallManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String ld = SmallManager.getInstance().getJunhaiChannel();
        if(TextUtils.isEmpty(ld)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String,Object> params = new HashMap<>();
        params.put("username",username);
        params.put("pwd", HashUtils.md5(passwd));
        params.put("uid",uid);
        params.put("app_id",appId);
        params.put("os", DeviceInfoManager.getInstance().getOS());

        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id",DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());

        params.put("ld", ld);
        params.put("time", TimeUtil.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("sa_gr", SmallManager.getInstance().sgVerision);
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("art", DeviceInfoManager.getDeviceRtv());
        // reg_type carries the caller's type argument unchanged and is put before the sign so the
        // sign covers it.
        params.put("reg_type", type);
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());

        //oaid
        if (SmallManager.getInstance().getSdkType() != 2) {
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }

        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));



        // Posts to URL_REGIST; both outcomes go to the same LoginCallBack shape that login uses.
        getHttpBuilder().setRequestTime(2, false).setTime(10).build().doPost(Constant.URL_REGIST, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int succcess, String msg) {
                if(null!=loginCallBack) loginCallBack.result(1, msg, data);
            }
            @Override
            public void onError(UserInfo data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                if(null!= loginCallBack) loginCallBack.result(0, getHttpErrorMsg(err_code, msg), data);
            }

        });

    }


    //token快速登录
    public void quickLogin(String token, final LoginCallBack loginCallBack) {
        // Token login: the body carries only app and device fields and no credentials, because the
        // token travels in a header instead.
        String uid = SmallManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String ld = SmallManager.getInstance().getJunhaiChannel();
        if(TextUtils.isEmpty(ld)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String,Object> params = new HashMap<>();

        params.put("uid",uid);
        params.put("app_id",appId);
        params.put("os", DeviceInfoManager.getInstance().getOS());

        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id",DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());

        params.put("ld", ld);
        params.put("time", TimeUtil.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("sa_gr", SmallManager.getInstance().sgVerision);
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("art", DeviceInfoManager.getDeviceRtv());
        params.put("and_id",DeviceInfoManager.getInstance().getAndroidID());
        //oaid
        if (SmallManager.getInstance().getSdkType() != 2) {
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }

        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));

        // The token goes in the access-token header rather than in the signed params, so it is not
        // part of the sign input.
        Map<String, String> header = new HashMap<>();
        header.put("access-token",token);
        // The log line records only that the header was set, not the token value.
        Log.e("tag","qlogin==header-token set");
        // setHeads attaches the header map to this request; the other builder settings match the
        // login methods.
        getHttpBuilder().setRequestTime(2, false).setHeads(header).setTime(10).build().doPost(Constant.URL_LOGIN_QUICK, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int succcess, String msg) {
                if(null!=loginCallBack) loginCallBack.result(1, msg, data);
            }
            // After BaseModel's handling, a 401 from the server is passed on as result 401 instead
            // of 0, so the caller can handle that status separately. Any other code, such as 403
            // or 500, still becomes 0.
            @Override
            public void onError(UserInfo data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                if(null!= loginCallBack) {
                    int result = 0;
                    if (err_code == 401) result = 401;
                    loginCallBack.result(result, getHttpErrorMsg(err_code, msg), data);
                }
            }

        });

    }



    //联合登陆
    public void unionLogin(String auth_code, final LoginCallBack loginCallBack) {
        // Union login with an auth code: same early checks as the other login methods, and the
        // code is sent as the extra field further down.
        String uid = SmallManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String ld = SmallManager.getInstance().getJunhaiChannel();
        if(TextUtils.isEmpty(ld)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String,Object> params = new HashMap<>();

        params.put("uid",uid);
        params.put("app_id",appId);
        params.put("os", DeviceInfoManager.getInstance().getOS());

        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id",DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());

        //抖音渠道号，优先获取
        if(!TextUtils.isEmpty(SharePreUtils.getString("dy_channel_id"))){
            Log.e("tag","获取抖音渠道号(LrSdkInfo)："+SharePreUtils.getString("dy_channel_id"));
            ld= SharePreUtils.getString("dy_channel_id");
        }
        params.put("ld", ld);
        params.put("time", TimeUtil.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("sa_gr", SmallManager.getInstance().sgVerision);
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("art", DeviceInfoManager.getDeviceRtv());
        params.put("extra", auth_code);
        // channel is added only when SmallManager.getChannel() is non-empty; an empty value leaves
        // the key out of both the map and the sign.
        if(!TextUtils.isEmpty(SmallManager.getInstance().getChannel())) {
            params.put("channel", SmallManager.getInstance().getChannel());
        }

        params.put("and_id",DeviceInfoManager.getInstance().getAndroidID());
        //oaid
        if (SmallManager.getInstance().getSdkType() != 2) {
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }

        // Computed after extra, channel and oaid, so all the optional fields present in this call
        // are covered.
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));

        // An empty header map is passed, so this call sends no access-token header even when a
        // user is set.
        Map<String, String> header = new HashMap<>();
        getHttpBuilder().setRequestTime(2, false).setHeads(header).setTime(10).build().doPost(Constant.URL_LOGIN_UNION, params, new HttpCallBack<UserInfo>() {
            // A NetworkLog line marks success before the caller gets code 1 and the parsed user.
            @Override
            public void onSuccess(UserInfo data, int succcess, String msg) {
                NetworkLog.v("union_login","login onSuccess: ");
                if(null != loginCallBack) loginCallBack.result(1, msg, data);
            }
            // Failure logs, then keeps 401 as its own result code and turns every other code into
            // 0.
            @Override
            public void onError(UserInfo data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                NetworkLog.v("union_login","login failed: ");
                if(null!= loginCallBack) {
                    int result = 0;
                    if (err_code == 401) result = 401;
                    loginCallBack.result(result, getHttpErrorMsg(err_code, msg), data);
                }
            }

        });

    }

    //渠道联合登陆，参数名字：channel
    public void channelUnionLogin(String extra, final LoginCallBack loginCallBack) {
        // Channel union login uses the same checks and device fields as unionLogin. The difference
        // is that ld is always the SmallManager channel, and the optional channel field comes from
        // getUnionChannel instead of getChannel.
        String uid = SmallManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String ld = SmallManager.getInstance().getJunhaiChannel();
        if(TextUtils.isEmpty(ld)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String,Object> params = new HashMap<>();

        params.put("uid",uid);
        params.put("app_id",appId);
        params.put("os", DeviceInfoManager.getInstance().getOS());

        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id",DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("ld", ld);
        params.put("time", TimeUtil.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("sa_gr", SmallManager.getInstance().sgVerision);
        params.put("ua", SmallManager.getInstance().getUseragent());
        // extra is sent exactly as passed, with no emptiness check.
        params.put("extra", extra);
        params.put("art", DeviceInfoManager.getDeviceRtv());
        if(!TextUtils.isEmpty(SmallManager.getInstance().getUnionChannel())) {
            params.put("channel", SmallManager.getInstance().getUnionChannel());
        }

        params.put("and_id",DeviceInfoManager.getInstance().getAndroidID());
        //oaid
        if (SmallManager.getInstance().getSdkType() != 2) {
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }

        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));
        // The endpoint is built by joining the base URL, the version-2 path and "/union", rather
        // than read from a single Constant.
        String url=Constant.URL_HTTP_BASE+Constant.URL_API_VERSION2+"/union";
        Map<String, String> header = new HashMap<>();
        getHttpBuilder().setRequestTime(2, false).setHeads(header).setTime(10).build().doPost(url, params, new HttpCallBack<UserInfo>() {
            // After the caller is notified, the account name from data is saved under userName.
            // isbindphone is saved as false when the static LoginModel.userInfo has no phone and
            // true otherwise. Because these writes follow the callback, the phone check sees
            // userInfo as it stands after the caller has run.
            @Override
            public void onSuccess(UserInfo data, int succcess, String msg) {
                NetworkLog.v("union_login","login onSuccess: ");
                if(null != loginCallBack) loginCallBack.result(1, msg, data);
                SharePreUtils.putString("userName", data.getUser_account());
                if (TextUtils.isEmpty(LoginModel.userInfo.getPhone())) {
                    SharePreUtils.putBoolean("isbindphone", false);
                } else {
                    SharePreUtils.putBoolean("isbindphone", true);
                }
            }
            // Failure keeps 401 as its own result code, turns other codes into 0, and writes
            // nothing to preferences.
            @Override
            public void onError(UserInfo data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                NetworkLog.v("union_login","login failed: ");
                if(null!= loginCallBack){
                    int result = 0;
                    if(err_code == 401)  result = 401;
                    loginCallBack.result(result, getHttpErrorMsg(err_code, msg), data);
                }
            }
        });

    }


    //实名

    public void realName(String card, String name, String phone, String code, final LoginCallBack loginCallBack) {
        // Real-name verification runs the same uid, appId and channel checks as the login methods,
        // but its request carries no device fields.
        String uid = SmallManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String ld = SmallManager.getInstance().getJunhaiChannel();
        if(TextUtils.isEmpty(ld)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String,Object> params = new HashMap<>();

        params.put("uid",uid);
        params.put("app_id",appId);

        // id_card and name are always sent. phone and code are added only when non-empty, so a
        // call without them signs a smaller map with only uid, app_id, id_card, name and time.
        params.put("id_card", card);
        params.put("name", name);


        if(!TextUtils.isEmpty(phone)){
            params.put("phone", phone);
        }
        if(!TextUtils.isEmpty(code)){
            params.put("code", code);
        }
        params.put("time", TimeUtil.unixTimeString());

        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));

        Map<String, String> header = new HashMap<>();
        // Both headers come from the static userInfo: access-token from its token and authcode
        // from its auth code. Each is added only when userInfo is set and that value is non-empty,
        // so with no user the request goes out with no headers at all.
        if(null!=userInfo && !TextUtils.isEmpty(userInfo.getToken())) header.put("access-token",userInfo.getToken());
        if(null!=userInfo && !TextUtils.isEmpty(userInfo.getAuth_code())) header.put("authcode",userInfo.getAuth_code());
        getHttpBuilder().setRequestTime(2, false).setHeads(header).setTime(10).build().doPost(Constant.URL_REALNAME_AUTH, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int succcess, String msg) {
                if(null!=loginCallBack) loginCallBack.result(1, msg, data);
            }
            // 401 is passed on as its own result code; every other failure becomes 0.
            @Override
            public void onError(UserInfo data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                if(null!= loginCallBack) {
                    int result = 0;
                    if(err_code == 401)  result = 401;
                    loginCallBack.result(result, getHttpErrorMsg(err_code, msg), data);
                }
            }

        });


    }

    //在线接口
    public void online(final LoginCallBack loginCallBack) {
        // Online report: after the usual checks, only uid, app_id, time and sign are sent.
        String uid = SmallManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String ld = SmallManager.getInstance().getJunhaiChannel();
        if(TextUtils.isEmpty(ld)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("app_id",appId);
        params.put("time", TimeUtil.unixTimeString());
        // With only three fields, the sign here covers just uid, app_id and time.
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));

        Map<String, String> header = new HashMap<>();
        // The token is read from userInfo each time online is called, so the next report uses
        // whatever token userInfo holds at that moment.
        if(null!=userInfo && !TextUtils.isEmpty(userInfo.getToken())) header.put("access-token",userInfo.getToken());//token动态获取
        getHttpBuilder().setRequestTime(2, false).setHeads(header).setTime(10).build().doPost(Constant.URL_ONLINE, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int succcess, String msg) {
                if(null!=loginCallBack) loginCallBack.result(1, msg, data);
            }
            // Like quickLogin, 401 is reported as-is and any other error becomes 0.
            @Override
            public void onError(UserInfo data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                if(null!= loginCallBack) {
                    int result = 0;
                    if(err_code == 401)  result = 401;
                    loginCallBack.result(result, getHttpErrorMsg(err_code, msg), data);
                }
            }

        });


    }


    //获取验证码
    public void getCode(String phone,String type, final GetCodeCallBack getCodeCallBack) {
        // Only appId is required here; the body has no uid or channel field.
        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            getCodeCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid));
            return;
        }

        Map<String,Object> params = new HashMap<>();
        params.put("app_id",appId);
        params.put("phone", phone);
        params.put("time", TimeUtil.unixTimeString());
        // event carries the caller's type argument unchanged, and the sign covers it like the
        // other fields.
        params.put("event", type);
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));

        // The response is typed List<String>, but only msg reaches the caller and the data itself
        // is discarded.
        getHttpBuilder().setRequestTime(2, false).setTime(10).build().doPost(Constant.URL_GET_CODE, params, new HttpCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> data, int succcess, String msg) {
                if(null!=getCodeCallBack) getCodeCallBack.result(1, msg);
            }
            @Override
            public void onError(List<String> data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                if(null!= getCodeCallBack) getCodeCallBack.result(0, getHttpErrorMsg( err_code, msg));
            }

        });






    }

    //绑定手机
    public void bindPhone(String phone, String code, final BindPhoneCallback bindPhoneCallback) {
        // Only appId is required; on failure the callback still gets null in place of the user.
        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            bindPhoneCallback.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }


        // The header is built before the params. Its token comes from the static userInfo and is
        // left out when there is no user or no token.
        Map<String, String> header = new HashMap<>();
        if(null!=userInfo && !TextUtils.isEmpty(userInfo.getToken())) header.put("access-token",userInfo.getToken());//token动态获取

        Map<String,Object> params = new HashMap<>();
        params.put("app_id",appId);
        params.put("phone", phone);
        params.put("code", code);
        params.put("time", TimeUtil.unixTimeString());
        // The sign covers app_id, phone, code and time, all put before this line.
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));

        getHttpBuilder().setHeads(header).setRequestTime(2, false).setTime(10).build().doPost(Constant.URL_BIND, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int succcess, String msg) {
                if(null!=bindPhoneCallback) bindPhoneCallback.result(1, msg, data);
            }
            @Override
            public void onError(UserInfo data, int err_code, String msg) {
                // Failure returns code 0 together with the data object onError was given.
                super.onError(data, err_code, msg);
                if(null!= bindPhoneCallback) bindPhoneCallback.result(0, getHttpErrorMsg(err_code, msg), data);
            }

        });


    }

    //解绑手机
    public void unbindPhone(String phone, String code, final BindPhoneCallback bindPhoneCallback) {
        // Mirrors bindPhone field for field and differs only in posting to URL_UN_BIND.
        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            bindPhoneCallback.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }


        Map<String, String> header = new HashMap<>();
        if(null!=userInfo && !TextUtils.isEmpty(userInfo.getToken())) header.put("access-token",userInfo.getToken());//token动态获取

        Map<String,Object> params = new HashMap<>();
        params.put("app_id",appId);
        params.put("phone", phone);
        params.put("code", code);
        params.put("time", TimeUtil.unixTimeString());
        // Signed over the same four fields as bindPhone, so identical arguments produce the same
        // map shape.
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));

        // Results reach the BindPhoneCallback as in bindPhone: 1 on success, 0 with the mapped
        // message on failure.
        getHttpBuilder().setHeads(header).setRequestTime(2, false).setTime(10).build().doPost(Constant.URL_UN_BIND, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int succcess, String msg) {
                if(null!=bindPhoneCallback) bindPhoneCallback.result(1, msg, data);
            }
            @Override
            public void onError(UserInfo data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                if(null!= bindPhoneCallback) bindPhoneCallback.result(0, getHttpErrorMsg(err_code, msg), data);
            }

        });


    }




    //获取账号
    public void getAccount( final GetAccountCallBack getAccountCallBack) {

        // Account lookup sends only app_id and time, signed; no user token and no device fields go
        // with it.
        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            getAccountCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        Map<String,Object> params = new HashMap<>();
        params.put("app_id",appId);
        params.put("time", TimeUtil.unixTimeString());
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));

        // The body is parsed into AccountInfo and passed to the caller on both outcomes.
        getHttpBuilder().setRequestTime(2, false).setTime(10).build().doPost(Constant.URL_GET_ACCOUNT, params, new HttpCallBack<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo data, int succcess, String msg) {
                if(null!= getAccountCallBack) getAccountCallBack.result(1, msg, data);
            }
            @Override
            public void onError(AccountInfo data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                if(null!= getAccountCallBack) getAccountCallBack.result(0, getHttpErrorMsg( err_code, msg), data);
            }

        });


    }

    //重设密码
    public void resetPwd(String phone, String code, String old_pwd, String new_pwd, final ResetPwdCallback resetPwdCallback) {

        // With no appId, the callback gets code 0 and null data, and nothing is sent.
        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            resetPwdCallback.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("app_id",appId);
        // phone, code and old_pwd are each added only when non-empty. For example, a phone and
        // code with no old_pwd sends phone, code and new_pwd. An old_pwd with no phone or code
        // sends just old_pwd and new_pwd beside app_id and time.
        if(!TextUtils.isEmpty(phone)){
            params.put("phone", phone);
        }
        if(!TextUtils.isEmpty(code)){
            params.put("code",code);
        }
        if(!TextUtils.isEmpty(old_pwd)){
            // Both passwords are sent as HashUtils.md5 digests, never as typed.
            params.put("old_pwd", HashUtils.md5(old_pwd));
        }
        // new_pwd is added in every case, with no emptiness check.
        params.put("new_pwd", HashUtils.md5(new_pwd));
        params.put("time", TimeUtil.unixTimeString());
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));

        Map<String, String> header = new HashMap<>();
        // The access token from userInfo is attached when present; without it the request has no
        // headers.
        if(null!=userInfo && !TextUtils.isEmpty(userInfo.getToken())) header.put("access-token",userInfo.getToken());
        // The response body is parsed as a String and handed through as data on both outcomes.
        getHttpBuilder().setRequestTime(2, false).setHeads(header).setTime(10).build().doPost(Constant.URL_RESET_PWD, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int succcess, String msg) {
                if(null!= resetPwdCallback) resetPwdCallback.result(1, msg, data);
            }
            @Override
            public void onError(String data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                if(null!= resetPwdCallback) resetPwdCallback.result(0, getHttpErrorMsg( err_code, msg), data);
            }

        });


    }


    //注销
    public void cancelAccount(String name, String id_card,  final CancelAccountCallBack cancelAccountCallBack) {
        // Account cancellation checks only appId; name and id_card are then sent exactly as
        // passed.
        String appId = SmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)) {
            cancelAccountCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("app_id",appId);
        params.put("time", TimeUtil.unixTimeString());
        params.put("name", name);
        params.put("id_card", id_card);
        params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));

        Map<String, String> header = new HashMap<>();
        // The access token from userInfo is attached when a user with a non-empty token is set.
        if(null!=userInfo && !TextUtils.isEmpty(userInfo.getToken())) header.put("access-token",userInfo.getToken());
        // Only the code and message reach the caller; the List<String> body is dropped.
        getHttpBuilder().setRequestTime(2, false).setHeads(header).setTime(10).build().doPost(Constant.URL_CANCEL_ACCOUNT, params, new HttpCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> data, int succcess, String msg) {
                if(null!= cancelAccountCallBack) cancelAccountCallBack.result(1, msg);
            }
            @Override
            public void onError(List<String> data, int err_code, String msg) {
                super.onError(data, err_code, msg);
                if(null!= cancelAccountCallBack) cancelAccountCallBack.result(0, getHttpErrorMsg(err_code, msg));
            }

        });


    }

    //手机号一键登录接口
public void oneKeyLoginByPhone(Context context,String token,String phone, final LoginCallBack loginCallBack){
    // One-key phone login runs the same uid, appId and channel checks as the other login methods.
    String uid = SmallManager.getInstance().getUid();
    if(TextUtils.isEmpty(uid)) {
        loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
        return;
    }

    String appId = SmallManager.getInstance().getAppId();
    if(TextUtils.isEmpty(appId)) {
        loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
        return;
    }

    String ld = SmallManager.getInstance().getJunhaiChannel();
    if(TextUtils.isEmpty(ld)) {
        loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
        return;
    }

    Map<String,Object> params = new HashMap<>();

    params.put("uid",uid);
    params.put("app_id",appId);
    params.put("os", DeviceInfoManager.getInstance().getOS());

    params.put("imei", DeviceInfoManager.getInstance().getIMEI());
    params.put("device_id",DeviceInfoManager.getInstance().getDeviceUUID());
    params.put("gv", SmallManager.getInstance().getGameVersion());
    params.put("model", DeviceInfoManager.getInstance().getDeviceName());

    params.put("ld", ld);
    params.put("time", TimeUtil.unixTimeString());
    params.put("osv", Build.VERSION.RELEASE);
    params.put("sdkv", SmallManager.getInstance().getSdkVersion());
    params.put("ad_id", SmallManager.getInstance().getAdid());
    params.put("sa_gr", SmallManager.getInstance().sgVerision);
    params.put("ua", SmallManager.getInstance().getUseragent());
    params.put("art", DeviceInfoManager.getDeviceRtv());
    // The channel from getChannel is included only when non-empty, as in unionLogin.
    if(!TextUtils.isEmpty(SmallManager.getInstance().getChannel())) {
        params.put("channel", SmallManager.getInstance().getChannel());
    }

    params.put("and_id",DeviceInfoManager.getInstance().getAndroidID());
    //oaid
    if (SmallManager.getInstance().getSdkType() != 2) {
        params.put("oaid", MiitHelper.getInstance().getOaid());
    }
    // Here token and phone go in the signed body, unlike quickLogin, which sends its token as a
    // header. Both are added before the sign so it covers them.
    params.put("token", token);
    params.put("phone", phone);

    params.put("sign", HashUtils.getSign(params, SmallManager.getInstance().getSecret()));



    // Response handling matches loginByPhone: code 1 or 0, with no separate 401 code.
    getHttpBuilder().setRequestTime(2, false).setTime(10).build().doPost(Constant.URL_ONEKEYLOGIN_PHONE_LOGIN, params, new HttpCallBack<UserInfo>() {
        @Override
        public void onSuccess(UserInfo data, int succcess, String msg) {
            if(null!=loginCallBack) loginCallBack.result(1, msg, data);
        }
        @Override
        public void onError(UserInfo data, int err_code, String msg) {
            super.onError(data, err_code, msg);
            if(null!= loginCallBack) loginCallBack.result(0, getHttpErrorMsg( err_code, msg), data);
        }

    });
}

    /**
     * Static, so a single IQcCallback is shared by every LoginModel instance.
     */
    public static IQcCallback logoutCallback;


}
