/*
 * Holds the process Application in a static field for global access; init must run first or
 * getApplication throws NullPointerException with a reminder message. isDebug always returns false
 * because the flag is a constant.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Application;

import java.util.Objects;

public class ApplicationUtils {

    private static final boolean sDebug = false;

    private static Application sApplication;

    private ApplicationUtils() {
        throw new UnsupportedOperationException("do not instantiate me , please.");
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return Objects.requireNonNull(sApplication, "application is null ,call init() please");
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
