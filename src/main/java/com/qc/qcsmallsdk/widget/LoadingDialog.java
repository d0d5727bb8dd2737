/*
 * Process-wide singleton around one LoadingDialogFragment. show adds the fragment with its content
 * hidden, and after 500 ms reveals the content only if the dialog is still up. showState follows
 * the fragment's show and dismiss callbacks and blocks a second show or a dismiss when the dialog
 * is not up.
 */
package com.qc.qcsmallsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qc.qcbasecompose.utils.SmallLog;

/**
 * 加载框 单例
 */
public class LoadingDialog implements LoadingDialogFragment.OnDialogActionListener{
    /**
     * Created on first use by getInstance; that one fragment is reused for every show.
     */
    public static LoadingDialog loadingDialog;
    private final LoadingDialogFragment loadingDialogFragment;
    private boolean showState = false;

    private LoadingDialog() {
        loadingDialogFragment = LoadingDialogFragment.newInstance();
        loadingDialogFragment.setOnDialogActionListener(this);
    }

    public static LoadingDialog getInstance() {
        if (loadingDialog == null) {
            synchronized (LoadingDialog.class) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog();
                }
            }
        }

        return loadingDialog;
    }

    private void showLog(String log) {
        SmallLog.show("LoadingDialog", log);
    }

    public void show(final Context context, final String text) {
        if (context == null) {
            return;
        }

        // While showState is true, further show calls are ignored.
        if (loadingDialogFragment != null && !showState) {
            showLog("loading will show");

            loadingDialogFragment.setText(text);
            // context must be an Activity, because the cast fails otherwise.
            loadingDialogFragment.show(((Activity) context).getFragmentManager(), "loading_dialog");

            // If dismiss happens within the 500 ms, showState is false by then and the content is
            // never revealed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (showState) {
                        showLog("show loading");
                        loadingDialogFragment.lazyShowDialog();
                    }
                }
            }, 500);
        }
    }

    public void dismiss() {
        showLog("loading will close " + (loadingDialogFragment != null) +
                "   shownow:" + showState);

        // The fragment is dismissed only while showState says it is up.
        if (loadingDialogFragment != null && showState) {
            showLog("close loading");
            loadingDialogFragment.dismissDialog();
        }
    }

    public void setText(String text) {
        if (loadingDialogFragment != null) {
            loadingDialogFragment.setText(text);
        }
    }


    /**
     * Called by the fragment after its show succeeds.
     */
    @Override
    public void onDialogShow() {
        this.showState = true;
    }

    @Override
    public void onDialogDismiss() {
        this.showState = false;
    }
}
