/*
 * Two Activity helpers. One finishes a launcher-started activity when the app's task is already
 * running; the other puts plain text on the clipboard and reports success.
 */
package com.qc.qcbasecompose.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

/**
 * Activity 相关工具
 */
public class ActivityUtils {

    /**
     * 防止从桌面图标再次启动时重复打开启动页：启动页不是任务栈根（应用已在运行）且由
     * MAIN/LAUNCHER 启动时，直接 finish 它并返回 true。
     */
    public static boolean preventOpenActivity(Activity activity) {
        // A task root means a fresh start, so the activity is kept.
        if (activity == null || activity.isTaskRoot()) {
            return false;
        }
        Intent intent = activity.getIntent();
        // Both the LAUNCHER category and the MAIN action are required; any other intent keeps the
        // activity.
        if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * 复制文本到剪贴板，成功返回 true
     */
    public static boolean copy(Activity activity, String content) {
        if (activity == null || content == null) {
            return false;
        }
        try {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                return false;
            }
            // Any failure, including a missing clipboard service, returns false.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", content));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
