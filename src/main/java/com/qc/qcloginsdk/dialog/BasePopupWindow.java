/*
 * Base class for focusable popups that close on an outside touch. The constructor runs the four
 * subclass hooks in order (load layout, find views, apply logic, set listeners), with the width
 * set after the layout is loaded and the height set to wrap content. The setContentView overloads
 * keep the inflated root in mContentView, and the findViewById overloads search only inside it, by
 * id or by resource name.
 */
package com.qc.qcloginsdk.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.qc.qcloginsdk.utils.ResourceUtil;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected View mContentView;
    protected Context mContext;
    protected int mDirection;

    public BasePopupWindow(Context context, int width) {
        super(context);
        // init calls the subclass hooks from this constructor, so subclass fields with declaration
        // initializers are not yet assigned while those hooks run.
        init(context, width);
    }

    public BasePopupWindow(Context context, int direction, int width) {
        super(context);
        // Assigned before init so the hooks can already read the direction.
        mDirection = direction;
        init(context, width);
    }

    //加载布局
    public abstract void loadViewLayout();

    //寻找及其它（初始化操作）
    public abstract void findViewById();

    /**
     * 逻辑业务处理
     */
    public abstract void processLogic();

    //事件监听者设置
    public abstract void setListener();

    /**
     * 初始化弹出窗口
     */
    private void init(Context context,int width) {
        mContext = context;
        setFocusable(true);
        setOutsideTouchable(true);

        // A non-null background lets outside touches and the back key dismiss the popup.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        loadViewLayout();
        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById();
        processLogic();
        setListener();
    }

    public void setContentView(int contentView) {
        // Inflates without a parent, so the root's own layout parameters are not applied.
        mContentView = LayoutInflater.from(mContext).inflate(contentView, null);
        super.setContentView(mContentView);
    }

    public void setContentView(String contentView) {
        int layoutId = ResourceUtil.getLayoutId(mContext, contentView);
        mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        super.setContentView(mContentView);
    }

    @Override
    public void setContentView(View contentView) {
        mContentView = contentView;
        super.setContentView(contentView);
    }


    /**
     * Searches only the content view, so loadViewLayout must set it before these lookups run.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /**
     * 添加字符串ID方法
     */
    public View findViewById(String idName) {
        int id = ResourceUtil.getId(mContext, idName);
        return mContentView.findViewById(id);
    }

    /**
     * 提供动画弹窗消失
     */
    public void dismissAnimation() {
        // Calls PopupWindow's dismiss directly, bypassing any override of dismiss in a subclass.
        super.dismiss();
    }
}
