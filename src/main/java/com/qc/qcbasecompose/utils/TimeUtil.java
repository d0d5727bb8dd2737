/*
 * Converts the clock into second-based timestamps and dates.
 */
package com.qc.qcbasecompose.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，服务端时间均为秒级时间戳
 */
public class TimeUtil {

    /**
     * 当前秒级时间戳
     */
    public static long unixTime() {
        // Integer division drops the milliseconds, e.g. 1700000000999 ms gives 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 当前秒级时间戳的文本，例如 "1700000000"
     */
    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }

    /**
     * 秒级时间戳转 "yyyy-MM-dd"（本地时区）
     */
    public static String YearMonthDay(long unixSeconds) {
        // A new formatter per call, since a shared SimpleDateFormat is not thread-safe; seconds
        // are scaled back to milliseconds for Date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date(unixSeconds * 1000));
    }
}
