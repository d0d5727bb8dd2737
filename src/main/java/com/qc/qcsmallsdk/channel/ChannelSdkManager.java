package com.qc.qcsmallsdk.channel;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.Constant;

import java.lang.reflect.Method;

/**
 * Looks up the optional channel SDK class named by Constant.CHANNEL_CLASS_NAME and keeps one
 * instance of it. Without that class the SDK runs with no channel SDK and every forward is
 * skipped.
 */
public class ChannelSdkManager {

    private static ChannelSdkManager channelSdkManager;
    private Object channelSdk;
    private boolean isInit = false;

    public static ChannelSdkManager getInstance() {
        if (channelSdkManager == null) {
            synchronized (ChannelSdkManager.class) {
                if (channelSdkManager == null) {
                    channelSdkManager = new ChannelSdkManager();
                }
            }
        }
        return channelSdkManager;
    }

    public void init() {
        if (isInit) {
            return;
        }
        isInit = true;
        try {
            Class<?> clazz = Class.forName(Constant.CHANNEL_CLASS_NAME);
            channelSdk = clazz.newInstance();
            SmallLog.show("ChannelSdkManager", "channel sdk found " + Constant.CHANNEL_CLASS_NAME);
        } catch (Exception e) {
            channelSdk = null;
            SmallLog.show("ChannelSdkManager", "no channel sdk " + Constant.CHANNEL_CLASS_NAME);
        }
    }

    public boolean hasChannelSdk() {
        return channelSdk != null;
    }

    /**
     * Calls the public method of the channel SDK with the given name and parameter types.
     * Returns false when there is no channel SDK, no such method, or the call fails.
     */
    public boolean invoke(String methodName, Class<?>[] types, Object... args) {
        if (channelSdk == null) {
            return false;
        }
        try {
            Method method = channelSdk.getClass().getMethod(methodName, types);
            method.invoke(channelSdk, args);
            return true;
        } catch (Exception e) {
            SmallLog.show("ChannelSdkManager", "channel sdk call " + methodName + " error " + e.getMessage());
            return false;
        }
    }
}
