/*
 * Guesses whether the app runs on an emulator by joining four checks with short-circuit OR: the
 * ro.hardware property, the ro.build.flavor property, the presence of listed files, and
 * VerifyDevice.verify. The property checks read system properties through reflection. getProperty
 * turns unset or empty values into null, and a null value makes its check answer false. The
 * cheaper local checks come first, so VerifyDevice.verify runs only when all three return false.
 */
package com.qc.qcsmallsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

public class EmulatorDetector {
    public static boolean isEmulator(Context context ) {

        return checkPlatform() || checkFlavor() || checkFile() || VerifyDevice.verify(context);
    }


    /**
     * True only on an exact match with one of the listed hardware names.
     */
    private static boolean checkPlatform() {
        String platform = getProperty("ro.hardware");
        if (platform == null) {
            return false;
        }

        // Lowercased before matching, so every case label must be lowercase too.
        platform = platform.toLowerCase();
        switch (platform) {
            case "nox":
            case "ttvm":
            case "ttvm_x86":
            case "vbox": // VirtualBox
            case "vbox86":
            case "cancro":
            case "intel":
            case "android_x86":
            case "mumu":

                return true;
            default:
                return false;
        }
    }

    private static boolean checkFlavor() {
        String flavor = getProperty("ro.build.flavor");
        if (flavor == null) {
            return false;
        }

        flavor = flavor.toLowerCase();
        switch (flavor) {
            case "sdk_gphone":
            case "aosp_shamu-user":
            case "aosp-user":
            case "vbox":

                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true at the first listed path that exists, whether it is a file or a directory, and
     * false if none do.
     */
    private static boolean checkFile() {
        String[] files = new String[]{
                "/sys/module/vboxguest",
                "/sys/module/vboxsf",
                "/system/app/com.mumu.launcher/com.mumu.launcher.apk",
                "/system/bin/TianTian.ini",
                "/init.shamu.rc"
        };
        for (String file : files) {
            if (new File(file).exists()) {

                return true;
            }
        }

        return false;
    }

    private static String getProperty(String key) {
        String value = null;
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; any
            // failure of the lookup or invoke leaves value null.
            final Class<?> systemProperty = Class.forName("android.os.SystemProperties");
            final Method get = systemProperty.getMethod("get", String.class);

            Object result = get.invoke(null, key);
            if (result != null) {
                value = (String) result;
            }
        } catch (Exception e) {

        }
        // Maps empty results to null, so callers need only a null check.
        return TextUtils.isEmpty(value) ? null : value;
    }
}
