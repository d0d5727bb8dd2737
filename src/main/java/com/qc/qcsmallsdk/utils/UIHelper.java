package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qc.qcsmallsdk.AdPlaceInfo;

/**
 * Turns the ad place the game gives into screen pixels.
 */
public class UIHelper {

    /** unit: numbers are pixels. */
    public static final int UNIT_PX = 0;
    /** unit: numbers are dp. */
    public static final int UNIT_DP = 1;

    /**
     * Converts width, height, x, y and the offsets to pixels (unit UNIT_DP: times the screen
     * density). When horizontal ("left", "center", "right") or vertical ("top", "center",
     * "bottom") is given, x or y is set from that anchor plus the offset.
     */
    public static void dealPlaceInfo(Activity activity, AdPlaceInfo placeInfo) {
        if (activity == null || placeInfo == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float scale = placeInfo.getUnit() == UNIT_DP ? metrics.density : 1f;
        int width = Math.round(placeInfo.getWidth() * scale);
        int height = Math.round(placeInfo.getHeight() * scale);
        int offsetX = Math.round(placeInfo.getOffsetX() * scale);
        int offsetY = Math.round(placeInfo.getOffsetY() * scale);
        placeInfo.setWidth(width);
        placeInfo.setHeight(height);
        placeInfo.setX(Math.round(placeInfo.getX() * scale));
        placeInfo.setY(Math.round(placeInfo.getY() * scale));

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        String horizontal = placeInfo.getHorizontal();
        if (!TextUtils.isEmpty(horizontal)) {
            if ("left".equalsIgnoreCase(horizontal)) {
                placeInfo.setX(offsetX);
            } else if ("center".equalsIgnoreCase(horizontal)) {
                placeInfo.setX((screenWidth - width) / 2 + offsetX);
            } else if ("right".equalsIgnoreCase(horizontal)) {
                placeInfo.setX(screenWidth - width - offsetX);
            }
        }
        String vertical = placeInfo.getVertical();
        if (!TextUtils.isEmpty(vertical)) {
            if ("top".equalsIgnoreCase(vertical)) {
                placeInfo.setY(offsetY);
            } else if ("center".equalsIgnoreCase(vertical)) {
                placeInfo.setY((screenHeight - height) / 2 + offsetY);
            } else if ("bottom".equalsIgnoreCase(vertical)) {
                placeInfo.setY(screenHeight - height - offsetY);
            }
        }
    }
}
