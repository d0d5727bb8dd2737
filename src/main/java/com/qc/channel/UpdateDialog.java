/*
 * Shows an update prompt built from the "update_dialog" layout, with a scrolling message and
 * download and exit buttons. The constructor only configures the dialog and hands the message and
 * URL to a view-setup listener. show stores the caller's callback, then sizes and displays the
 * window. Either button closes the dialog and reports "download" or "exit" to that callback.
 */
package com.qc.channel;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;

public class UpdateDialog {
    private final SystemBaseDialog mDialog;
    private final Activity mActivity;
    private TextView messageTv;
    private Button downloadBtn;
    private Button exitBtn;
    private Callable mCallback;

    /**
     * url and msg are captured by the listener and reach the views only through initViewAction,
     * not in this constructor.
     */
    public UpdateDialog(final String url, final String msg, Activity activity) {
        mActivity = activity;
        mDialog = new SystemBaseDialog.Builder(activity)
                .setContentView("update_dialog", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int mGravity) {
                        initViewAction(view, mGravity, msg, url);
                    }
                })
                .build();
    }

    /**
     * Each view is looked up by its resource name through UIManager.getID, so the layout must
     * define these ids.
     */
    private void initViewAction(View windowView, int mGravity, String content, String url) {
        messageTv = windowView.findViewById(UIManager.getID(mActivity, "update_dialog_tv"));
        downloadBtn = windowView.findViewById(UIManager.getID(mActivity, "btn_download"));
        exitBtn = windowView.findViewById(UIManager.getID(mActivity, "btn_exit"));

        Button confirmBtn = windowView.findViewById(UIManager.getID(mActivity, "btn_download"));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, so the caller reacts with it already
                // gone; with no callback stored, a click only closes it.
                dismiss();
                if (mCallback != null) {
                    mCallback.call("download");
                }
            }
        });
        Button cancelBtn = windowView.findViewById(UIManager.getID(mActivity, "btn_exit"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("exit");
                }
            }
        });

        final TextView tvMessage = windowView.findViewById(UIManager.getID(mActivity, "update_dialog_tv"));

        // The scrolling movement method lets a long message scroll inside the TextView.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvMessage.setText(content);

        // Without a download address there is nothing to download
        if (TextUtils.isEmpty(url)) {
            Button btn = windowView.findViewById(UIManager.getID(mActivity, "btn_download"));
            btn.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * The callback is stored before the dialog appears, so clicks see it; a later show replaces
     * it.
     */
    public void show(Callable callable) {
        mCallback = callable;
        // The window fills the screen with a transparent background behind the layout.
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
    }

}
