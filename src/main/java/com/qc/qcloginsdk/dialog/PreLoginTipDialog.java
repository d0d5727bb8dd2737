/*
 * Wraps a SystemBaseDialog, built with setCanceled(false), that shows a titled tip message with
 * one positive button. show stores the text and callback, sizes the window and shows the dialog.
 * initViewAction copies mContent into the view when the builder's view listener fires, which
 * relies on show having stored it first. Pressing the button dismisses the dialog and then calls
 * the callback with "positive".
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;

public class PreLoginTipDialog {
    private final Activity mActivity;
    private final SystemBaseDialog mDialog;
    private TextView title, content;
    private ImageView backBtn;
    private LinearLayout buttonPanel;
    private Callable mCallback;
    private String mContent;
    /**
     * Both flags are fixed, so initViewAction always takes the type-1 branch: the back image is
     * hidden and the button panel is shown.
     */
    private final boolean mshowBtn = true;
    private final int mType = 1;

    public PreLoginTipDialog(Activity activity) {
        mActivity = activity;
        mDialog = new SystemBaseDialog.Builder(activity)
                .setContentView("pre_login_dialog", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View v, int dialogType) {
                        initViewAction(v, dialogType);
                    }
                }).build();

    }

    private void initViewAction(View v, int dialogType) {
        title = v.findViewById(UIManager.getID(mActivity, "title_text"));
        backBtn = v.findViewById(UIManager.getID(mActivity, "back_image"));
        content = v.findViewById(UIManager.getID(mActivity, "content"));
        buttonPanel = v.findViewById(UIManager.getID(mActivity, "button_panel"));
        Button btnPositive = v.findViewById(UIManager.getID(mActivity, "btn_positive"));
        // The title is always the same fixed text; only the content comes from show.
        title.setText("温馨提示");

        content.setText(mContent);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The dialog is dismissed first, then the callback is told "positive" if one was
                // given.
                dismiss();
                if (mCallback != null) {
                    mCallback.call("positive");
                }

            }
        });

        if (mType == 1) {
            backBtn.setVisibility(View.INVISIBLE);
            if (mshowBtn) {

                buttonPanel.setVisibility(View.VISIBLE);
            } else {

                buttonPanel.setVisibility(View.GONE);
            }

        } else {
            backBtn.setOnClickListener(new DismissOnClickListener(this));
            buttonPanel.setVisibility(View.INVISIBLE);
        }
    }


    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void show(String content, Callable callback) {
        this.mCallback = callback;
        this.mContent = content;
        // The window wraps its content, and the transparent background leaves only the layout's
        // own drawing visible.
        mDialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
    }


}
