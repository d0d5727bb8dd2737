/*
 * Every call ends in show(Context, String), which drops a null context or empty text, switches to
 * the application context, and shows the toast directly when on the main looper or else posts it
 * through a Handler bound to that looper.
 */
package com.qc.qcloginsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts, always shown on the main thread whatever thread the caller is on. show(String)
 * uses the application context given to init.
 */
public class ToastUtils {

    private static Context appContext;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void show(String msg) {
        // Until init has received a non-null context, appContext is null and nothing is shown.
        show(appContext, msg);
    }

    public static void show(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context keeps a posted toast from holding onto an activity.
        final Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
