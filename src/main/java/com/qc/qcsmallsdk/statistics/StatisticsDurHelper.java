/*
 * Measures whole-second play sessions from a start time stored through SharePreUtils and uploads
 * each length through LogModel, together with the data center id. startTime stores a start only if
 * none is stored yet. endTime turns that start into a length and clears it. When SmallManager has
 * no context, upload adds the length to a pending total instead of sending it. retry clears that
 * total before sending it, and upload stores it again if the context is still missing.
 */
package com.qc.qcsmallsdk.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.qc.channel.LogModel;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Play-duration statistics: a session runs from startTime to endTime and its length (seconds) is
 * sent as the "dur" event. A length that could not be sent yet (no context) is kept and sent by
 * retry().
 */
public class StatisticsDurHelper {

    private static final String KEY_START = Constant.DUR + "_start";
    private static final String KEY_PENDING = Constant.DUR + "_pending";

    private final long dataCenterId;

    public StatisticsDurHelper(long dataCenterId) {
        this.dataCenterId = dataCenterId;
    }

    private void showLog(String msg) {
        SmallLog.show("StatisticsDurHelper", msg);
    }

    private long now() {
        // Seconds since the epoch. If the clock is set back between start and end, the difference
        // can be zero or negative, and endTime drops it.
        return System.currentTimeMillis() / 1000;
    }

    private long getLong(String key) {
        String value = SharePreUtils.getString(key);
        // A missing, empty or unparseable value reads as 0, which callers take to mean nothing is
        // stored.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sends the length kept from a session that could not be sent.
     */
    public void retry() {
        long pending = getLong(KEY_PENDING);
        if (pending > 0) {
            showLog("retry dur " + pending);
            // Cleared before sending so the same total is not sent twice. If there is still no
            // context, upload writes it back.
            SharePreUtils.putString(KEY_PENDING, "");
            upload(pending);
        }
    }

    public void startTime() {
        // An earlier start that is still stored wins, so a second startTime before endTime does
        // not restart the clock.
        if (getLong(KEY_START) > 0) {
            return;
        }
        SharePreUtils.putString(KEY_START, String.valueOf(now()));
    }

    public void endTime() {
        long start = getLong(KEY_START);
        if (start <= 0) {
            return;
        }
        long dur = now() - start;
        // Cleared even when the length is not positive, so the next startTime begins a fresh
        // session.
        SharePreUtils.putString(KEY_START, "");
        if (dur > 0) {
            upload(dur);
        }
    }

    private void upload(long dur) {
        Context context = SmallManager.getInstance().getContext();
        if (context == null) {
            // Adds to any earlier pending length. For example, 30 pending plus a 45-second session
            // leaves 75 for retry to send.
            SharePreUtils.putString(KEY_PENDING, String.valueOf(getLong(KEY_PENDING) + dur));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.DUR, dur);
        params.put("data_center_id", dataCenterId);
        new LogModel().uploadGame(context, Constant.UPLOAD_DUR, params);
    }
}
