/*
 * Forwards event numbers above 100 to LogModel as game events, with the number converted to a
 * string and an empty data map.
 */
package com.qc.qcevent;

import android.app.Activity;

import java.util.HashMap;

public class QcEventApi {

    public static void postEvent(Activity activity, int event) {
        if (event > 100) {
            LogModel logModel = new LogModel();
            logModel.uploadGame(activity, String.valueOf(event), new HashMap<>());
        }
    }
}
