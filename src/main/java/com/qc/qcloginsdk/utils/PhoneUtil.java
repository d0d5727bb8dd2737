/*
 * Device screen and input helpers. needFitNotchInScreen picks a vendor-specific notch test from
 * the uppercased manufacturer name; most tests use reflection on vendor classes or system
 * properties. It returns false for other brands or any reflection failure. getStatusBarHeight
 * reads a system dimen resource, and hideSoftInput closes the keyboard for a view's window.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;

public class PhoneUtil {
    private static final int VIVO_NOTCH = 0x00000020;//是否有刘海

    /**
     * 获取手机信息：手机品牌
     *
     * @return
     */
    static public String getDeviceBrand() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 手机是否有刘海
     *
     * @param context
     * @return
     */
    public static boolean needFitNotchInScreen(Context context) {
        // Matching uses contains on the trimmed, uppercased manufacturer, so "Xiaomi" and "XIAOMI"
        // both select the Xiaomi test; brands are tried in this order.
        String deviceBrand = getDeviceBrand().trim().toUpperCase();
        boolean ret = false;
        if (deviceBrand.contains("HUAWEI")) {
            ret = hasNotchInHuawei(context);
        } else if (deviceBrand.contains("VIVO")) {
            ret = hasNotchInVivo(context, VIVO_NOTCH);
        } else if (deviceBrand.contains("OPPO")) {
            ret = hasNotchInOppo(context);
        } else if (deviceBrand.contains("XIAOMI")) {
            ret = hasNotchInXiaomi(context);
        }
        return ret;
    }

    /**
     * 判断华为手机是否有刘海
     *
     * @param context
     * @return
     */
    public static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // The method is looked up with no parameters and invoked with context as receiver,
            // which a static method ignores. A missing class or method, or a failing invocation or
            // cast, lands in the catch and gives false.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(context);
        } catch (Exception e) {
            BaseUtil.logDebugMsg("test", "hasNotchInScreen Exception");
        }
        return ret;
    }

    /**
     * 判断OPPO手机是否有刘海
     *
     * @param context
     * @return
     */
    public static boolean hasNotchInOppo(Context context) {
        // Uses a declared system feature instead of reflection, so no exception path is needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断vivo手机是否有刘海
     *
     * @param context
     * @return
     */
    public static boolean hasNotchInVivo(Context context, int vivo_notch) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            // isFeatureSupport(int) is called with vivo_notch as its only argument; lookup or
            // invocation failures are printed and yield false.
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(context, vivo_notch);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 判断小米手机是否有刘海
     *
     * @param context
     * @return
     */
    public static boolean hasNotchInXiaomi(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = 0;
            // getInt is static, so passing the class as receiver is accepted. The default 0
            // applies when the property is absent, and only a value of exactly 1 counts as a
            // notch.
            int notch = (int) get.invoke(SystemProperties, params);
            if (notch == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 获取状态栏高度
     * 尺寸
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        String deviceBrand = getDeviceBrand().trim().toUpperCase();
        // On Xiaomi the notch_height dimen is used in place of the status bar height. If the
        // chosen resource does not exist, the id is 0 and the method returns 0.
        if (deviceBrand.contains("XIAOMI")) {
            //获取刘海高度
            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            //没有刘海的情况
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    public static void hideSoftInput(Activity mActivity, View editText) {
        // The window token of the passed view selects which window's input is hidden; flag 0 adds
        // no extra conditions.
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
