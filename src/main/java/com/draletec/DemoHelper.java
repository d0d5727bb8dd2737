package com.draletec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.qc.qcsmallsdk.small.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the MSA SDK listener to AppIdsUpdater. One request can reach onIdsValid more than once,
 * and the value passed may be empty.
 */
public class DemoHelper implements IIdentifierListener {
    public static final String TAG = "DemoHelper";
    public static final int HELPER_VERSION_CODE = 20240110;
    private boolean isCertInit = false;
    public static long startTimeMillis; // 调用开始时间
    public static long endTimeMillis; // 回调执行时间
    private boolean isLimited = false; // 是否启用OAID
    private boolean isSupportRequestOAIDPermission = false; // 是否支持申请权限

    public boolean isSDKLogOn = true; // 开启sdk内日志

    private final AppIdsUpdater appIdsUpdater;

    private static boolean isArchSupport;

    private Context mContext;

    public DemoHelper(AppIdsUpdater appIdsUpdater, String libPath) {
        // The version check runs only when the native library was loaded. isArchSupport is false
        // on x86, when the library fails to load and before initOaidLib runs.
        if (isArchSupport && MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            Log.w(TAG, "SDK version not match." + MdidSdkHelper.SDK_VERSION_CODE);
        }
        this.appIdsUpdater = appIdsUpdater;
    }

    static final String lib = "msaoaidsec";

    /**
     * 从网络获取的证书内容
     */
    String pem;

    /**
     * 加载oaid库
     */
    public static void initOaidLib() {
        loadLibrary(lib);
    }

    public void getDeviceIds(Context cxt) {
        mContext = cxt;
        getDeviceIds(cxt, true, true, true);
    }

    /**
     * 获取设备标识
     *
     * @param cxt       上下文
     * @param iGetOAID  获取 OAID
     * @param iGetVAID  获取 VAID
     * @param iGetAAID  获取 AAID
     */
    public void getDeviceIds(Context cxt, boolean iGetOAID, boolean iGetVAID, boolean iGetAAID) {
        mContext = cxt;
        int errCode = 0;

        // Both timestamps come from System.nanoTime despite the field names, so their difference
        // is in nanoseconds.
        startTimeMillis = System.nanoTime();

        if (!isCertInit) {
            try {
                startTimeMillis = System.nanoTime();
                // Without a pem the cert cannot be initialised, so the ID is taken from
                // DeviceIdentifier at once. InitSdk below still runs, so onIdsValid can fire twice
                // for one call.
                if (TextUtils.isEmpty(pem)) {
                    Log.e("tag", "2、加载初始化isCertInit：" + isCertInit + ",证书：" + cxt.getPackageName()+".cert.pem");
                    String tempOaid = DeviceIdentifier.getOAID(cxt);
                    Log.e("tag", "3、获取不到pem,执行cnoaid获取："+tempOaid);
                    // 如果oaid获取成功-马上回调使用
                    if (TextUtils.isEmpty(tempOaid)){
                        appIdsUpdater.onIdsValid("");
                    }else{
                        appIdsUpdater.onIdsValid(tempOaid);
                    }
                }else{
                    Log.e("tag", "网络请求pem");
                    // Once this is true it stays true for this instance, so later calls skip both
                    // the cert step and the fallback branch.
                    isCertInit = MdidSdkHelper.InitCert(cxt, pem);
                }
            } catch (Error e) {
                // Only Error is caught, such as a link failure when the native library is absent.
                // An Exception still propagates to the caller.
                e.printStackTrace();
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
                // 可提示用户cert证书初始化失败
            }
        }
        try {
            // 开启超时计时
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }
        try {
            Log.e("tag", "3、初始化oaidSDK");
            // If InitSdk throws an Error, errCode stays 0 and lands in the unknown-code branch,
            // where no callback is made.
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, iGetOAID, iGetVAID, iGetAAID, this);
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // endTimeMillis holds whatever the last onSupport set. It matches this call only if
            // the SDK answered before InitSdk returned.
            Log.d(TAG, "Time Consume:" + (endTimeMillis - startTimeMillis));
        }

        // These failure codes are answered through onSupport with an empty supplier, so the caller
        // still gets a value from the DeviceIdentifier retry. The two codes logged as async and
        // sync make no call here and leave delivery to the SDK calling this listener.
        IdSupplierImpl idSupplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(idSupplier);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(idSupplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(idSupplier);
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    /**
     * 获取设备标识回调方法
     *
     * @param idSupplier 获取设备标识对象
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        Log.e("tag", "4、获取到oaid");
        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }
        endTimeMillis = System.nanoTime(); // end time

        boolean isSupported = false;
        // This local shadows the field. The field changes only through setIsLimited below.
        boolean isLimited = false;
        String oaid = null;
        String vaid = null;
        String aaid = null;
        // On x86, or without the native library, every value stays false or null, so the OAID
        // comes from the DeviceIdentifier retry.
        if (isArchSupport) {
            isSupported = idSupplier.isSupported();
            isLimited = idSupplier.isLimited();
            oaid = idSupplier.getOAID();
            vaid = idSupplier.getVAID();
            aaid = idSupplier.getAAID();
        }
        // Converts nanoseconds to milliseconds: 12,500,000 ns gives 12.5 ms.
        float time = (endTimeMillis - startTimeMillis) / 1000000f;
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupported ? "true" : "false").append("\n")
                .append("limit: ").append(isLimited ? "true" : "false").append("\n")
                .append("Is arch Support: ").append(isArchSupport ? "true" : "false").append("\n")
                .append("OAID: ").append(oaid).append("\n")
                .append("VAID: ").append(vaid).append("\n")
                .append("AAID: ").append(aaid).append("\n")
                .append("Time Consume: ").append(time).append("ms\n")
                .append("Veriosn:").append(MdidSdkHelper.SDK_VERSION_CODE);
        Log.d(TAG, "onSupport: ids: \n" + builder);
        setIsSupported(isSupported);
        setIsLimited(isLimited);
        // This is read from the supplier even when isArchSupport is false.
        setSupportRequestOAIDPermission(idSupplier.isSupportRequestOAIDPermission());
        if (TextUtils.isEmpty(oaid)){
            // 如果oaid获取失败-使用原版集成重试获取一次oaid
            String tempOaid = DeviceIdentifier.getOAID(mContext);
            appIdsUpdater.onIdsValid(tempOaid);
        }else{
            // 如果oaid获取成功-马上回调使用
            appIdsUpdater.onIdsValid(oaid);
        }
    }

    /**
     * 从assets目录中加载pem文件，Android打包时,asset目录会被打包进.apk内作为资源文件
     *
     * @param context       上下文
     * @param assetFileName 文件路径
     * @return 文件中的字符串
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        // Every line, including the last, gets a trailing '\n'. On IOException the result is ""
        // rather than null.
        try (InputStream is = context.getAssets().open(assetFileName);
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();

            for (; ; ) {
                String rLine = in.readLine();
                if (rLine == null) {
                    break;
                }
                builder.append(rLine);
                builder.append('\n');
            }

            return builder.toString();

        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    public interface AppIdsUpdater {
        void onIdsValid(String values);
    }

    public long getTimeConsume() {
        return endTimeMillis - startTimeMillis;
    }

    /**
     * The returned text is only descriptive; callers should read the static isArchSupport flag.
     * Reflection and load failures are swallowed. Any failure leaves the flag false, and the text
     * then reports x86.
     */
    public static String loadLibrary(String libConfigSecfile) {
         Log.e("tag", "1、加载oaid库");
        try {
            @SuppressLint("PrivateApi")
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method mtd = clz.getMethod("get", String.class, String.class);
            String arch = (String) mtd.invoke(clz, "ro.product.cpu.abi", "");
            // Any ABI containing "x86" skips loading the native library.
            if (arch.contains("x86")) {
                isArchSupport = false;
            } else {
                System.loadLibrary(libConfigSecfile);
                isArchSupport = true;
            }
        } catch (Throwable tr) {

        }
        if (!isArchSupport)
            return "Arch: x86\n";
        else
            return "Arch: Not x86";
    }

    public static boolean isArchSupport() {
        return isArchSupport;
    }

    public void requestOAIDPermission(Context appContext, IPermissionCallbackListener listener) {
        MdidSdkHelper.requestOAIDPermission(appContext, listener);
    }

    private static boolean isSupported;

    public boolean getIsSupported() {
        return isSupported;
    }

    public boolean setIsSupported(boolean isSupported) {
        // isSupported is static, so every instance shares it, unlike isLimited.
        return DemoHelper.isSupported = isSupported;
    }

    public boolean getIsLimited() {
        return isLimited;
    }

    public boolean setIsLimited(boolean isLimited) {
        return this.isLimited = isLimited;
    }

    public boolean getIsSupportRequestOAIDPermission() {
        return isSupportRequestOAIDPermission;
    }

    public void setSupportRequestOAIDPermission(boolean isSupportRequestOAIDPermission) {
        this.isSupportRequestOAIDPermission = isSupportRequestOAIDPermission;
    }

    /**
     * Every outcome of the request ends in getDeviceIds, including a ret other than 1, bad JSON
     * and cancel. So one ID attempt is always made.
     */
    public void init(final Context context) {
        //从网络加载证书
        Log.e("tag", "MiitHelper init");
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", getMetaData(context, "QC_SMALL_APP_ID"));
        String sign = getSign(map, getMetaData(context, "QC_SMALL_SECRET"));
        map.put("sign", sign);
        OaidHttpAsyTask.newInstance().doPost(context, Constant.URL_GET_OAID_PEM, map, new OaidHttpCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("tag", "======请求返回："+result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("ret");
                    if (code == 1) {
                        JSONObject object = obj.getJSONObject("content");
                        // pem is assigned before getDeviceIds so that the cert branch is taken.
                        pem = object.getString("pem");
                        getDeviceIds(context, true, true, true);
                        //校验证书是否有效，
                        Log.e("tag", "证书是否有效："+CertUtil.getCertInfo(pem));
                    } else {
                        getDeviceIds(context, true, true, true);
                    }
                } catch (JSONException e) {
                    Log.e("tag", "oaid请求json异常");
                    getDeviceIds(context, true, true, true);
                }
            }

            @Override
            public void onCancel() {
                getDeviceIds(context, true, true, true);
            }
        });
    }

    /**
     * Keys are sorted and each pair is written as key^value, with nothing between pairs. The
     * secret is then appended and the whole string is MD5-hashed. From init only app_id is
     * present, so app_id 42 with secret k hashes "app_id^42k".
     */
    private String getSign(Map<String, Object> map, String secret) {
        Set<String> keySet = new TreeSet<>(map.keySet());
        Iterator<String> iterator = keySet.iterator();
        String s = "";
        while (iterator.hasNext()) {
            String next = iterator.next();
            Object o = map.get(next);
            s += next + "^" + o;
        }
        Log.e("tag", "the sign is " + s);
        String sign = md5(s + secret);
        return sign;
    }

    private String md5(String src) {
        String md5Result = "";
        try {
            MessageDigest md5_Hash_Obj = MessageDigest.getInstance("MD5");
            md5_Hash_Obj.reset();
            md5_Hash_Obj.update(src.getBytes(StandardCharsets.UTF_8));
            byte[] byteHashPwd = md5_Hash_Obj.digest();
            md5Result = bytesToHex(byteHashPwd);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns "" if MD5 is unavailable.
        return md5Result;
    }

    private String bytesToHex(byte[] bytes) {
        // Writes two lowercase hex chars per byte, high nibble first: 0xAF gives "af". A 16-byte
        // MD5 therefore becomes 32 chars.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    private final char[] hexArray = "0123456789abcdef".toCharArray();


    public String value = "";

    /**
     * 读取清单文件中的meta-data值
     */
    private String getMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("tag", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (appInfo != null) {
            if (appInfo.metaData != null) {
                // String.valueOf turns a missing key into the text "null", which is why that text
                // counts as empty below. The result is also kept in the public value field.
                value = String.valueOf(appInfo.metaData.get(key));
                if (key.equals("QC_SMALL_APP_ID") || key.equals("QC_SMALL_SECRET")) {
                    if (TextUtils.isEmpty(value) || value.equals("null")) {
                        if (key.equals("QC_SMALL_APP_ID")) {
                            value = String.valueOf(appInfo.metaData.get("QC_SMALL_APP_ID"));
                        } else if (key.equals("QC_SMALL_SECRET")) {
                            value = String.valueOf(appInfo.metaData.get("QC_SMALL_SECRET"));
                        }
                    }
                }
            } else {
                Log.e("tag", "sdkinfo metaData is null");
                return "";
            }
        }
        return value;
    }
}
