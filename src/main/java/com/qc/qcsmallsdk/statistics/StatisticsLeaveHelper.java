package com.qc.qcsmallsdk.statistics;

import android.text.TextUtils;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.Constant;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Offline-time bookkeeping. It keeps the (encrypted, as the server sends it) time the count
 * started and the minutes played since then; StatisticsSdk computes the offline time from them.
 */
public class StatisticsLeaveHelper {

    private static final String KEY_START_V1 = Constant.LEAVE_TIME;
    private static final String KEY_START_V2 = Constant.LEAVE_TIME + "_v2";
    private static final String KEY_PLAY_TIMES = Constant.PLAY_TIMES;

    private Timer timer;

    private void showLog(String msg) {
        SmallLog.show("StatisticsLeaveHelper", msg);
    }

    /**
     * Sets the start of the count (encrypted server time) and clears the minutes played.
     */
    public void updateStartTime(String startTime) {
        SharePreUtils.putString(KEY_START_V2, startTime);
        SharePreUtils.putString(KEY_PLAY_TIMES, "0");
    }

    public String getOldStartTime() {
        return SharePreUtils.getString(KEY_START_V2);
    }

    /**
     * Minutes played since the start of the count.
     */
    public long getPlayTimes() {
        String times = SharePreUtils.getString(KEY_PLAY_TIMES);
        if (TextUtils.isEmpty(times)) {
            return 0;
        }
        try {
            return Long.parseLong(times);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Counts one played minute per minute until end().
     */
    public synchronized void startPlayTimes() {
        if (timer != null) {
            return;
        }
        showLog("start play times");
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                SharePreUtils.putString(KEY_PLAY_TIMES, String.valueOf(getPlayTimes() + 1));
            }
        }, 60 * 1000L, 60 * 1000L);
    }

    public synchronized void end() {
        if (timer != null) {
            showLog("end play times " + getPlayTimes());
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Moves a start time stored under the old key to the current one.
     */
    public void moveV1DataToV2() {
        String old = SharePreUtils.getString(KEY_START_V1);
        if (!TextUtils.isEmpty(old)) {
            if (TextUtils.isEmpty(SharePreUtils.getString(KEY_START_V2))) {
                SharePreUtils.putString(KEY_START_V2, old);
            }
            SharePreUtils.putString(KEY_START_V1, "");
        }
    }

    /**
     * The offline time up to endTime has been counted: endTime becomes the new start.
     */
    public void getOfflineTimeEnd(String endTime) {
        updateStartTime(endTime);
    }
}
