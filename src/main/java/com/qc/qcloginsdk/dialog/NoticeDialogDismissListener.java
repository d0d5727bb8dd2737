/*
 * Click listener that dismisses the NoticeDialog it was built with, which closes the dialog and
 * clears its WebView.
 */
package com.qc.qcloginsdk.dialog;

import android.view.View;

class NoticeDialogDismissListener implements View.OnClickListener {

    final NoticeDialog noticeDialog;

    NoticeDialogDismissListener(final NoticeDialog noticeDialog) {
        this.noticeDialog = noticeDialog;
    }

    @Override
    public void onClick(final View v) {
        this.noticeDialog.dismiss();
    }
}
