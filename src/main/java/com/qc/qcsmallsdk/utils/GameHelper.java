package com.qc.qcsmallsdk.utils;

/**
 * Tells the game when the app goes to the background (home key, task switch) and when it comes
 * back. The lifecycle code decides when each happens and calls goAppToHome / backAppFromHome.
 */
public class GameHelper {

    /** The app went from the foreground to the background. */
    public static final int CODE_TO_HOME = 1;
    /** The app came back from the background. */
    public static final int CODE_BACK_FROM_HOME = 2;

    private static volatile GameHelper instance;

    private OnSelectHomeListener onSelectHomeListener;

    private GameHelper() {
    }

    public static GameHelper getInstance() {
        if (instance == null) {
            synchronized (GameHelper.class) {
                if (instance == null) {
                    instance = new GameHelper();
                }
            }
        }
        return instance;
    }

    public void setOnSelectHomeListener(OnSelectHomeListener listener) {
        this.onSelectHomeListener = listener;
    }

    public void goAppToHome() {
        if (onSelectHomeListener != null) {
            onSelectHomeListener.onSelect(CODE_TO_HOME);
        }
    }

    public void backAppFromHome() {
        if (onSelectHomeListener != null) {
            onSelectHomeListener.onSelect(CODE_BACK_FROM_HOME);
        }
    }

    public interface OnSelectHomeListener {
        void onSelect(int code);
    }
}
