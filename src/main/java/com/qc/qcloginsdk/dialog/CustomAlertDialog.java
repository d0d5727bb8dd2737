package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;

/**
 * Alert with a title, a message and up to two buttons, built on layout "custom_alert_dialog".
 * With only one button set, it is shown as "btn_single" (callers rewrite its text, e.g. for a
 * countdown); with both, "btn_negative" and "btn_positive" are shown instead. A button click calls
 * its listener first and then dismisses the dialog. The content view exists from construction, so
 * getContentView() can be used once the dialog is shown (e.g. to save it as an image).
 */
public class CustomAlertDialog {

    private final Activity mActivity;
    private final View mContentView;
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final View llDoubleBtn;
    private final TextView btnNegative;
    private final TextView btnPositive;
    private final TextView btnSingle;

    private Dialog mDialog;
    private boolean mCancelable = true;
    private String mPositiveText;
    private String mNegativeText;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    public CustomAlertDialog(Activity activity) {
        this.mActivity = activity;
        mContentView = LayoutInflater.from(activity).inflate(UIManager.getLayout(activity, "custom_alert_dialog"), null);
        tvTitle = mContentView.findViewById(UIManager.getID(activity, "tv_alert_title"));
        tvMessage = mContentView.findViewById(UIManager.getID(activity, "tv_alert_message"));
        llDoubleBtn = mContentView.findViewById(UIManager.getID(activity, "ll_alert_double_btn"));
        btnNegative = mContentView.findViewById(UIManager.getID(activity, "btn_negative"));
        btnPositive = mContentView.findViewById(UIManager.getID(activity, "btn_positive"));
        btnSingle = mContentView.findViewById(UIManager.getID(activity, "btn_single"));
        // No title until setTitle is called.
        tvTitle.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Lays out the buttons set so far and builds the dialog; the caller shows it.
     */
    public Dialog create() {
        mDialog = new Dialog(mActivity, UIManager.getStyle(mActivity, "CommonDialog"));
        mDialog.setContentView(mContentView);
        mDialog.setCancelable(mCancelable);
        mDialog.setCanceledOnTouchOutside(mCancelable);

        boolean hasPositive = mPositiveText != null;
        boolean hasNegative = mNegativeText != null;
        if (hasPositive && hasNegative) {
            llDoubleBtn.setVisibility(View.VISIBLE);
            btnSingle.setVisibility(View.GONE);
            bindButton(btnPositive, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(btnNegative, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
        } else if (hasPositive || hasNegative) {
            llDoubleBtn.setVisibility(View.GONE);
            btnSingle.setVisibility(View.VISIBLE);
            if (hasPositive) {
                bindButton(btnSingle, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            } else {
                bindButton(btnSingle, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
        } else {
            llDoubleBtn.setVisibility(View.GONE);
            btnSingle.setVisibility(View.GONE);
        }
        return mDialog;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void bindButton(TextView button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(mDialog, which);
                }
                dismiss();
            }
        });
    }
}
