/*
 * Samples received network traffic once a second and posts the rate to a Handler as text.
 * startShowNetSpeed records a baseline and schedules task on a Timer. Each run compares the
 * current received total with the last sample, turns the difference into KB per second and sends
 * an "x.yMB/s" string. stopTimerTask cancels both task and timer.
 */
package com.qc.qcloginsdk.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkSpeedUtil {
    private Handler mHandler;
    private Context context;
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    private Timer timer;

    public NetworkSpeedUtil(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    /**
     * Exceptions are caught inside run because an uncaught one would end the Timer thread and stop
     * all later samples.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try {
                showNetSpeed();
            } catch (Exception e) {
                Log.e("tag", "网速异常");
            }
        }
    };

    public void stopTimerTask() {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * task is created once per instance, and a TimerTask can be scheduled only once. Calling this
     * again after an earlier start or a stop therefore throws IllegalStateException.
     */
    public void startShowNetSpeed() {
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        timer = new Timer();
        timer.schedule(task, 0, 1000);//每隔1s执行一次run方法，就是每隔一秒就更新一次
        //task是一个TimeTask对象，run方法中可以写处理逻辑，这里是更新网速的，
    }


    /**
     * The per-uid query only decides support: when it reports UNSUPPORTED the result is 0;
     * otherwise the device-wide received total in KB is returned.
     */
    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    private void showNetSpeed() {
        long totalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Guards the division below: a second sample in the same millisecond is skipped.
        if (nowTimeStamp > lastTimeStamp) {
            // The KB difference times 1000, divided by the elapsed milliseconds, gives KB/s; for
            // example, 500 KB over 1000 ms is 500.
            long speed = ((totalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
            lastTimeStamp = nowTimeStamp;

            lastTotalRxBytes = totalRxBytes;
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            // The fraction is the first decimal of speed / 1024: 3000 KB over 1000 ms is shown as
            // "2.9MB/s". The handler receives it as what 100.
            String s = String.valueOf(speed % 1024 * 10 / 1024);
            if (s.length() > 2) {
                s = s.substring(0,2);
            }
            msg.obj = new StringBuilder().append(speed / 1024).append(".").append(s).append("MB/s").toString();//转为MB


            mHandler.sendMessage(msg);//更新界面
        } else {
            return;
        }
    }

}
