/*
 * A DialogFragment that sizes its window from screen-size ratios chosen per orientation and
 * inflates a layout, named by string, into a frame that can be grayed. Callers set it up first
 * (newInstance or setLayoutRatio, setContentView, the listeners) and then call show(activity).
 * onCreateView reads the display, picks the landscape or portrait ratios, computes mWidth and
 * mHeight, and hands the inflated view to IOnCreateViewListener with an orientation flag. onStart
 * then applies those sizes to the dialog window. The back key reaches KeyListener only when
 * mCanceledOnTouchOutside is set, and dismiss, display and hide wrap fragment removal and Dialog
 * visibility.
 */
package com.qc.qcsmallsdk.coupon.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qc.qcsmallsdk.res.UIManager;

/**
 * 适配横竖屏的fragment
 */

public class SMCommonScaleDialog extends DialogFragment {

    /**
     * Preset read by newInstance: this type gives 80% of screen width in landscape, and any other
     * value gives 50%.
     */
    public static final int DIALOG_TYPE_WITH_LOGO = 0;

    public static final int DIALOG_TYPE_NORMAL = 1;

    private boolean isAutoAdaptLayout = false;

    /**
     * Tag passed to the FragmentManager when show adds this fragment.
     */
    protected String mDialogName = "";

    /**
     * Pixel size or a LayoutParams constant (WRAP_CONTENT, MATCH_PARENT), computed in onCreateView
     * and applied to the window in onStart.
     */
    private int mWidth;

    private int mHeight;

    /**
     * Layout resource name that UIManager.getLayout resolves in onCreateView, so it must be set
     * before the view is created.
     */
    private String mContentViewName;

    /**
     * In this class it is read only by the back-key handler, where it enables forwarding to
     * mKeyListener.
     */
    private boolean mCanceledOnTouchOutside;

    //横屏宽度比例
    private float mLandscapeWidthRatio = 0.7f;

    //横屏高度比例
    private float mLandscapeHeightRatio = 0.7f;

    //竖屏宽度比例
    private float mPorttaitWidthRatio = 0.9f;

    //竖屏高度比例
    private float mPorttaitHeightRatio = 0f;

    //长宽比 mRatio = 宽 / 长
    private float mRatio = 0f;

    /**
     * 0 when the display was wider than tall at view creation, otherwise 1; it is passed to
     * IOnCreateViewListener.
     */
    public int mScreenOrientation;

    private KeyListener mKeyListener;

    private IOnCreateViewListener mOnCreateViewListener;

    /**
     * Frameless with theme 0; newInstance replaces the theme with the resolved CommonDialog style.
     */
    public SMCommonScaleDialog() {
        super();
        int style = STYLE_NO_FRAME;
        int theme = 0;
        setStyle(style, theme);
    }

    /**
     * A height ratio of -1 means WRAP_CONTENT, and mRatio stays 0, so heights follow the content.
     * For example, on a portrait screen 1080 px wide the width becomes (int)(1080 * 0.85) = 918.
     */
    public static SMCommonScaleDialog newInstance(Context context, int dialogType) {
        SMCommonScaleDialog fragment = new SMCommonScaleDialog();
        int theme = UIManager.getStyle(context, "CommonDialog");
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, theme);
        if (dialogType == DIALOG_TYPE_WITH_LOGO) {
            fragment.setLayoutRatio(0.85f, -1f, 0.8f, -1f);
        } else {
            fragment.setLayoutRatio(0.85f, -1f, 0.5f, -1f);
        }
        return fragment;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * 复制对话框
     *
     * @param customScaleV4Dialog 目标对话框
     */
    public void cloneDialog(SMCommonScaleDialog customScaleV4Dialog) {
        // Copies only the five sizing values; the content name, listeners and flags are not
        // transferred.
        if (customScaleV4Dialog != null) {
            customScaleV4Dialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio, mRatio);
        }
    }

    /**
     * Dialog 消失
     */
    @Override
    public void dismiss() {
        // A fragment that is not attached has nothing to remove, so calling this twice or before
        // show does nothing.
        if (!isAdded()) {
            return;
        }
        int version = Build.VERSION.SDK_INT;
        // commitNowAllowingStateLoss exists from API 24. It removes the fragment synchronously and
        // does not throw after state is saved; older versions fall back to
        // dismissAllowingStateLoss.
        if (version >= Build.VERSION_CODES.N) {//android api 级别 24
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitNowAllowingStateLoss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Shows or hides only the Dialog window, leaving the fragment state alone; it does nothing
     * until the dialog exists.
     */
    public void display() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    public void hide() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key's ACTION_DOWN with both conditions true is consumed. Returning
                // false otherwise leaves normal Dialog handling in place, such as cancelling when
                // the dialog is cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mCanceledOnTouchOutside && mKeyListener != null){
                        mKeyListener.pressBackKey();
                        return true;
                    }
                }
                return false;
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A square display counts as portrait, because only a strictly wider display is treated as
        // landscape.
        if (dm.widthPixels > dm.heightPixels) { //横屏
            mScreenOrientation = 0;
            // A width ratio above 1 means MATCH_PARENT, while exactly 1 is computed as the full
            // pixel width. Height uses >= 1, so a height of 1 becomes MATCH_PARENT.
            if (mLandscapeWidthRatio <= 0) {
                mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeWidthRatio > 1) {
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mWidth = (int) (dm.widthPixels * mLandscapeWidthRatio);
            }
            if (mLandscapeHeightRatio <= 0) {
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeHeightRatio >= 1) {
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (dm.heightPixels * mLandscapeHeightRatio);
            }
        } else {
            mScreenOrientation = 1;
            if (mPorttaitWidthRatio <= 0) {
                mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mPorttaitWidthRatio > 1) {
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mWidth = (int) (dm.widthPixels * mPorttaitWidthRatio);
            }
            if (mPorttaitHeightRatio <= 0) {
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mPorttaitHeightRatio >= 1) {
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (dm.heightPixels * mPorttaitHeightRatio);
            }
        }
        // Derives the missing side only when the other side is a real pixel size and this one is
        // WRAP_CONTENT. For example, width 918 with height wrapped and mRatio 0.75 gives height
        // (int)(918 / 0.75) = 1224. MATCH_PARENT is negative, so it never triggers this.
        if (mRatio > 0) {
            if (mWidth > 0 && mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mHeight = (int) (mWidth / mRatio);
            } else if (mHeight > 0 && mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mWidth = (int) (mHeight * mRatio);
            }
        }
        Context context = getActivity();
        // The container fills the window width and wraps its height; the window size itself comes
        // from onStart.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SMSupportGrayFrameLayout contentContainer = new SMSupportGrayFrameLayout(context);
        contentContainer.setLayoutParams(params);

        try {
            // Any exception from the resource lookup, inflation or the listener is printed and
            // swallowed. The container is still returned, possibly empty, and the listener is
            // skipped if the failure comes before it.
            View dlgView = View.inflate(context, UIManager.getLayout(context, mContentViewName), null);
            if (dlgView != null) {
                contentContainer.addView(dlgView);
            }
            if(mOnCreateViewListener != null) {
                // The listener gets the inflated layout, not the gray container, together with the
                // orientation flag computed above.
                mOnCreateViewListener.setViewAction(dlgView, mScreenOrientation);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return contentContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dlg = getDialog();
        if (dlg != null) {
            // The sizes are computed only in onCreateView, so a new orientation takes effect only
            // once the view is created again.
            dlg.getWindow().setLayout(mWidth, mHeight);//adjust size

        }
    }

    public void setDialogName(String name) {
        mDialogName = name;
    }

    public void setContentView(String viewName, boolean isAutoAdaptLayout) {
        // Both values are only stored here, so this must be called before show for the layout to
        // be inflated.
        this.isAutoAdaptLayout = isAutoAdaptLayout;
        mContentViewName = viewName;

    }

    /**
     * 设置按返回键回调的监听器
     *
     * @param keyListener
     */
    public void setKeyListener(KeyListener keyListener) {
        mKeyListener = keyListener;
    }

    /**
     * 设置窗口大小比例(<=0 表示WRAP_CONTENT, >=1 表示MATCH_PARENT, 其他为0.0~1.0区间的比例)
     *
     * @param portraitWidthRatio   竖屏宽度比例
     * @param portraitHeightRatio  竖屏高度比例
     * @param landscapeWidthRatio  横屏宽度比例
     * @param landscapeHeightRatio 横屏高度比例
     */
    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio) {
        // This overload leaves mRatio unchanged, so an aspect ratio set earlier still applies.
        mPorttaitWidthRatio = portraitWidthRatio;
        mPorttaitHeightRatio = portraitHeightRatio;
        mLandscapeWidthRatio = landscapeWidthRatio;
        mLandscapeHeightRatio = landscapeHeightRatio;
    }

    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio, float ratio) {
        mPorttaitWidthRatio = portraitWidthRatio;
        mPorttaitHeightRatio = portraitHeightRatio;
        mLandscapeWidthRatio = landscapeWidthRatio;
        mLandscapeHeightRatio = landscapeHeightRatio;
        // A ratio of 0 or less turns off the aspect-based derivation in onCreateView.
        mRatio = ratio;
    }

    public void setOnCreateViewListener(IOnCreateViewListener l) {
        mOnCreateViewListener = l;
    }

    /**
     * 弹窗
     *
     * @param activity
     */
    public void show(Activity activity) {
        try {
            FragmentManager fm = activity.getFragmentManager();
            // An attached fragment is just made visible again. Otherwise any stale entry is
            // removed and the fragment is added under mDialogName. State-loss commits avoid
            // exceptions after onSaveInstanceState, and other failures are only printed.
            if (this.isAdded()) {
                fm.beginTransaction().show(this).commitAllowingStateLoss();
            } else {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
                fm.beginTransaction().add(this, this.mDialogName).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按back键监听接口
     */
    public interface KeyListener {
        /**
         * Called from the dialog's back-key handler when mCanceledOnTouchOutside is true.
         */
        void pressBackKey();
    }

    public interface IOnCreateViewListener {
        /**
         * Called once per view creation with the inflated content and 0 for landscape or 1 for
         * portrait.
         */
        void setViewAction(View view, int screenOrientation);
    }

}
