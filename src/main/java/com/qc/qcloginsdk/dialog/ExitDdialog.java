/*
 * A plain Dialog with two text buttons, built and wired entirely in the constructor from resources
 * looked up by name. The tv_game_layout button forwards to OnExitCallBack.onBack when a listener
 * has been set, and the tv_till_play button only hides the dialog.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.ResourceUtil;

public class ExitDdialog extends Dialog {
    private Context mContext;
    private TextView tvExit;
    private TextView tvPay;
    OnExitCallBack onCloseListener;

    public ExitDdialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        this.mContext = context;
        setContentView(ResourceUtil.getLayoutId(context, "lr_exit_dialog"));
        findViewId();
        setOnClickAction();
    }

    private void findViewId() {
        tvExit = ((TextView) findViewById(ResourceUtil.getId(mContext, "tv_game_layout")));
        tvPay = ((TextView) findViewById(ResourceUtil.getId(mContext, "tv_till_play")));
    }


    private void setOnClickAction() {
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCloseListener != null) {
                    onCloseListener.onBack();
                }
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide keeps the Dialog object, so the same instance can be shown again later.
                hide();
            }
        });
    }


    /**
     * The listener is read at click time, so it can be set any time after construction; with none
     * set, the exit button does nothing.
     */
    public void setOnCloseListener(OnExitCallBack onCloseListener) {
        this.onCloseListener = onCloseListener;
    }


    public interface OnExitCallBack {
        void onBack();

    }

}
