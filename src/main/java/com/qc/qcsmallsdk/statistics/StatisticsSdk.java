/*
 * Tracks play duration and offline (leave) time through one shared instance that forwards to two
 * helpers created by init. Until init runs, every forwarding method does nothing and getLeaveTime
 * returns 0. getLeaveTime computes offline time from AES-encrypted timestamp strings: the
 * encrypted end time passed in, minus the start time the leave helper returns, minus its play
 * count scaled by 60. A caller hands a result to the registered OnOfflineListener through
 * callbackTimeFromComeback.
 */
package com.qc.qcsmallsdk.statistics;

import android.text.TextUtils;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.utils.AESUtils;

public class StatisticsSdk {

    /**
     * Target of callbackTimeFromComeback, which skips the call when this is null.
     */
    private OnOfflineListener onOfflineListener;
    private static StatisticsSdk statisticsSdk;

    /**
     * Creates the shared instance on first use, re-checking under the class lock so only one is
     * built.
     */
    public static StatisticsSdk getInstance() {
        if (statisticsSdk == null) {
            synchronized (StatisticsSdk.class) {
                if (statisticsSdk == null) {
                    statisticsSdk = new StatisticsSdk();
                }
            }
        }
        return statisticsSdk;
    }

    private StatisticsDurHelper statisticsDurHelper;
    private StatisticsLeaveHelper statisticsLeaveHelper;

    /**
     * Replaces both helpers, so a second call drops their earlier state; the duration helper's
     * retry runs before its new timing starts.
     */
    public void init(long dataCenterId) {
        this.statisticsDurHelper = new StatisticsDurHelper(dataCenterId);
        this.statisticsDurHelper.retry();
        this.statisticsDurHelper.startTime();
        this.statisticsLeaveHelper = new StatisticsLeaveHelper();
    }

    /**
     * 播放时间结束
     */
    public void durEnd() {
        if (this.statisticsDurHelper != null) {
            this.statisticsDurHelper.endTime();
        }
    }

    /**
     * 播放时间开始
     */
    public void durStart() {
        if (this.statisticsDurHelper != null) {
            this.statisticsDurHelper.startTime();
        }
    }

    /**
     * getLeaveTime calls this with the encrypted end string when it finds no start time.
     */
    public void leaveStartTime(String s) {
        if (this.statisticsLeaveHelper != null) {
            this.statisticsLeaveHelper.updateStartTime(s);
        }
    }

    /**
     * 离线时间开始
     */
    public void leaveStart() {
        SmallLog.show("StatisticsSdk", "will start leave time");
        if (this.statisticsLeaveHelper != null) {
            this.statisticsLeaveHelper.startPlayTimes();
        }
    }

    public OnOfflineListener getOnOfflineListener() {
        return onOfflineListener;
    }

    /**
     * 离线时间结束
     */
    public void leaveEnd() {
        SmallLog.show("StatisticsSdk", "will end leave time");
        if (this.statisticsLeaveHelper != null) {
            this.statisticsLeaveHelper.end();
        }
    }

    /**
     * 回调离线时间
     */
    public void callbackTimeFromComeback(long time) {
        if (this.onOfflineListener == null) return;
        this.onOfflineListener.result(time);
    }

    /**
     * 重新计算离线时间
     *
     * @param s 加密的结束时间
     */
    public long getLeaveTime(String s) {
        if (this.statisticsLeaveHelper == null) return 0;
        // Migration runs before the input check, so it happens even when s is empty.
        this.statisticsLeaveHelper.moveV1DataToV2();
        if (TextUtils.isEmpty(s)) return 0;
        //获取结束的时间
        long endTime = 0L;
        // A null decode result, non-numeric text or any exception leaves endTime at 0, which ends
        // the method just below.
        try {
            String decode = AESUtils.decode(s);
            if (!TextUtils.isEmpty(decode)) {
                endTime = Long.parseLong(decode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (endTime <= 0) { //没得到结束时间，离线时间不计算
            return 0L;
        }
        long startTime = 0L;
        //获取开始时间
        try {
            String st = this.statisticsLeaveHelper.getOldStartTime();
            if (!TextUtils.isEmpty(st)) {
                st = AESUtils.decode(st);
                if (!TextUtils.isEmpty(st)) {
                    startTime = Long.parseLong(st);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (startTime <= 0) {
            //没找到开始时间，把当前时间记为开始时间
            getInstance().leaveStartTime(s);
            return 0L;
        }
        // Example: end 5000, start 1000 and play times 10 give 5000 - 1000 - 600 = 3400, so both
        // timestamps must share the unit in which play times times 60 is counted.
        long resultTime = endTime - startTime - this.statisticsLeaveHelper.getPlayTimes() * 60;
        // A zero or negative result returns before getOfflineTimeEnd, so whatever that call
        // updates stays as it was.
        if (resultTime <= 0) {
            return 0L;
        }
        //更新离线时间，清除原开始时间
        this.statisticsLeaveHelper.getOfflineTimeEnd(s);
        SmallLog.show("StatisticsSdk", "get leave data " + resultTime);
        return resultTime;
    }

    public void setOnOfflineListener(OnOfflineListener onOfflineListener) {
        this.onOfflineListener = onOfflineListener;
    }

    public interface OnOfflineListener {
        void result(long time);
    }
}
