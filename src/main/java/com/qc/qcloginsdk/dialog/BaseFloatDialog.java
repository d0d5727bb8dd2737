/*
 * Base class for panel-style dialogs that slide in from a screen edge. onCreate runs the
 * subclass's four setup hooks in order, then sizes the window from the current orientation: a
 * full-width sheet covering the lower two thirds in portrait, or a full-height, full-screen panel
 * on the left half in landscape. A matchParent constructor flag overrides both and fills the
 * screen. Layouts and views can be looked up by resource name through the String overloads.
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

import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcloginsdk.utils.ResourceUtil;

public abstract class BaseFloatDialog extends Dialog {

    private Context mContext;
    private int gravity_direction = Gravity.BOTTOM;
    private boolean mMatchParent ;
    private int mDirection = 0;

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();


    public BaseFloatDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mContext = context;
    }

    public BaseFloatDialog(Context context, boolean matchParent) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mMatchParent = matchParent;
    }

    public BaseFloatDialog(Context context, boolean matchParent, int direction) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mMatchParent = matchParent;
        mDirection = direction;
    }

    public BaseFloatDialog(Context context, int direction) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mDirection = direction;
    }

    public BaseFloatDialog(Context context, String style) {
        super(context, ResourceUtil.getStyleId(context, style));
    }

    /**
     * 整个资源加载过程
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before content is added, which happens in initView
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //加载布局和执行逻辑
        initView();

        //设置窗口位置大小
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();

        // Orientation is read on each onCreate, so the panel shape follows the orientation at
        // creation time.
        int direction = CommonUtil.getScreenDirection(getContext());

        if (mMatchParent) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            if (direction == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // With 1920 px of screen height the sheet is 1280 px tall, anchored to the bottom
                // edge.
                lp.height = CommonUtil.getHeightMetrics(getContext()) * 2 / 3;
                lp.gravity = Gravity.BOTTOM;
            } else if (direction == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape hides the status bar while the panel is open.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                // Half the screen width, e.g. 960 px of 1920, pinned to the left edge.
                lp.width = CommonUtil.getWidthMetrics(getContext()) * 1 / 2;
                lp.gravity = Gravity.LEFT;
            }
        }
        // If the orientation is neither portrait nor landscape and matchParent is false, the
        // window keeps its default attributes.
        window.setAttributes(lp);
    }

    /**
     * 构建View
     */
    private void initView() {
        // loadLayout must set the content view first so the later hooks can find its views.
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

    @Override
    public void cancel() {
        super.cancel();
    }
}
