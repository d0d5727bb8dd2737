/*
 * A Dialog that inflates a layout by resource name, wraps it in a SupportGrayFrameLayout and lets
 * a listener set up the views. Callers use Builder: its setters fill a SystemBaseDialogParams, and
 * build copies those values into a new dialog through private setters before it is shown. onCreate
 * then resolves the layout through UIManager, adds the inflated view to the frame, calls the
 * listener and installs the frame as the content. The back key follows the same flag as cancelling
 * by touching outside.
 */
package com.qc.channel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qc.qcsmallsdk.res.UIManager;

public class SystemBaseDialog extends Dialog {

    /**
     * Kept for the layout lookup and inflation that happen later in onCreate.
     */
    private Context mCtx;
    private String mContentViewName;
    private IOnCreateViewListener mOnCreateViewListener;
    private int mScreenOrientation; // 用于适配横竖屏
    private boolean isAutoAdaptLayout = false;

    /**
     * build uses this constructor, so each built dialog gets the CommonDialog style resolved
     * through UIManager.
     */
    private SystemBaseDialog(Context context) {
        super(context, UIManager.getStyle(context, "CommonDialog"));
        init(context);
    }

    private SystemBaseDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private SystemBaseDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        mCtx = context;
    }

    /**
     * Both ways of dismissing follow one flag: a touch outside cancels when the flag is true, and
     * the back key is consumed when it is false.
     */
    private void setCanceled(final boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Only the first press is considered. Returning true swallows the key and keeps
                // the dialog open: setCanceled(false) blocks back, while setCanceled(true) lets
                // the default handling cancel. Repeats and other keys return false and are handled
                // normally.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return !canceledOnTouchOutside;
                }
                return false;
            }
        });
    }

    /**
     * This overload of Dialog's setContentView only records the name. The layout is inflated in
     * onCreate, so this must run before the dialog is first shown.
     */
    private void setContentView(String contentViewName, boolean isAutoAdaptLayout) {
        this.isAutoAdaptLayout = isAutoAdaptLayout;
        mContentViewName = contentViewName;
    }

    private void setOnCreateViewListener(
            IOnCreateViewListener onCreateViewListener) {
        mOnCreateViewListener = onCreateViewListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = UIManager.getLayout(mCtx, mContentViewName);
        // The wrapper fills the available width and takes its height from its content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        SupportGrayFrameLayout supportGrayFrameLayout = new SupportGrayFrameLayout(
                mCtx);
        supportGrayFrameLayout.setLayoutParams(layoutParams);
        View view = View.inflate(mCtx, resId, null);
        if (view != null) {
            supportGrayFrameLayout.addView(view);
        }
        // The listener receives the inflated view after it is added to the frame but before the
        // frame becomes the content, so it can find child views and attach handlers.
        if (mOnCreateViewListener != null) {
            mOnCreateViewListener.setViewAction(view, mScreenOrientation);
        }
        // Calls Dialog's View overload, installing the gray-capable frame rather than the inflated
        // view itself.
        setContentView(supportGrayFrameLayout);
    }

    public interface IOnCreateViewListener {
        void setViewAction(View view, int mScreenOrientation);
    }

    /**
     * Holds the Builder settings until build. mOutsideCancle defaults to false, so a dialog built
     * without setCanceled keeps the back key and ignores outside touches.
     */
    private static class SystemBaseDialogParams {

        public Context mCtx;
        public int mScreenOrientation; // 用于适配横竖屏
        public boolean mOutsideCancle;
        public IOnCreateViewListener mOnCreateViewListener;
        public String mContentViewName;
        public boolean isAutoAdaptLayout = false;

        public SystemBaseDialogParams(Context mCtx) {
            this.mCtx = mCtx;
        }
    }

    /**
     * Each setter returns the builder for chaining; no dialog exists until build is called.
     */
    public static class Builder {
        private final SystemBaseDialogParams params;

        public Builder(Context context) {
            params = new SystemBaseDialogParams(context);
        }

        /**
         * 设置空白位置是否可以取消
         * 
         * @param canceled
         * @return
         */
        public Builder setCanceled(boolean canceled) {
            params.mOutsideCancle = canceled;
            return this;
        }

        public Builder setContentView(String contentViewName, boolean isAutoAdaptLayout) {
            params.mContentViewName = contentViewName;
            params.isAutoAdaptLayout = isAutoAdaptLayout;
            return this;
        }

        public Builder setOnCreateViewListener(
                IOnCreateViewListener onCreateViewListener) {
            params.mOnCreateViewListener = onCreateViewListener;
            return this;
        }

        /**
         * Each call creates a new dialog from the current settings, so one builder can produce
         * several dialogs with the same configuration.
         */
        public SystemBaseDialog build() {
            SystemBaseDialog dialog = new SystemBaseDialog(params.mCtx);
            dialog.setContentView(params.mContentViewName, params.isAutoAdaptLayout);
            dialog.setOnCreateViewListener(params.mOnCreateViewListener);
            dialog.setCanceled(params.mOutsideCancle);
            return dialog;
        }
    }

}
