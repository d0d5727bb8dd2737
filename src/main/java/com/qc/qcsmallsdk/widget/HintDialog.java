/*
 * Wraps a light-themed AlertDialog around a custom hint layout that holds a content text and a
 * left and a right button. setData picks the two-button form or the one-button form, where the
 * left button is hidden. Button taps go to the OnClickListener set at that time. show fixes the
 * window width at 360 dp after showing.
 */
package com.qc.qcsmallsdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.utils.DisplayUtils;
import com.qc.qcsmallsdk.res.UIManager;

/**
 * 提示弹框
 */
public class HintDialog {

    private final Context context;
    private AlertDialog alertDialog;

    private View contentView;
    private TextView tvConetnt;
    private Button btnLeft;
    private Button btnRght;

    public HintDialog(Context context) {
        this.context = context;

        init();
    }

    private void init() {
        initView();
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setView(contentView);
        alertDialog = builder.create();
        // The dialog is not cancelable, so the back key doesn't close it; it closes only through
        // dissmiss.
        alertDialog.setCancelable(false);
    }

    private void initView() {
        // Inflating with a null parent drops the root layout params, so the width is set in show.
        contentView = LayoutInflater.from(context).inflate(
                UIManager.getLayout(context, BR.layout.dialog_hint), null);
        tvConetnt = contentView.findViewById(UIManager.getID(context, BR.id.tv_content));
        btnLeft = contentView.findViewById(UIManager.getID(context, BR.id.btn_left));
        btnRght = contentView.findViewById(UIManager.getID(context, BR.id.btn_right));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set after construction and is read at tap time; if it is
                // missing, the tap does nothing.
                if (onClickListener != null) {
                    onClickListener.clickLeft();
                }
            }
        });
        btnRght.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.clickRight();
                }
            }
        });
    }

    public void setData(CharSequence content, String leftBtnText, String rightBtntext) {
        tvConetnt.setText(content);
        btnLeft.setText(leftBtnText);
        btnRght.setText(rightBtntext);
        // The left button is made visible again, undoing an earlier one-button setData.
        btnLeft.setVisibility(View.VISIBLE);
    }

    public void setData(CharSequence content, String rightBtntext) {
        tvConetnt.setText(content);
        btnRght.setText(rightBtntext);
        btnLeft.setVisibility(View.GONE);
    }

    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
            // The size is set after show so that it applies to the window once it has been shown.
            alertDialog.getWindow().setLayout(DisplayUtils.dp2px(context, 360), WindowManager.LayoutParams.WRAP_CONTENT);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the input
            // method.
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public void dissmiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public boolean isShow() {
        if(alertDialog == null)
            return false;
        return alertDialog.isShowing();
    }
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    private OnClickListener onClickListener;

    public interface OnClickListener {
        public void clickLeft();

        public void clickRight();
    }
}
