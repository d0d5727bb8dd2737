package com.draletec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.qc.qcsmallsdk.utils.VerifyDevice;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 模拟器设备检测
 */
public class OaidEmulatorDetector {

    /**
     * Checks run in order and stop at the first hit, so VerifyDevice.verify is reached only when
     * the property and file checks find nothing.
     */
    public static boolean isEmulator(Context context) {
        return checkPlatform() || checkFlavor() || checkFile() || VerifyDevice.verify(context);
    }

    private static boolean checkPlatform() {
        String platformInfo = getProperty("ro.hardware");
        if (platformInfo == null) {
            return false;
        }
        // The value is lowercased and must equal an entry exactly; a match on part of the value is
        // not enough.
        platformInfo = platformInfo.toLowerCase();
        switch (platformInfo) {
            case "android_x86":
            case "mumu":
            case "cancro":
            case "nox":
            case "intel":
            case "ttvm":
            case "ttvm_x86":
            case "vbox":
            case "vbox86": {
                return true;
            }
            default:
                break;
        }
        return false;
    }

    private static boolean checkFlavor() {
        String flavorInfo = getProperty("ro.build.flavor");
        if (flavorInfo == null) {
            return false;
        }
        flavorInfo = flavorInfo.toLowerCase();
        switch (flavorInfo) {
            case "aosp-user":
            case "sdk_gphone":
            case "aosp_shamu-user":
            case "vbox": {
                return true;
            }
            default:
                break;
        }
        return false;
    }

    private static boolean checkFile() {
        String[] files = {
                "/sys/module/vboxguest",
                "/sys/module/vboxsf",
                "/system/app/com.mumu.launcher/com.mumu.launcher.apk",
                "/system/bin/TianTian.ini",
                "/init.shamu.rc"
        };

        // Any single file being present is enough.
        for (String file : files) {
            if (new File(file).exists()) {
                return true;
            }
        }
        return false;
    }

    private static String getProperty(String property) {
        String propertyValue = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            Object result = method.invoke(null, property);
            if (result != null) {
                propertyValue = (String) result;
            }
        } catch (Exception ignore) {

        }
        // Empty values and reflection failures both become null, which the callers treat as not an
        // emulator.
        return TextUtils.isEmpty(propertyValue) ? null : propertyValue;
    }
}
