/*
 * Base for the dialogs in this package: onCreate removes the title, runs the subclass hooks
 * loadLayout, findViewById, processLogic and setListener in that order, and then sizes and places
 * the window. The size depends on the constructor used. With matchParent the window fills the
 * screen; a non-zero scale picks a dp size by orientation and screen bucket; a zero scale leaves
 * the size the style gives. Style, layout and view names are turned into ids at runtime through
 * ResourceUtil, so subclasses refer to resources by string.
 */
package com.sdk.taptapshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcloginsdk.utils.ResourceUtil;

public abstract class BaseDialog extends Dialog {
    /**
     * Read only when sizing in landscape: true sets the width to 10/16 of the screen width, false
     * sets it to 10/18.
     */
    private Boolean mIsNew;
    /**
     * Stays 0 when no scale is passed, and 0 skips the sized branch in onCreate, so width and
     * height stay as the style sets them.
     */
    private float mScale;
    private boolean mMatchParent = false;
    /**
     * Center by default; only the constructor that takes a gravity changes it.
     */
    private int gravity_direction = Gravity.CENTER;

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mIsNew = false;
    }

    public BaseDialog(Context context, float scale) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mIsNew = false;
        this.mScale = scale;
    }

    public BaseDialog(Context context, float scale, String style) {
        super(context, ResourceUtil.getStyleId(context, style));
        mIsNew = false;
        this.mScale = scale;
    }

    public BaseDialog(Context context, float scale, int gravity) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mIsNew = false;
        this.mScale = scale;
        this.gravity_direction = gravity;
    }

    public BaseDialog(Context context,boolean matchParent) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mIsNew = false;
        this.mMatchParent = matchParent;
    }

    public BaseDialog(Context context, float scale ,Boolean isNew) {
        super(context, ResourceUtil.getStyleId(context, "NoticeDialogStyle"));
        mIsNew = false;
        mIsNew = isNew;

        // Landscape keeps the given scale and portrait forces 1.4. Any other orientation value
        // leaves mScale at 0, so onCreate applies no sizing.
        int orientation = context.getResources().getConfiguration().orientation;
        //判断是否为横屏
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.mScale = scale;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.mScale = 1.4f;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and initView, because Android throws if a window feature
        // is requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initView();

        Window window = getWindow();
        // 设置无标题栏、背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = window.getAttributes();

        setCancelable(false);

        // Full screen takes priority over scale, and both width and height become the screen
        // metrics.
        if (mMatchParent) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            windowParams.width = CommonUtil.getWidthMetrics(getContext());
            windowParams.height = CommonUtil.getHeightMetrics(getContext());

        }else if(mScale!=0) {
            // In portrait a dp bucket sets the width and the height follows from it. For example,
            // scale 0.9 on a screen at least 720 wide gives 378 dp; if dip2px turns that into 1134
            // px, the height is 1134 × 1.0666667 × 0.9 ≈ 1088 px.
            if (CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                int heightMetrics = CommonUtil.getScreenWidth(getContext());
                if (heightMetrics >= 720){
                    windowParams.width = CommonUtil.dip2px(getContext(), 420.0f * mScale);
                }else if(heightMetrics>=480){
                    windowParams.width = CommonUtil.dip2px(getContext(), 380.0f * mScale);
                }else{
                    windowParams.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
                }
                windowParams.height = (int) (windowParams.width * 1.0666667f * mScale);
            } else {
                // In landscape the screen height picks the height bucket, and the width is a fixed
                // fraction of the screen width. For example, a 2400 px wide screen gives 1500 px
                // when mIsNew is set and 1333 px when it is not.
                int heightMetrics = CommonUtil.getScreenHeight(getContext());
                //横屏大于480的屏幕高度
                if (heightMetrics >= 720){
                    windowParams.height = CommonUtil.dip2px(getContext(), 420.0f * mScale);
                }else if(heightMetrics>=480){
                    windowParams.height = CommonUtil.dip2px(getContext(), 380.0f * mScale);
                }else{
                    windowParams.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
                }
                if (mIsNew) {
                    windowParams.width = CommonUtil.getWidthMetrics(getContext()) * 10 / 16;
                } else {
                    windowParams.width = CommonUtil.getWidthMetrics(getContext()) * 10 / 18;
                }
            }
        }

        windowParams.gravity = gravity_direction;
        window.setAttributes(windowParams);
        // Runs after setCancelable(false) above and lets a touch outside the window cancel the
        // dialog.
        setCanceledOnTouchOutside(true);
    }

    /**
     * The order is fixed because processLogic() and setListener() use the views that the subclass
     * looks up in findViewById(); running them earlier would hand them nulls.
     */
    private void initView() {
        loadLayout();
        findViewById();
        processLogic();
        setListener();
    }

    public void setContentView(String name) {
        super.setContentView(ResourceUtil.getLayoutId(getContext(), name));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Looks up a view by its resource name string instead of an int id.
     */
    public View findViewById(String id) {
        return super.findViewById(ResourceUtil.getId(getContext(), id));
    }

    /**
     * 加载布局
     */
    protected abstract void loadLayout();

    /**
     * 加载控件
     */
    protected abstract void findViewById();

    /**
     * 为控件设置监听
     */
    protected abstract void setListener();

    /**
     * @description 将默认的执行模块预留方法
     */
    protected abstract void processLogic();

    @Override
    public void cancel() {
        super.cancel();
    }
}
