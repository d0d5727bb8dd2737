package com.qc.qcsmallsdk.base;

import android.content.Context;

/**
 * The dialog behind BaseDialogFragment. The fragment marks it real (shown) in onStart and not
 * real in onStop. With a close listener set, the back key goes to that listener instead of
 * cancelling the dialog, and only while the dialog is real.
 */
public class Dialog extends android.app.Dialog {

    private boolean realy;

    private OnBackCancelinterface onBackCancelinterface;

    public Dialog(Context context, int theme) {
        super(context, theme);
    }

    public void setRealy(boolean realy) {
        this.realy = realy;
    }

    public void setOnCloseListener(OnBackCancelinterface onBackCancelinterface) {
        this.onBackCancelinterface = onBackCancelinterface;
    }

    @Override
    public void onBackPressed() {
        if (onBackCancelinterface != null) {
            if (realy) {
                onBackCancelinterface.onBack();
            }
            return;
        }
        super.onBackPressed();
    }

    public interface OnBackCancelinterface {
        void onBack();
    }
}
