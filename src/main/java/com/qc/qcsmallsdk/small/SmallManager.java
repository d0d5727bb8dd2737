/*
 * Holds the process-wide SDK configuration and device identity in a lazily created singleton: app
 * keys and channel from QcSdkInfo, device traits, role data and several Context slots.
 * setDataFromManifest has to run before init, because init derives the customer-service uid from
 * appId, keysStr and uidsign, and yields an empty uid when they are missing. The uid is first
 * looked up in a JSON file on external storage named by appId and matched by package name. If it
 * is absent, it is built from the device UUID digest plus a weighted check byte and written back
 * into that file. The first-run time follows the same read-or-create-and-save pattern in a
 * separate file.
 */
package com.qc.qcsmallsdk.small;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.small.entity.NativeUserEntity;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallManager {
    private String uidsign;//客服UID生成对比算法随机码
    private String keysStr;//算法校验密钥
    private String junhaiChannel;//网站分包渠道号
    private String appId;//客服应用ID
    private String getGPAdvertisingId;//google advertisingId
    /**
     * Preferred by getContext; when it is null, applicationContext is returned instead.
     */
    private Context context;
    private String secret;//客服AppSecret
    private int isPad;//0-否，1-是
    private String useragent;//WebView的UserAgent
    private String sdkVersion;
    private String osSdkVersion;
    private String channel;
    private Context applicationContext;//上下文信息
    /**
     * getSdkVersion compares this with 2 to choose osSdkVersion; the default 0 selects sdkVersion.
     */
    private int sdkType;
    private Context payContexy;
    private String logLevel;

    private Context ladContext;
    private Context sadContext;
    private Context shareContext;
    private  String unionChannel;
    private String serverId;
    private  String roleId ;
    private String roleName;
    private String roleLevel;
    private String customerService;

    private InitEntity initEntity;
    /**
     * Default values used until something overwrites them; sdkVersion and osSdkVersion are
     * assigned only here, and getSdkVersion picks between them.
     */
    public SmallManager() {
        gameVersion = "1.0";
        sdkVersion = "1.2.3.5";
        osSdkVersion = "1.0.0.0";
        sgVerision = 1;
    }
    private String gameVersion;

    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SmallManager smallManager;
    /**
     * Static, so the value written by initUid is what getUid returns on any instance.
     */
    private static String uid;//客服系统的用户唯一ID
    private String projectId;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building one.
     */
    public static SmallManager getInstance() {
        if (null == smallManager) {
            synchronized (SmallManager.class) {
                if (null == smallManager) {
                    smallManager = new SmallManager();
                }
            }
        }
        return smallManager;
    }

    public int sgVerision;

    /**
     * Each step stores its result in a field and nothing is returned, so callers read the results
     * through getIsPad, getUid, getAdid and getUseragent.
     */
    public void init(Context context) {
        initIsPad(context);
        initUid(context);
        initADID(context);
        initUseragent(context);
    }

    private void initIsPad(Context context) {
        isPad = DeviceInfoManager.isPad(context) ? 1 : 0;
    }

    private void initUid(Context context) {
        uid = setUid(context);
    }

    /**
     * The WebView is built only to read its default user agent string; Android requires WebView
     * creation on the main thread, so init must be called there.
     */
    private void initUseragent(Context context) {
        WebView webview;
        webview = new WebView(context);
        WebSettings settings = webview.getSettings();
        useragent = settings.getUserAgentString();
    }

    /**
     * Returns a cached uid first. Otherwise it needs a non-empty device UUID, keysStr and uidsign,
     * and returns an empty string if any is missing or a key fails to parse; only a full success
     * is cached. Despite the name it does not set the uid field; initUid does that.
     */
    public String setUid(Context context) {
        String uid = getCacheUid(context);
        if (!TextUtils.isEmpty(uid)) {
            SmallLog.show("SmallManager", "return uid form cache = " + uid);
            return uid;
        }

        String UUID = DeviceInfoManager.getInstance().getDeviceUUID();
        SmallLog.show("SmallManager", "get uuid is " + UUID);
        if (!TextUtils.isEmpty(UUID)) {
            // The digest is indexed up to 15 below and copied as 16 bytes, so it is taken to be 16
            // bytes long.
            byte[] bytes = HashUtils.md516(UUID);

            if (!TextUtils.isEmpty(keysStr)) {
                // 16字节摘要后追加一个按密钥加权的校验字节，再做URL安全的Base64
                String[] strKeys = keysStr.split(",");
                // Capacity 17: the 16 digest bytes plus one check byte.
                ByteArrayOutputStream str2 = new ByteArrayOutputStream(17);
                int str3 = 0;
                // Key i weights unsigned digest byte i, so the key list is expected to hold at
                // most 16 entries. With the manifest's 16 keys summing to 102, the total is at
                // most 102 × 255 = 26010, well inside int. For example, a first byte of 0xFF with
                // key 10 adds 2550.
                for (int i = 0; i < strKeys.length; i++) {
                    int item = 0;
                    try {
                        // A non-numeric key aborts the whole uid with an empty string, and nothing
                        // is cached.
                        item = Integer.parseInt(strKeys[i]);
                    } catch (Exception e) {
                        SmallLog.show("SmallManager", "keys to int error " + i + "  " + e.getMessage());
                        e.printStackTrace();
                        return "";
                    }
                    // The & 0xFF turns the signed byte into 0–255; without it a byte such as 0x80
                    // would count as -128.
                    str3 += item * (bytes[i] & 0x000000FF);
                }
                str2.write(bytes, 0, 16);
                // str3 % 255 lies in 0–254 and write(int) stores that low byte; for example, a
                // total of 2550 gives 0 and 2551 gives 1.
                str2.write(str3 % 255);
                // Flag 2 is Base64.NO_WRAP, so no newline is added. Swapping + and / and dropping
                // the padding gives the URL-safe alphabet. 17 bytes encode to 24 characters with
                // one '=' pad, so temp is 23 characters long.
                final String temp = Base64.encodeToString(
                        str2.toByteArray(),
                        2
                ).replace("+", "-").replace("/", "_").replace("=", "");

                if (!TextUtils.isEmpty(uidsign)) {
                    SmallLog.show("SmallManager", "get uidsign is " + uidsign);
                    SmallLog.show("SmallManager", "get str3 is " + temp);

                    // The final uid is uidsign as a prefix followed by the 23 encoded characters.
                    String temp2 = uidsign + temp;
                    SmallLog.show("SmallManager", "get app uid " + temp2);
                    saveUidToCache(temp2, context);
                    return temp2;
                }
            }
        } else {
            return "";
        }
        // Reached when keysStr or uidsign is empty; the result is not cached, so a later call
        // computes again.
        return "";
    }

    /**
     * The file under FILENAME_BASE/user named by appId holds a JSON array of objects with
     * packgeName and uid. This returns the uid of the entry for this app's package, or null when
     * appId, the file or a matching entry is missing, or when reading fails.
     */
    private String getCacheUid(Context context) {
        try {
            SmallLog.show("SmallController", "get cache uid ");
            if (context != null) {
                String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/user");
                if (!TextUtils.isEmpty(path)) {
                    SmallManager conf = SmallManager.getInstance();
                    String a = conf.getAppId();
                    if (TextUtils.isEmpty(a)) {
                        SmallLog.show("SmallController", "get uid cache error, appId is null");
                        return null;
                    }
                    String mCache = com.qc.qcsmallsdk.utils.FileUtils.getJsonFormFile(path, a);
                    if (TextUtils.isEmpty(mCache)) {
                        return null;
                    }

                    JSONArray dataArray = new JSONArray(mCache);
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        // getString throws when an entry lacks either field; the catch then
                        // returns null for the whole lookup, even if a later entry would match.
                        String packageName = obj.getString("packgeName");
                        if (context.getApplicationContext().getPackageName().equals(packageName)) {
                            String uid = obj.getString("uid");
                            // A matching entry with an empty uid is skipped and the search
                            // continues.
                            if (!TextUtils.isEmpty(uid)) {
                                return uid;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            SmallLog.show("SmallController", "get cache uid error " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        return null;
    }

    /**
     * Rewrites the appId file with this package's uid replaced or appended, keeping other
     * packages' entries, so several apps sharing one appId each keep their own uid.
     */
    private void saveUidToCache(String uid, Context context) {
        if (TextUtils.isEmpty(uid)) {
            SmallLog.show("SmallController", "save uid to native error, uid is null");
            return;
        }

        try {
            SmallLog.show("SmallController", "will save uid to native ");
            if (context != null) {
                String path = com.qc.qcsmallsdk.utils.FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/user");
                if (!TextUtils.isEmpty(path)) {
                    SmallManager conf = SmallManager.getInstance();
                    String a = conf.getAppId();
                    String packName = context.getApplicationContext().getPackageName();
                    SmallLog.show("SmallController", "will save uid to native and key " + a + "  " + packName);
                    List<NativeUserEntity> tempList = new ArrayList<>();

                    // This read happens even when appId is empty, but the write below is skipped
                    // in that case.
                    String mCache = com.qc.qcsmallsdk.utils.FileUtils.getJsonFormFile(path, a);
                    if (TextUtils.isEmpty(mCache)) {
                        SmallLog.show("SmallController", "the appId get native data is null");
                        NativeUserEntity entity = new NativeUserEntity();
                        entity.setPackgeName(packName);
                        entity.setUid(uid);
                        tempList.add(entity);
                    } else {
                        JSONArray dataArray = new JSONArray(mCache);
                        SmallLog.show("SmallController", "the appId get native data size is " + dataArray.length());
                        boolean found = false;

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            String packageName = obj.getString("packgeName");
                            String saveUid = obj.getString("uid");
                            // Every entry for this package is overwritten, so duplicate entries
                            // remain duplicates carrying the new uid.
                            if (context.getApplicationContext().getPackageName().equals(packageName)) {
                                SmallLog.show("SmallController", "has same packgeName");
                                saveUid = uid;
                                found = true;
                            }
                            NativeUserEntity entity = new NativeUserEntity();
                            entity.setPackgeName(packageName);
                            entity.setUid(saveUid);
                            tempList.add(entity);
                        }
                        // Appended only when no existing entry matched the package.
                        if (!found) {
                            NativeUserEntity entity = new NativeUserEntity();
                            entity.setPackgeName(packName);
                            entity.setUid(uid);
                            tempList.add(entity);
                        }
                    }

                    if (!TextUtils.isEmpty(a)) {
                        SmallLog.show("SmallController", "has same packgeName");
                        com.qc.qcsmallsdk.utils.FileUtils.saveJsonToFile(path, a, JsonUtils.toJson(tempList));
                    }
                }
            }
        } catch (Exception e) {
            // A malformed file makes JSONArray throw; the error is only logged and the file is
            // left as it was.
            SmallLog.show("SmallController", "save init cache data error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only gameVersion and channel are read; other keys are ignored. An empty value keeps the
     * previous one, while a key holding null becomes the text "null" through String.valueOf, which
     * is non-empty and gets stored.
     */
    public void setGameParams(HashMap<String, Object> params) {
        if (params == null) return;
        if (HashUtils.hasKey(params, "gameVersion")) {
            try {
                String gv = String.valueOf(params.get("gameVersion"));
                SmallLog.show("SmallManager", "get app gv " + gv);
                if (!TextUtils.isEmpty(gv)) {
                    gameVersion = gv;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (HashUtils.hasKey(params, "channel")) {
            try {
                String channel = String.valueOf(params.get("channel"));
                if (!TextUtils.isEmpty(channel)) {
                    this.channel = channel;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * keys and uidSign are fixed here and the rest come from QcSdkInfo. Fields are assigned only
     * when appId, channel, secret, keys and uidSign are all non-empty, and then true is returned.
     * logLevel and projectId may be empty. Otherwise, earlier values stay untouched and false is
     * returned.
     */
    public boolean setDataFromManifest(Context context) {
        Log.d("SmallManager", "setDataFromManifest");
        try {
            String junhaiChannel = QcSdkInfo.getChannelId();
            String appSecret = QcSdkInfo.getAppSecret();
            // Sixteen weights, one for each digest byte used in setUid.
            String keys = "10,6,10,3,5,8,6,4,6,7,7,8,4,5,9,4";
            String appId = QcSdkInfo.getAppId();
            String uidSign = "a";
            String logLevel = QcSdkInfo.getLogLevel();
            String projectId = QcSdkInfo.getProjectId();
            // The secret is masked in the log; the other values are printed as they are.
            Log.d("SmallManager", "appId:" + appId + "\n secret:***" + "\n uidsign:" + uidSign + "\njunhaiChannel:" + junhaiChannel + "\nkeysStr:" + keys);
            if (!TextUtils.isEmpty(appId)
                    && !TextUtils.isEmpty(junhaiChannel)
                    && !TextUtils.isEmpty(appSecret)
                    && !TextUtils.isEmpty(keys)
                    && !TextUtils.isEmpty(uidSign)) {
                this.appId = appId;
                this.junhaiChannel = junhaiChannel;
                this.secret = appSecret;
                this.keysStr = keys;
                this.uidsign = uidSign;
                this.logLevel = logLevel;
                this.projectId = projectId;

                SmallLog.show("SmallManager", "get manifest data " + appId + junhaiChannel);
                return true;
            }
        } catch (Exception e) {
            SmallLog.show("SmallManager", "get manifest data error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return false;

    }


    /**
     * Stores a fixed value; the context argument is not read.
     */
    public void initADID(final Context context) {
        getGPAdvertisingId = "1234";
    }

    /**
     * Returns the stored time when one exists. Otherwise it takes the current time, saves it and
     * returns it, so later calls keep returning that first value.
     */
    public String getFirstTime() {
        try {
            String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE) + "/sdk";
            String str1 = FileUtils.getJsonFormFile(path, "firstTime");
            if (!TextUtils.isEmpty(str1)) {
                JSONObject jObj = new JSONObject(str1);
                // The cast throws if "time" is stored as a non-string; the catch then falls
                // through and the file is overwritten with a fresh time.
                String time = (String) jObj.get("time");
                if (!TextUtils.isEmpty(time)) {
                    return time;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ts = TimeUtil.unixTimeString();
        // A blank value or this fixed string counts as failure: an empty string is returned and
        // nothing is saved, so the next call tries again.
        if (TextUtils.isEmpty(ts) || "19970701".equals(ts)) {
            SmallLog.show("SmallManager", "get first time error");
            return "";
        }
        saveFirstTime(ts);
        return ts;
    }

    /**
     * Uses the same path and file name that getFirstTime reads; failures are only logged, and the
     * time is still returned to the caller.
     */
    private void saveFirstTime(String time) {
        try {
            String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE) + "/sdk";
            JSONObject timeObj = new JSONObject();
            timeObj.put("time", time);
            FileUtils.saveJsonToFile(path, "firstTime", timeObj.toString());
        } catch (Exception e) {
            SmallLog.show("SmallManager", "save first time error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * An explicitly set context wins; otherwise applicationContext is returned, which is null if
     * it was never set.
     */
    public Context getContext() {
        if (context != null) return context;
        return applicationContext;
    }

    public String getUid() {
        return uid;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setInitEntity(InitEntity initEntity) {
        this.initEntity = initEntity;
    }

    public InitEntity getInitEntity() {
        return initEntity;
    }

    public String getAppId() {
        return appId;
    }
    /**
     * Returns "0" when no project id was stored.
     */
    public String getProjectId() {
        return TextUtils.isEmpty(projectId) ? "0" : projectId;
    }

    public String getJunhaiChannel() {
        return junhaiChannel;
    }

    public String getAdid() {
        return getGPAdvertisingId;
    }

    public String getSecret() {
        return secret;
    }

    public int getIsPad() {
        return isPad;
    }

    public String getUseragent() {
        return useragent;
    }

    /**
     * Reads sdkType through getInstance rather than this, so the singleton's type decides: 2 picks
     * osSdkVersion, and any other value picks sdkVersion.
     */
    public String getSdkVersion() {
        if (getInstance().getSdkType() == 2) {
            return osSdkVersion;
        }
        return sdkVersion;
    }

    public String getLogLevel() {
        return logLevel;
    }

    /**
     * The lad, sad and share getters fall back to applicationContext when their own context is
     * unset; getPayContexy has no such fallback and may return null.
     */
    public Context getLadContext() {
        if (ladContext != null) {
            return ladContext;
        }
        return applicationContext;
    }

    public void setLadContext(Context ladContext) {
        this.ladContext = ladContext;
    }

    public Context getSadContext() {
        if (sadContext != null) {
            return sadContext;
        }
        return applicationContext;
    }

    public void setSadContext(Context sadContext) {
        this.sadContext = sadContext;
    }

    public Context getShareContext() {
        if (shareContext != null) {
            return shareContext;
        }
        return applicationContext;
    }

    public void setShareContext(Context shareContext) {
        this.shareContext = shareContext;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public Context getPayContexy() {
        return payContexy;
    }

    public void setPayContexy(Context payContexy) {
        this.payContexy = payContexy;
    }

    public String getChannel() {
        return channel;
    }

    public String getUnionChannel() {
        return unionChannel;
    }
    public  void setUnionChannel(String unionChannel){
        this.unionChannel=unionChannel;
    }

    public String getServerId() {
        return serverId;
    }
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * The result is kept once it is non-empty. When nothing is kept yet, initEntity must already
     * be set through setInitEntity, because kf_qq is read without a null check. An empty kf_qq
     * falls back to QcSdkInfo, and if both are empty the next call computes again.
     */
    public String getCustomerService(){
        if (!TextUtils.isEmpty(customerService)) {
            return customerService;
        }
        if(!TextUtils.isEmpty(initEntity.getKf_qq())){
            customerService = initEntity.getKf_qq();
        }else{
            customerService = QcSdkInfo.getCustomerService();
        }
        return customerService;
    }
}
