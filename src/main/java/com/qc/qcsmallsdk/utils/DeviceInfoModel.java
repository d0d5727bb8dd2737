/*
 * Produces a per-install device identifier and stores it in two places: a JSON file on external
 * storage and a shared-preferences entry. getDeviceID tries the external-storage file first, then
 * preferences, then builds an id from telephony values and ANDROID_ID, and finally falls back to a
 * random UUID; any newly made id is written back to both stores. The file holds one JSON object
 * whose keys are either DEFAULT or an MD5 of the app's signing-certificate MD5 plus package name.
 * Each key maps to the text of a JSON object of name/value pairs. getSdCardData, savaSdCardData
 * and delSdCardData all read or rewrite that whole file, and the hex digest helpers serve both the
 * key derivation and the id hashing.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qc.qcbasecompose.utils.BuildProperties;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfoModel {
    public static final String DEVICE_INFO = "deviceInfo";
    public static final String DEVICE_ID = "device_id";
    public static final String DEFAULT = "default";
    /**
     * Eagerly built singleton; the class keeps no instance fields, so getInstance always hands out
     * this same object.
     */
    private static final DeviceInfoModel instance = new DeviceInfoModel();
    /**
     * System property keys; isMIUI reports true if at least one of them is present.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    public static DeviceInfoModel getInstance() {

        return instance;
    }

    /**
     * Returns true when Build.MANUFACTURER or Build.BRAND equals the exact, case-sensitive string
     * checked here. Otherwise it loads build properties and returns true if any of the three keys
     * is non-null, and false if loading throws IOException.
     */
    public static boolean isMIUI() {
        boolean isMiui = false;
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        if (manufacturer.equals("Xiaomi") || brand.equals("Xiaomi")) {
            isMiui = true;
        } else {

            try {
                BuildProperties prop = BuildProperties.newInstance();
                // isMiui is still false in this branch, so the ternary yields false only when all
                // three properties are absent.
                return prop.getProperty(KEY_MIUI_VERSION_CODE, null) == null
                        && prop.getProperty(KEY_MIUI_VERSION_NAME, null) == null
                        && prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null ? isMiui : true;
            } catch (IOException e) {
                return false;
            }
        }

        return isMiui;
    }

    /**
     * @return 获取当前设备的 device_id
     */
    public String getDeviceID(Context context) {
        // Starts empty, and every later step checks for empty to decide whether to fall through to
        // the next source.
        String deviceID = "";
        try {
            deviceID = getSdCardDeviceID(context);
            if (TextUtils.isEmpty(deviceID)) {
                // SharePreUtils is initialised with this context before each read or write in this
                // method.
                SharePreUtils.init(context);
                deviceID = SharePreUtils.getString(getSPDeviceIdKey());
                SmallLog.show("DeviceInfoModel", "get  from SharePreUtils DeviceID : "
                        + deviceID);
            }

            if (TextUtils.isEmpty(deviceID)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    SmallLog.show("DeviceInfoModel", "tm 不为空");

                    String tmDevice = "", tmSerial = "";
                    String androidId = "";

                    // Each telephony getter has its own try, so an exception from one leaves that
                    // value as empty string without stopping the others.
                    try {
                        // Concatenating with "" turns a null return into the text "null", so this
                        // value is empty only when the getter threw.
                        tmDevice = "" + tm.getDeviceId();
                    } catch (Exception e) {

                    }
                    try {
                        tmSerial = "" + tm.getSimSerialNumber();
                    } catch (Exception e) {

                    }

                    androidId = ""
                            + Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    String pkg = context.getPackageName();

                    // Packs hashCodes into a UUID. ANDROID_ID's int hash, sign-extended, fills the
                    // high 64 bits. The device id hash, shifted left 32, is OR-ed with the serial
                    // hash to fill the low 64 bits. Because the serial hash is also sign-extended,
                    // a negative serial hash sets every upper bit of the low half.
                    UUID deviceUuid = new UUID(androidId.hashCode(),
                            ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                    deviceID = deviceUuid.toString();
                    // Appending the package name before hashing gives the same device a different
                    // id in each app; the result is 32 lowercase hex characters.
                    deviceID = encryptionMD5((deviceID + pkg).getBytes());
                    SmallLog.show("DeviceInfoModel", "tmDevice==" + tmDevice + "==tmSerial==" + tmSerial + "==androidId==" + androidId);

                    // If any part stayed empty, the derived id is dropped so the random fallback
                    // below takes over.
                    if (TextUtils.isEmpty(tmDevice) || TextUtils.isEmpty(tmSerial) || TextUtils.isEmpty(androidId)) {
                        SmallLog.show("DeviceInfoModel", "tmDevice 为空 tmSerial 为空 androidId 为空");
                        deviceID = "";
                    }
                    if (!TextUtils.isEmpty(deviceID)) {
                        SmallLog.show("DeviceInfoModel", "getSystem DeviceID Success , DeviceID : "
                                + deviceID);
                        // Writes the external file first, then preferences, matching the order in
                        // which this method reads them.
                        savaSdCardData(context, DEVICE_ID, deviceID);
                        SharePreUtils.init(context);
                        SharePreUtils.putString(getSPDeviceIdKey(), deviceID);
                    }
                }
            }

        } catch (Exception e) {

        }
        // Also reached after any exception swallowed above. A random UUID guarantees a non-empty
        // return, and storing it lets later calls find it instead of generating a new one.
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = UUID.randomUUID().toString();
            SmallLog.show("DeviceInfoModel", "Random DeviceID Success , DeviceID : "
                    + deviceID);
            savaSdCardData(context, DEVICE_ID, deviceID);
            SharePreUtils.init(context);
            SharePreUtils.putString(getSPDeviceIdKey(), deviceID);
        }
        return deviceID;
    }

    /**
     * 从sd卡中读取 device_id
     */
    public String getSdCardDeviceID(Context context) {

        String deviceID = "";

        try {
            SmallLog.show("DeviceInfoModel", "getSdCardDeviceID_timeData");
            JSONObject sdCardData = getSdCardData(DEVICE_ID);
            SmallLog.show("DeviceInfoModel", "getSdCardData_timeData" + sdCardData);
            if (sdCardData != null) {

                // The lookup key is MD5(hex MD5 of the signing certificate + package name), so
                // apps with different signatures or packages read separate entries from the shared
                // file.
                String signMd5Str = getSignMd5Str(context);
                String encryptionMD5 = encryptionMD5((signMd5Str + context.getPackageName()).getBytes());
                if (sdCardData.has(encryptionMD5)) {
                    SmallLog.show("DeviceInfoModel", "isMIUI = tue , md5 : " + encryptionMD5);
                    // Each entry value is JSON text and needs a second parse; optString gives
                    // empty string when the id name is absent.
                    JSONObject deviceJson = new JSONObject(sdCardData.optString(encryptionMD5, ""));
                    deviceID = deviceJson.optString(DEVICE_ID);
                }
                SmallLog.show("DeviceInfoModel", "SD Card Data , " + DEVICE_ID
                        + " : " + deviceID);
            }
        } catch (Exception e) {
            // Any exception, including malformed JSON, leaves the result empty, so getDeviceID
            // moves on to preferences.
            e.printStackTrace();
        }
        return deviceID;
    }

    /**
     * 读取sd卡中存储的设备信息
     */
    public JSONObject getSdCardData(String infoName) {
        // Stays null when the file is missing, unreadable or not a JSON object, and callers treat
        // null as no stored data.
        JSONObject value = null;
        try {
            //读取文件数据
            StringBuilder readData = new StringBuilder();
            // infoName is used only in log text; the whole file under Constant.FILENAME_BASE/data,
            // named by HashUtils.md5 of DEVICE_INFO, is returned.
            String filName = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/data");
            SmallLog.show("DeviceInfoModel", "fileName " + infoName + " get file Name");
            File filePath = new File(filName + "/" + HashUtils.md5(DEVICE_INFO));
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            String readStr;
            // Line breaks are dropped while joining, which JSON parsing does not need.
            while ((readStr = reader.readLine()) != null) {
                readData.append(readStr);
            }
            reader.close();
            SmallLog.show("DeviceInfoModel", "get " + infoName + " Data Success");
            value = new JSONObject(readData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            SmallLog.show("DeviceInfoModel", "get SD Card : " + infoName
                    + " File Fail , " + "Data Exception:" + e.getMessage());
        }
        return value;
    }

    /**
     * 把信息存入到sd卡中
     */
    public void savaSdCardData(Context context, String infoName, Object infoValue) {
        // Read-modify-write of the whole file: loads the existing object, merges infoName into
        // this app's entry and writes everything back, so other keys in the file are kept.
        try {
            JSONObject newObj = new JSONObject();
            SmallLog.show("DeviceInfoModel", "start Sava " + infoName + " Data");
            // Proceeds only when external storage reports MEDIA_MOUNTED; otherwise nothing is
            // written and only a log line records it.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                JSONObject sdCardJson = getSdCardData(infoName);
                String signMd5Str = getSignMd5Str(context);
                String encryptionMD5 = encryptionMD5((signMd5Str + context.getPackageName()).getBytes());
                // A missing file starts a fresh object. An existing entry under the hashed key is
                // parsed so names already saved in it survive. A file without that key gives a new
                // empty entry.
                if (sdCardJson == null) {
                    sdCardJson = new JSONObject();
                } else if (sdCardJson != null && sdCardJson.has(encryptionMD5)) {
                    SmallLog.show("DeviceInfoModel", "isMIUI = tue , md5 : " + encryptionMD5);
                    newObj = new JSONObject(sdCardJson.optString(encryptionMD5));
                }
                newObj.put(infoName, infoValue);
                // On isMIUI devices the entry goes under the hashed key, otherwise under DEFAULT,
                // while getSdCardDeviceID looks only under the hashed key.
                if (isMIUI()) {
                    sdCardJson.put(encryptionMD5, newObj.toString());
                } else {
                    sdCardJson.put(DEFAULT, newObj.toString());
                }
                String filName = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/data");
                File file = new File(filName);
                // mkdirs' result is not checked; if the directory cannot be made, the FileWriter
                // below throws into the catch.
                if (!file.exists()) {
                    file.mkdirs();
                }
                // FileWriter truncates the file, so the full JSON replaces the old content each
                // time.
                FileWriter writer = new FileWriter(file + "/" + HashUtils.md5(DEVICE_INFO));
                writer.flush();
                writer.write(sdCardJson.toString());
                writer.close();

                SmallLog.show("DeviceInfoModel", infoName + " Data Sava SD Card Success");
            } else {
                SmallLog.show("DeviceInfoModel", "No Permission Read SD Card , "
                        + infoName + " Sava Data Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            String filName = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/data");
            SmallLog.show("DeviceInfoModel", " Sava SD Card Fail , "
                    + infoName + " Data Exception" + e.getMessage());
            SmallLog.show("DeviceInfoModel", " Sava SD Card Fail ," + "filename=== "+filName);
        }
    }

    /**
     * Removes infoName from this app's entry and rewrites the file, using the same
     * DEFAULT-or-hashed-key choice as savaSdCardData.
     */
    public void delSdCardData(Activity context, String infoName) {
        try {
            SmallLog.show("DeviceInfoModel", "start Del " + infoName + " Data");
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                JSONObject sdCardJson = getSdCardData(infoName);
                if (sdCardJson != null) {
                    // Starts from the DEFAULT entry. optString returns empty string when DEFAULT
                    // is absent, and parsing empty text throws, which sends control to the catch
                    // with the file unchanged.
                    JSONObject oldObj = new JSONObject(sdCardJson.optString(DEFAULT));

                    String signMd5Str = getSignMd5Str(context);
                    String encryptionMD5 = encryptionMD5((signMd5Str + context.getPackageName()).getBytes());
                    // On isMIUI devices that have a hashed-key entry, that entry replaces the
                    // DEFAULT one as the object to edit.
                    if (isMIUI() && sdCardJson.has(encryptionMD5)) {
                        SmallLog.show("DeviceInfoModel", "isMIUI = tue , md5 : " + encryptionMD5);
                        oldObj = new JSONObject(sdCardJson.optString(encryptionMD5));
                    }
                    if (oldObj != null && oldObj.has(infoName)) {
                        SmallLog.show("DeviceInfoModel", "Del " + infoName + " Success");
                        oldObj.remove(infoName);
                    }
                    if (isMIUI()) {
                        // Unlike savaSdCardData, the entry is stored as a nested JSON object
                        // rather than as text. getSdCardDeviceID's optString still returns its
                        // text form, so reads keep working.
                        sdCardJson.put(encryptionMD5, oldObj);
                    } else {
                        sdCardJson.put(DEFAULT, oldObj);
                    }

                    String filName = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/data");
                    File file = new File(filName);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    FileWriter writer = new FileWriter(file + "/" + HashUtils.md5(DEVICE_INFO));
                    writer.flush();
                    writer.write(sdCardJson.toString());
                    writer.close();

                    SmallLog.show("DeviceInfoModel", infoName + " Data Del SD Card Success");
                } else {
                    SmallLog.show("DeviceInfoModel", infoName + " Data Del "
                            + "Fail , Data Does Not Exist");
                }
            } else {
                SmallLog.show("DeviceInfoModel", "No Permission Read SD Card , "
                        + infoName + " Del Data Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SmallLog.show("DeviceInfoModel", "Del SD Card Data Fail , "
                    + infoName + " Data Exception");
        }

    }


    /**
     * 获得当前应用签名的 md5
     */
    public String getSignMd5Str(Context context) {
        // Returns the hex MD5 of the first signing certificate, or empty string if the package is
        // not found; the hashed storage key depends on it.
        String signStr = "";
        try {
            // 包管理操作管理类
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only signatures[0] is hashed, so with several signers only the first affects the
            // result.
            signStr = encryptionMD5(packageInfo.signatures[0]
                    .toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signStr;
    }


    /**
     * 获得当前应用的Sha1 签名
     */
    public String getSignSha1Str(Context context) {
        // Same lookup as getSignMd5Str but hashed with SHA-1, giving 40 hex characters.
        String signStr = "";
        try {
            // 包管理操作管理类
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            signStr = encryptionSha1(packageInfo.signatures[0]
                    .toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signStr;
    }

    /**
     * 返回 yyyyMMdd 格式的当前日期
     */
    public static String getCurrentDateFormatted() {
        // A new formatter on each call; the result is eight characters: four-digit year, then
        // month and day, each zero-padded to two digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date now = new Date();
        return dateFormat.format(now);
    }

    // 用来将字节转换成 md5 的 16 进制表示的字符
    public String encryptionMD5(byte[] byteStr) {
        // Hex-encodes the MD5 digest as 32 lowercase characters; if the algorithm is unavailable,
        // the exception is swallowed and empty string returned.
        MessageDigest messageDigest;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a".
                // The 0xFF & mask widens the signed byte so that -1 becomes 255, giving "ff"
                // instead of "ffffffff".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (Exception e) {
        }
        return md5StrBuff.toString();
    }

    // 用来将字节转换成 sha1 表示的字符
    public String encryptionSha1(byte[] byteStr) {
        // Same encoding as encryptionMD5 over a SHA-1 digest: 20 bytes become 40 hex characters,
        // or empty string on failure.
        MessageDigest messageDigest;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (Exception e) {
        }
        return md5StrBuff.toString();
    }

    /**
     * Gives "SP_device_id", the single preference key used for every read and write of the id.
     */
    public String getSPDeviceIdKey() {
        return "SP_" + DEVICE_ID;
    }
}
