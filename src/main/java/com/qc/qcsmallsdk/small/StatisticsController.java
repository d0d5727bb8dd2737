package com.qc.qcsmallsdk.small;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.statistics.StatisticsSdk;

/**
 * Keeps the foreground/background state of the game and the play-time counting that goes with
 * it. SmallController builds on it.
 */
public class StatisticsController {

    protected int sdkType = 0;
    private boolean background = false;

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    /**
     * The game went to the background: play time stops, and so does the count of played minutes
     * that the time away leaves out (it starts again on the way back).
     */
    public void goAppToHome() {
        SmallLog.show("StatisticsController", "go app to home");
        StatisticsSdk.getInstance().durEnd();
        StatisticsSdk.getInstance().leaveEnd();
    }

    /**
     * The game is back in the foreground: play time runs again.
     */
    public void backAppFromHome() {
        SmallLog.show("StatisticsController", "back app from home");
        background = false;
        StatisticsSdk.getInstance().durStart();
    }

    public void exit() {
        StatisticsSdk.getInstance().durEnd();
    }

    public void onDestroy() {
        StatisticsSdk.getInstance().durEnd();
    }
}
