package com.qc.qcsmallsdk.cash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qc.qcsmallsdk.utils.DeviceInfoManager;

/**
 * Device details for the log records of LRLogTrackInfo.
 */
public class DevicesUtil {

    public static final int CARRIER_UNKNOWN = 0;
    public static final int CARRIER_CHINA_MOBILE = 1;
    public static final int CARRIER_CHINA_UNICOM = 2;
    public static final int CARRIER_CHINA_TELECOM = 3;

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Resolution as "long side*short side" in pixels.
     */
    public static String getDisplay(Context context) {
        return DeviceInfoManager.getScreen(context);
    }

    /**
     * The connection type as DeviceInfoManager names it (WIFI, 2G, 3G, ...).
     */
    public static String buildNetworkState(Context context) {
        return DeviceInfoManager.getNetworkType(context);
    }

    /**
     * The carrier of the SIM from its MCC+MNC: 1 China Mobile, 2 China Unicom, 3 China Telecom,
     * 0 for anything else or no SIM.
     */
    public static int getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return CARRIER_UNKNOWN;
        }
        String operator = tm.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return CARRIER_UNKNOWN;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
            case "46013":
                return CARRIER_CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
            case "46010":
                return CARRIER_CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
            case "46012":
                return CARRIER_CHINA_TELECOM;
            default:
                return CARRIER_UNKNOWN;
        }
    }

    /**
     * The IMEI from TelephonyManager. Throws SecurityException without READ_PHONE_STATE (and on
     * Android 10 and later, where apps can't read it).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
