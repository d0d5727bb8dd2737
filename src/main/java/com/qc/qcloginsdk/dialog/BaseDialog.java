/*
 * Base class for the SDK's modal dialogs: it chooses a theme style by name, runs the subclass's
 * four setup hooks and then sizes and places its own window. The constructors only record a scale,
 * gravity and flags, and onCreate turns them into window width and height from the screen
 * orientation and size. Subclasses fill in loadLayout, findViewById, processLogic and setListener,
 * which run once in that fixed order, and can look up layouts and views by resource name through
 * the String overloads.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.login.LoginModel;

public abstract class BaseDialog extends Dialog {

    private boolean mMatchParent = false;
    /**
     * Size multiplier; when it stays 0 (for example when the orientation is neither portrait nor
     * landscape), onCreate keeps the window's default width and height.
     */
    private float mScale;
    private int gravity_direction = Gravity.CENTER;
    protected ICallback mCallback;
    protected LoginModel loginModel = new LoginModel();
    /**
     * When true, the landscape width becomes three quarters of the screen and touching outside the
     * dialog cancels it.
     */
    private Boolean mIsNew = false;
    /**
     * Holds the canceledViewId passed to the four-argument constructor; in landscape, a value of 1
     * widens a dialog whose mIsNew is false to three quarters of the screen.
     */
    private int canceledOnTouchOutside = 0;

    /**
     * 子类需要实现的方法如下:
     */
    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
    }

    public BaseDialog(Context context, boolean matchParent) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mMatchParent = matchParent;
    }

    public BaseDialog(Context context, float scale, Boolean isNew) {
        super(context, ResourceUtil.getStyleId(context, "NoticeDialogStyle"));
        mIsNew = isNew;
        // Portrait overrides the caller's scale with 1.4, so only landscape uses the given value.
        if (isNew) {
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mScale = scale;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mScale = 1.4f;
            }
        } else {
            mScale = scale;
        }
    }

    public BaseDialog(Context context, float scale, int direction) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mScale = scale;
        gravity_direction = direction;
    }

    public BaseDialog(Context context, float scale) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mScale = scale;
    }

    public BaseDialog(Context context, float scale, String style) {
        super(context, ResourceUtil.getStyleId(context, style));
        mScale = scale;
    }

    /**
     * 进行Dialog的宽高放大缩小
     */
    public BaseDialog(Context context, float scale, boolean isCancel, int canceledViewId) {
        super(context, ResourceUtil.getStyleId(context, "NoticeDialogStyle"));
        // A value of 0 marks the dialog as new, which turns on the wide landscape layout and
        // cancel-on-outside-touch in onCreate.
        canceledOnTouchOutside = canceledViewId;
        if (canceledOnTouchOutside == 0) {
            mIsNew = true;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScale = scale;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mScale = 1.4f;
        }
    }

    /**
     * 设置回调
     */
    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * 整个资源加载过程
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform needs window features requested before any content is added, so this comes
        // before super.onCreate and before initView's loadLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        //加载布局和执行逻辑
        initView();

        //设置窗口位置大小
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();

        // Disables the back key; setCanceledOnTouchOutside(true) at the end switches cancelability
        // back on for mIsNew dialogs.
        setCancelable(false);

        if (mMatchParent) {
            // Full size uses measured pixel values rather than the MATCH_PARENT constant.
            lp.width = CommonUtil.getWidthMetrics(getContext());
            lp.height = CommonUtil.getHeightMetrics(getContext());
        } else {
            if (mScale != 0) {
                // 竖屏适配
                if (CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                    int minWidth = CommonUtil.getScreenWidth(getContext());
                    if (minWidth >= 720) {
                        lp.width = CommonUtil.dip2px(getContext(), 420 * mScale);
                    } else if (minWidth >= 480) {
                        lp.width = CommonUtil.dip2px(getContext(), 380 * mScale);
                    } else {
                        // On narrow screens the width is 90% of the screen: with 400 px it becomes
                        // 360, and with scale 1 the height is (int)(360 * 1.0666667) = 384.
                        lp.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
                    }
                    // Height is derived from the width, about 16:15, times the scale again.
                    lp.height = (int) (lp.width * 1.0666667f * mScale);
                } else {
                    // 横屏适配
                    int minLength = CommonUtil.getScreenHeight(getContext());
                    if (minLength >= 720) {
                        lp.height = CommonUtil.dip2px(getContext(), 420 * mScale);
                    } else if (minLength >= 480) {
                        lp.height = CommonUtil.dip2px(getContext(), 380 * mScale);
                    } else {
                        // In landscape the height is fixed first, then the width is taken as a
                        // fraction of the screen width.
                        lp.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
                    }

                    if (mIsNew) {
                        // With 1920 px of width this gives 1440; the 8/16 branch below gives 960.
                        lp.width = CommonUtil.getWidthMetrics(getContext()) * 12 / 16;
                    } else {
                        if (canceledOnTouchOutside == 1) {
                            lp.width = CommonUtil.getWidthMetrics(getContext()) * 12 / 16;
                        } else {
                            lp.width = CommonUtil.getWidthMetrics(getContext()) * 8 / 16;
                        }
                    }
                }
            }
        }
        lp.gravity = gravity_direction;
        window.setAttributes(lp);

        // Passing true also makes the dialog cancelable again, so for mIsNew dialogs back and
        // outside taps both close it.
        if (mIsNew) {
            setCanceledOnTouchOutside(true);
        } else {
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 构建View
     */
    private void initView() {
        // loadLayout must call setContentView before findViewById can find views; listeners are
        // attached last, after processLogic has filled them in.
        loadLayout();
        findViewById();
        processLogic();
        setListener();
    }

    public void setContentView(String layoutRes) {
        super.setContentView(ResourceUtil.getLayoutId(getContext(), layoutRes));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public View findViewById(String resId) {
        return super.findViewById(ResourceUtil.getId(getContext(), resId));
    }
}
