/*
 * Keeps at most one pending request in a singleton: the callback and the permissions that were
 * still missing. Whichever of onRequestPermissionsResult or onResume first settles the request
 * clears the pending state before answering, so the other finds nothing to answer.
 * requestSdkPermission is set to true on every granted answer and is never set back to false by
 * this class.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qc.qcsmallsdk.small.ICallBack;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the SDK. onRequestRunPermission asks the system for those of the given
 * permissions not yet granted and answers once: 1 when all are granted, 0 when any is refused.
 * The host activity must pass its onRequestPermissionsResult and onResume on to this class.
 */
public class PermissionManager {

    /**
     * Passed to requestPermissions and checked on the result, so results of the activity's own
     * requests are ignored here.
     */
    public static final int REQUEST_CODE = 0x5201;

    private static volatile PermissionManager instance;

    private ICallBack pendingCallBack;
    private List<String> pendingPermissions;
    private boolean requestSdkPermission;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * True once a permission request of this run has been answered with all permissions granted.
     */
    public boolean isRequestSdkPermission() {
        return requestSdkPermission;
    }

    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallBack callBack) {
        List<String> missing = getMissingPermissions(activity, permissions);
        // When nothing is missing, success is answered at once with no system dialog. This also
        // covers a null list and Android before M.
        if (missing.isEmpty()) {
            requestSdkPermission = true;
            answer(callBack, 1, "权限申请成功");
            return;
        }
        pendingCallBack = callBack;
        pendingPermissions = missing;
        // Reached only on Android M or later, because getMissingPermissions returns an empty list
        // below M.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Answers a request still pending when its permissions were granted meanwhile (for example in
     * the system settings).
     */
    public void onResume(Activity activity) {
        if (pendingCallBack == null || pendingPermissions == null) {
            return;
        }
        // Re-checks only the stored missing permissions. If any is still refused, the request
        // stays pending for the system result.
        if (getMissingPermissions(activity, pendingPermissions).isEmpty()) {
            ICallBack callBack = pendingCallBack;
            // Cleared before answering, so a later system result for this request finds no
            // callback and returns early.
            clearPending();
            requestSdkPermission = true;
            answer(callBack, 1, "权限申请成功");
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallBack == null) {
            return;
        }
        ICallBack callBack = pendingCallBack;
        clearPending();
        // A null or empty result array counts as refused.
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (allGranted) {
            // One refused entry is enough for code 0. For example, results {GRANTED, DENIED}
            // answer 0 and leave requestSdkPermission unchanged.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            requestSdkPermission = true;
            answer(callBack, 1, "权限申请成功");
        } else {
            answer(callBack, 0, "权限申请失败");
        }
    }

    private List<String> getMissingPermissions(Activity activity, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        // Below Android M, permissions are granted at install, so none are reported missing.
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return missing;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void clearPending() {
        pendingCallBack = null;
        pendingPermissions = null;
    }

    /**
     * A null callBack gets nothing. The JSON carries only msg, and the outcome is in code.
     */
    private void answer(ICallBack callBack, int code, String msg) {
        if (callBack == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callBack.result(code, json);
    }
}
