package com.qc.qcloginsdk.utils;

import android.content.Context;

import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;

/**
 * Screen metrics, orientation and phone-number helpers for the dialogs.
 */
public class CommonUtil {

    /**
     * Width in pixels from the resources' display metrics.
     */
    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height in pixels from the resources' display metrics.
     */
    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width in pixels of the default display.
     */
    public static int getScreenWidth(Context context) {
        return DeviceInfoManager.getScreenWidth(context);
    }

    /**
     * Height in pixels of the default display.
     */
    public static int getScreenHeight(Context context) {
        return DeviceInfoManager.getScreenHeight(context);
    }

    /**
     * A Configuration.ORIENTATION_* value.
     */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int dip2px(Context context, float dpValue) {
        return UIManager.dip2px(context, dpValue);
    }

    /**
     * Eleven digits starting with 1.
     */
    public static boolean isValidChinesePhoneNumber(String phone) {
        return PreCheck.isPhoneNum(phone);
    }

    /**
     * Keeps the first 3 and last 4 digits: 13812345678 becomes 138****5678. Anything shorter than
     * 7 characters is returned unchanged.
     */
    public static String maskPhoneNumber(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
