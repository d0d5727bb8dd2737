/*
 * A Dialog that can only be built through its Builder, since all constructors are private. The
 * Builder collects a layout name, an outside-cancel flag and an optional view listener in a params
 * object, and build() copies them onto a new dialog created with the CommonDialog style. In
 * onCreate the layout is resolved by name and inflated into a SupportGrayFrameLayout wrapper. The
 * listener may then adjust the inflated view, and the wrapper is installed as the content.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qc.qcsmallsdk.res.UIManager;

public class SystemBaseDialog extends Dialog {
    /**
     * 上下文对象
     */
    private Context mCtx;
    /**
     * 布局名称
     */
    private String mContentViewName;
    /**
     * 是否自适应布局
     * */
    private boolean isAutoAdaptLayout = false;

    /**
     * 横竖屏约束
     */
    private int mScreenOrientation;
    /**
     * 判断是否创建布局之后监听事件的接口
     */
    private IOnCreateViewListener mOnCreateViewListener;

    private SystemBaseDialog(Context mCtx) {
        super(mCtx, UIManager.getStyle(mCtx, "CommonDialog"));
        this.init(mCtx);
    }

    private SystemBaseDialog(Context mCtx, int styleId) {
        super(mCtx, styleId);
        this.init(mCtx);
    }

    private SystemBaseDialog(Context mCtx, boolean cancellable, OnCancelListener onCancelListener) {
        super(mCtx, cancellable, onCancelListener);
        this.init(mCtx);
    }

    private void init(Context mCtx) {
        this.mCtx = mCtx;
    }

    /**
     * Key code 4 is KeyEvent.KEYCODE_BACK. When cancel is false, Back events with repeat count 0
     * are consumed so the dialog stays open. Repeated Back events and all other keys fall through
     * to default handling.
     */
    private void setCanceled(final boolean cancel) {
        this.setCanceledOnTouchOutside(cancel);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == 4 && event.getRepeatCount() == 0) {
                    return cancel ? false : true;
                } else {
                    return false;
                }
            }
        });
    }

    private void setContentView(String contentViewName, boolean isAutoAdaptLayout) {
        this.isAutoAdaptLayout = isAutoAdaptLayout;
        this.mContentViewName = contentViewName;
    }

    private void setOnCreateViewListener(IOnCreateViewListener onCreateViewListener) {
        this.mOnCreateViewListener = onCreateViewListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name only at creation time, so the name must be set through
        // the Builder before the dialog is shown.
        int layoutID = UIManager.getLayout(this.mCtx, this.mContentViewName);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        SupportGrayFrameLayout rootView = new SupportGrayFrameLayout(this.mCtx);
        rootView.setLayoutParams(layoutParams);
        View contentView = View.inflate(this.mCtx, layoutID, (ViewGroup) null);
        // The listener is still called when inflation returns null, so it must handle a null
        // contentView.
        if (contentView != null) {
            rootView.addView(contentView);
        }
        if (this.mOnCreateViewListener != null) {
            // The listener runs before setContentView, so any changes it makes to the inflated
            // view are already in place when the wrapper is installed.
            this.mOnCreateViewListener.setViewAction(contentView, this.mScreenOrientation);
        }
        this.setContentView(rootView);
    }
    public static class Builder {
        private final SystemBaseDialog.SystemBaseDialogParams params;

        public Builder(Context mCtx) {
            this.params = new SystemBaseDialog.SystemBaseDialogParams(mCtx);
        }

        /**
         * If setCanceled was never called, mOutsideCancle stays false. Outside taps then do not
         * cancel the dialog, and Back presses with repeat count 0 are consumed.
         */
        public SystemBaseDialog build(){
            SystemBaseDialog baseDialog = new SystemBaseDialog(this.params.mCtx);
            baseDialog.setContentView(this.params.mContentViewName, this.params.isAutoAdaptLayout);
            baseDialog.setOnCreateViewListener(this.params.mOnCreateViewListener);
            baseDialog.setCanceled(this.params.mOutsideCancle);
            return baseDialog;
        }

        public SystemBaseDialog.Builder setCanceled(boolean cancel) {
            this.params.mOutsideCancle = cancel;
            return this;
        }

        public Builder setContentView(String contentViewName, boolean isAutoAdaptLayout) {
            this.params.mContentViewName = contentViewName;
            this.params.isAutoAdaptLayout = isAutoAdaptLayout;
            return this;
        }

        public SystemBaseDialog.Builder setOnCreateViewListener(IOnCreateViewListener onCreateViewListener) {
            this.params.mOnCreateViewListener = onCreateViewListener;
            return this;
        }
    }

    /**
     * A mutable holder owned by one Builder. Each build() reads its current values, so repeated
     * builds from the same Builder get the same settings.
     */
    private static class SystemBaseDialogParams {
        public Context mCtx;
        public String mContentViewName;
        public boolean isAutoAdaptLayout = false;
        public boolean mOutsideCancle;
        public int mScreenOrientation;
        public SystemBaseDialog.IOnCreateViewListener mOnCreateViewListener;

        public SystemBaseDialogParams(Context mCtx) {
            this.mCtx = mCtx;
        }
    }

    /**
     * Receives the inflated layout view and an orientation value once per onCreate, before the
     * view is attached to the dialog.
     */
    public interface IOnCreateViewListener {
        void setViewAction(View contentView, int orientation);
    }


}
