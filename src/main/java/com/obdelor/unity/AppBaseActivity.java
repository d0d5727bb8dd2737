/*
 * Bridges a Unity game to the QcSmall and LRSDK SDKs: activity lifecycle events are forwarded to
 * QcSmallApi, and static methods called from Unity start SDK work on the activity held in app.
 * QcSmall results return through invokmethod, which adds the method name and result code to the
 * JSON and sends it with UnitySendMessage to the object named at init. A screenshot listener runs
 * between onResume and onPause and reports paths only while logged in. Media permission is
 * requested once at a time, not again for five days after a denial; a preferred refresh rate
 * reaches all windows through reflection.
 */
package com.obdelor.unity;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.sdk.taptapshare.LRSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 接入sdk需要在继承的Activity重写某些方法
 */
public class AppBaseActivity extends UnityPlayerActivity {

    /**
     * Activity used by every static bridge method below; null until onCreate calls setActivity,
     * and replaced by each new instance that is created.
     */
    public static UnityPlayerActivity app;

    /***
     * Unity客户端的回调类名
     */
    private static String mCallbackClass = "";

    /**
     * Set true by any result from the login callback, whatever its code, and false by the logout
     * callback; screenshot paths are forwarded to Unity only while it is true.
     */
    static boolean loggedIn;

    /**
     * Fetched lazily on the first getTextFromClipboard call and then reused.
     */
    public static ClipboardManager clipboard;

    /**
     * 目标帧率(单位 Hz)
     */
    private static float targetFrameRate = 60.0f;

    /**
     * 窗口管理器
     */
    private static WindowManager mWindowManager;

    /**
     * Created in onCreate, listening only between onResume and onPause; after media permission is
     * granted it is asked to reprocess media content changes.
     */
    ScreenShotListenManager screenShotListenManager;

    public static void setActivity(UnityPlayerActivity activity) {
        app = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化 WindowManager
        mWindowManager = getWindowManager();

        // The window manager and app are stored before the SDK is created, because
        // updateAllWindowsFrameRate and the static bridge methods read these statics.
        setActivity(this);
        QcSmallApi.onCreate(this, savedInstanceState);

        screenShotListenManager = ScreenShotListenManager.newInstance(this);
        screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                // Screenshots taken before login, or after a logout callback, are dropped; the
                // path goes to OnScreenShotCallBack on the Unity object named in init.
                if (loggedIn) {
                    UnityPlayer.UnitySendMessage(mCallbackClass, "OnScreenShotCallBack", imagePath);
                }
            }
        });

    }

    private void handleUnsafeEnvironment() {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The rate is pushed to all windows on every focus change, so windows added since the last
        // update also receive targetFrameRate.
        updateAllWindowsFrameRate();
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QcSmallApi.onResume(this);
        // Paired with stopListen in onPause, so screenshots are watched only while the activity is
        // in the foreground.
        screenShotListenManager.startListen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        QcSmallApi.onPause(this);
        screenShotListenManager.stopListen();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        QcSmallApi.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QcSmallApi.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        QcSmallApi.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        // Only the request issued by requestMediaPermission is handled here; other codes only
        // reach QcSmallApi. Clearing requestingMediaPermission lets a later request go through,
        // and handlePermissionResult then records or clears the denial timestamp.
        if (requestCode == REQUEST_MEDIA_PERMISSION) {
            // 重置请求标志
            requestingMediaPermission = false;

            // 记录权限结果
            handlePermissionResult(requestCode, permissions, grantResults);

            // Once granted, the screenshot listener is asked to reprocess media content changes;
            // on refusal nothing more happens until the cooldown ends.
            if (hasMediaPermissions()) {
                Log.d(TAG, "Media permissions got");
                screenShotListenManager.reprocessMediaContentChange();
            } else {
                Log.d(TAG, "Media permissions refused");
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QcSmallApi.onNewIntent(this, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QcSmallApi.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QcSmallApi.onStop(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        QcSmallApi.onBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        QcSmallApi.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        QcSmallApi.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        QcSmallApi.onStart(this);
    }


    /************** 以下为游戏sdk提供的回调接口 **************/

    /**
     * 初始化
     */
    public static void init(String oCallbackClass, String callbackMethod) {
        // The Unity object name must be stored before any SDK result arrives, because invokmethod
        // and the screenshot listener send to it; callbackMethod names the Unity method that
        // receives the init result.
        mCallbackClass = oCallbackClass;
        QcSmallApi.init(app, new IQcCallback() {
            @Override
            public void callback(int i, JSONObject jsonObject) {
                AppBaseActivity.invokmethod(callbackMethod, "init", i, jsonObject);
            }
        });
    }

    /**
     * 登录
     */
    public static void login(String callbackMethod, String outCallbackMethod) {
        // The first callback reports the login result and the second reports later logouts, each
        // sent to its own Unity method.
        QcSmallApi.login(app, new IQcCallback() {
            @Override
            public void callback(int i, JSONObject jsonObject) {
                AppBaseActivity.invokmethod(callbackMethod, "login", i, jsonObject);
                loggedIn = true;
            }
        }, new IQcCallback() {
            @Override
            public void callback(int i, JSONObject jsonObject) {
                AppBaseActivity.invokmethod(outCallbackMethod, "logout", i, jsonObject);
                loggedIn = false;
            }
        });
    }

    public static void onLoginResp(String token) {
        QcSmallApi.onLoginRsp(app, token);
    }

    /**
     * 购买
     *
     * @param args
     */
    public static void buy(String args, String callMethodName) {
        try {
            // Every field is read with a default, so a missing key becomes an empty string or 0
            // instead of failing; for example {"cpOrderNo":"A1","totalCharge":600} buys with
            // productAmount 0 and all role and server fields empty. Only malformed JSON throws,
            // and then no purchase is started.
            JSONObject obj = new JSONObject(args);
            String cpOrderNo = obj.optString("cpOrderNo", "");//避免重复请求，移动游戏sdk需要游戏客户端自行传入不同订单号， CP订单号，每次独一无二，QC服务端根据此订单号避免重复交易, 如果不确定是否一样可以由QC的服务端生成再给到游戏客户端进行充值
            int totalCharge = obj.optInt("totalCharge", 0);//总的需要充值的金额，单位为分
            String productId = obj.optString("productId", "");//商品Id
            String productName = obj.optString("productName", "");//商品名字
            int productAmount = obj.optInt("productAmount", 0);//商品的数量
            String productDesc = obj.optString("productDesc", "");//商品描述
            String roleId = obj.optString("roleId", "");//角色ID
            String roleName = obj.optString("roleName", "");//角色名字
            String roleLevel = obj.optString("roleLevel", "");//角色等级
            String vipLevel = obj.optString("vipLevel", "");//VIP等级
            String serverName = obj.optString("serverName", "");//服务器名字
            String serverId = obj.optString("serverId", "");//服务器ID
            String unionName = obj.optString("unionName", "");//宗派的名字
            int banlance = obj.optInt("banlance", 0);//角色剩余货币（金额）
            String asyncCallbackUrl = obj.optString("asyncCallbackUrl", "");//当前CP的异步通知
            String extra = obj.optString("extra", "");//透传参数数据
            QcSmallApi.buy(app, cpOrderNo, totalCharge, productId, productName, productAmount, productDesc, roleId,
                    roleName, roleLevel, vipLevel, serverName, serverId, unionName, banlance, asyncCallbackUrl, extra,
                    new IQcCallback() {
                        @Override
                        public void callback(int i, JSONObject jsonObject) {
                            AppBaseActivity.invokmethod(callMethodName, "buy", i, jsonObject);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent whether or not the JSON parsed, so this Canvas message does not report the purchase
        // outcome.
        UnityPlayer.UnitySendMessage("Canvas", "AndroidCallUnity", "Lr  buy");

    }

    public static void logout() {
        QcSmallApi.logout(app);
    }

    /**
     * 退出游戏
     */
    public static void exit(String callMethodName) {

        QcSmallApi.exit(app, new IQcCallback() {
            @Override
            public void callback(int i, JSONObject jsonObject) {
                AppBaseActivity.invokmethod(callMethodName, "exit", i, jsonObject);
            }
        });
        // Sent right after QcSmallApi.exit is called, independent of the exit callback.
        UnityPlayer.UnitySendMessage("Canvas", "AndroidCallUnity", "Lr  exit");
    }


    /**
     * 加载广告
     *
     * @param placementId
     * @param uData
     * @param callMethodName
     */
    public static void loadRewardVideoAd(String placementId, String uData, String callMethodName) {
        // Load and show results reach Unity through invokmethod, labelled loadRewardVideoAd or
        // showRewardVideoAd, at the method named by callMethodName.
        QcSmallApi.loadRewardVideoAd(app, placementId, uData, new IQcCallback() {
            @Override
            public void callback(int i, JSONObject jsonObject) {
                AppBaseActivity.invokmethod(callMethodName, "loadRewardVideoAd", i, jsonObject);
            }
        });
    }

    /**
     * 激励广告播放
     * @param placementId
     * @param uData
     * @param callMethodName
     */
    public static void showRewardVideoAd(String placementId, String uData, String callMethodName){
        QcSmallApi.showRewardVideoAd(app, placementId, uData, new IQcCallback() {
            @Override
            public void callback(int i, JSONObject jsonObject) {
                AppBaseActivity.invokmethod(callMethodName, "showRewardVideoAd", i, jsonObject);
            }
        });
    }

    /***
     * 打点信息
     *
     * @param actioName 活动名字
     * @param uData 以参数形式体现Json字符串格式的用户相关数据
     */
    public static void postEvent(String actioName, String uData) {
        Log.e(TAG, "postEvent1: " + actioName);
        Log.e(TAG, "postEvent2: " + uData);
        try {
            // Each top-level value is flattened to its string form by optString, so
            // {"lv":3,"guild":{"id":7}} yields lv = "3" and guild = "{"id":7}"; invalid JSON posts
            // no event.
            Map param = new HashMap();
            JSONObject json = new JSONObject(uData);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                param.put(key, json.optString(key));
            }
            QcSmallApi.postEvent(app, actioName, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param url 跳转url地址
     */
    public static void gotoBrowser(String url) {
        Log.e(TAG, "gotoBrowser: " + url);
        // Calls from Unity may arrive off the Android UI thread, so this and the LRSDK calls below
        // are posted to the activity's UI thread.
        app.runOnUiThread(() -> QcSmallApi.gotoBrowser(app, url));
    }

    /**
     * LRSDK 初始化
     */
    public static void initLRSDK() {
        Log.e(TAG, "initLRSDK");
        // initSdk runs later on the UI thread, so the success log below is written once the task
        // is posted, not after initialization finishes.
        app.runOnUiThread(() -> LRSDK.initSdk(app));
        Log.e(TAG, "LRSDK初始化成功");
    }

    /***
     * 截图分享
     * @param types 分享界面类型
     * @param imgPath 文件路径
     */
    public static void showScreenShotShare(Integer types, String imgPath) {
        app.runOnUiThread(() -> LRSDK.showTapShareUI(app, types, imgPath));
    }

    /***
     * 申请录像授权
     */
    public static void CallNoticeDialog() {
        Log.e(TAG, "CallNoticeDialog");
        app.runOnUiThread(() -> LRSDK.callNoticeDialog(app));
    }

    /***
     * 录屏
     * @param name 以 "|" 分隔的请求码与文件地址
     */
    public static void ScreenToShare(String name) {
        Log.e(TAG, "ScreenToShare: " + name);
        app.runOnUiThread(() -> {
            // split takes a regex, so the pipe is escaped; "12|clip.mp4" gives request code 12 and
            // path clip.mp4. A value with no "|" or a non-numeric code throws inside the posted
            // task.
            String[] str = name.split("\\|");
            //str[0] 为request_code
            //str[1] 为文件地址
            LRSDK.screenToShare(app, Integer.parseInt(str[0]), str[1]);
        });
    }


    public static void openTapTapMoment() {
        Log.e(TAG, "openTapTapMoment");
        app.runOnUiThread(() -> LRSDK.openTaptapMoment(app));

    }

    public static void openTapTapReview() {
        Log.e(TAG, "openTapTapReview");
        app.runOnUiThread(() -> LRSDK.openTapTapReview(app));
    }

    /************** 透传客户端 **************/
    public static void invokmethod(String msgId, String method, int code, JSONObject jsonObject) {
        try {
            // A null SDK result becomes an empty object; method and code are then written into the
            // SDK's own object, replacing any keys of those names. For example msgId "OnBuy",
            // method "buy", code 0 and {"orderId":"x"} send JSON with orderId, method "buy" and
            // code 0 to OnBuy on the object named in init.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put("method", method);
            jsonObject.put("code", code);
            Log.i("sb", jsonObject.toString());
            UnityPlayer.UnitySendMessage(mCallbackClass, msgId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setRefreshRate(String rate) {
        try {
            // "90" stores 90 Hz and applies it at once; "0" or a negative value is ignored, and
            // unparsable text is only logged.
            float frameRate = Float.parseFloat(rate);
            if (frameRate > 0) {
                targetFrameRate = frameRate;
                app.runOnUiThread(AppBaseActivity::updateAllWindowsFrameRate);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error Setting RefreshRate", e);
        }
    }

    public static void updateAllWindowsFrameRate() {
        try {
            // Reads the hidden mGlobal field of the window manager and then its mViews field,
            // which holds the root views of the process's windows; any reflective failure lands in
            // the catch and leaves rates unchanged.
            Field mGlobalField = mWindowManager.getClass().getDeclaredField("mGlobal");
            mGlobalField.setAccessible(true);
            Object mGlobal = mGlobalField.get(mWindowManager);

            Field mViewsField = mGlobal.getClass().getDeclaredField("mViews");
            mViewsField.setAccessible(true);

            Object mViewsObj = mViewsField.get(mGlobal);

            // mViews may be a List or a View[] depending on the platform release, so both shapes
            // are copied into viewList.
            ArrayList<View> viewList = new ArrayList<>();

            // 情况1：如果是 List 类型
            if (mViewsObj instanceof List) {
                List<?> list = (List<?>) mViewsObj;
                for (Object item : list) {
                    if (item instanceof View) {
                        viewList.add((View) item);
                    } else {
                        Log.w(TAG, "Skipping non-View object in mViews: " + item.getClass().getName());
                    }
                }
            }
            // 情况2：如果是 View[] 数组
            else if (mViewsObj instanceof View[]) {
                Collections.addAll(viewList, (View[]) mViewsObj);
            }
            // 情况3：其他类型（防御性处理）
            else {
                Log.e(TAG, "Unknown mViews type: " + (mViewsObj != null ? mViewsObj.getClass().getName() : "null"));
                return;
            }

            // 处理所有View
            for (View v : viewList) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // Only windows whose params are WindowManager.LayoutParams carry
                // preferredRefreshRate; each is laid out again through this activity's window
                // manager so the new preference is applied.
                if (params instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
                    lp.preferredRefreshRate = targetFrameRate;
                    mWindowManager.updateViewLayout(v, lp);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Error tracking windows", e);
        }
    }

    public static String getTextFromClipboard() {
        String result = "";
        try {
            // Only the first item of a plain-text clip is returned; no clip, another MIME type, a
            // null item text or any other exception yields an empty string.
            if (clipboard == null) {
                clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            }
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                ClipDescription description = clipboard.getPrimaryClipDescription();
                if (description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData clipData = clipboard.getPrimaryClip();
                    if (clipData != null) {
                        ClipData.Item item = clipData.getItemAt(0);
                        result = item.getText().toString();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getTextFromClipboard", e);
            return "";
        }
        return result;
    }

    /***
     * 读取媒体文件权限
     */
    private static final int REQUEST_MEDIA_PERMISSION = 1145;
    /**
     * Stays true from a request until its result arrives with REQUEST_MEDIA_PERMISSION (1145), so
     * repeated calls from Unity in between ask only once.
     */
    private static boolean requestingMediaPermission = false; // 防抖：正在请求标志
    private static final String TAG = "Unity";
    /**
     * Checks run in order: no activity, a request already pending, permission already held, then a
     * denial within the last five days; each stops the request. Otherwise the flag is set and
     * READ_MEDIA_IMAGES is asked for on Android 13 and later, READ_EXTERNAL_STORAGE before that.
     */
    public static void requestMediaPermission() {
        if (app == null) {
            Log.e(TAG, "App context is null");
            return;
        }
        // 防抖：如果正在请求，直接返回
        if (requestingMediaPermission) {
            return;
        }
        // 检查是否已经有权限
        if (hasMediaPermissions()) {
            Log.d(TAG, "Already has media permissions");
            return;
        }
        // 检查是否在5天冷却期内
        if (isInCooldownPeriod()) {
            Log.d(TAG, "In cooldown period, cannot request media permission");
            return;
        }
        // 请求权限
        requestingMediaPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ 使用新的媒体权限
            ActivityCompat.requestPermissions(app, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_MEDIA_PERMISSION);
        } else {
            // Android 旧版本使用旧的外部存储权限
            ActivityCompat.requestPermissions(app, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_MEDIA_PERMISSION);
        }
    }

    /**
     * 检查是否拥有媒体权限
     */
    public static boolean hasMediaPermissions() {
        // Must check the same permission that requestMediaPermission asks for on each API level,
        // otherwise a grant would never be seen; returns false before onCreate.
        if (app == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(app, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(app, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The key constant names the stored timestamp's entry and the time constant names the
     * preferences file; recordPermissionDenied, clearPermissionDeniedRecord and isInCooldownPeriod
     * all share them.
     */
    private static final String PREF_PERMISSION_DENIED_KEY = "read_storage_denied";
    private static final String PREF_PERMISSION_DENIED_TIME = "permission_denied_time";
    private static final long DENIED_COOLDOWN_DAYS = 5; // 拒绝后5天内不再请求
    /**
     * Computed in long arithmetic because the days constant is long: 5 × 86,400,000 = 432,000,000
     * ms.
     */
    private static final long DENIED_COOLDOWN_MILLIS = DENIED_COOLDOWN_DAYS * 24 * 60 * 60 * 1000;

    /**
     * 记录权限被拒绝的时间
     */
    private static void recordPermissionDenied() {
        // Stores the current wall-clock time; apply updates the in-memory preferences at once, so
        // isInCooldownPeriod sees it immediately while the disk write happens later.
        if (app == null) return;
        SharedPreferences prefs = app.getSharedPreferences(PREF_PERMISSION_DENIED_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREF_PERMISSION_DENIED_KEY, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * 清除权限被拒绝的记录
     */
    public static void clearPermissionDeniedRecord() {
        // Called on a grant, so a later revocation is not held back by an old denial.
        if (app == null) return;
        SharedPreferences prefs = app.getSharedPreferences(PREF_PERMISSION_DENIED_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PREF_PERMISSION_DENIED_KEY);
        editor.apply();
    }

    /**
     * 检查是否在5天冷却期内
     */
    private static boolean isInCooldownPeriod() {
        if (app == null) return false;
        SharedPreferences prefs = app.getSharedPreferences(PREF_PERMISSION_DENIED_TIME, Context.MODE_PRIVATE);
        long deniedTime = prefs.getLong(PREF_PERMISSION_DENIED_KEY, 0);
        // 0, the default for a missing entry, means no recorded denial. Example: a denial three
        // days ago gives 259,200,000 ms, below 432,000,000, so requests stay blocked; after six
        // days they resume. A clock set back before the denial gives a negative difference and
        // also counts as cooldown.
        if (deniedTime == 0) return false;
        return (System.currentTimeMillis() - deniedTime) < DENIED_COOLDOWN_MILLIS;
    }

    /**
     * 处理权限请求结果
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, changes nothing; otherwise
        // one non-granted entry counts as a denial and starts the cooldown, and only a full grant
        // clears it.
        if (grantResults.length > 0) {
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                // 权限被授予，清除拒绝记录
                clearPermissionDeniedRecord();
                Log.d(TAG, "Media permissions granted");
            } else {
                // 权限被拒绝，记录拒绝时间
                recordPermissionDenied();
                Log.d(TAG, "Media permissions denied, cooldown started");
            }
        }
    }
}
