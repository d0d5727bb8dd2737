package com.qc.qcbasecompose.utils;

/**
 * 设备信息（由 DeviceInfoManager 持有并填充）
 */
public class DeviceInfo {

    /**
     * 设备系统，本 SDK 只运行在 Android 上
     */
    public String os = "android";

    /**
     * imei，首次读取后缓存
     */
    public String imei;

    public DeviceInfo() {
    }
}
