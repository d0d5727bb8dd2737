/*
 * Reports connectivity from ConnectivityManager's active network. Any failure, including a null
 * context or a missing service, answers false.
 */
package com.qc.qcbasecompose.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备状态工具
 */
public class DeviceUtils {

    /**
     * 当前是否有已连接的网络（需要 ACCESS_NETWORK_STATE 权限）
     */
    public static boolean isHaveNetwork(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // An active network that is still connecting counts as not connected.
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
