/*
 * Builds a configurable, scalable dialog whose shell holds: a title; optional back, close and help
 * icons; a top tip; a version line; a submit button; a bind-account link; an optional bottom
 * layout; and a named content layout. Callers first set text, visibility, listeners and,
 * optionally, size ratios, then call setSubContentView. That call creates the wrapped
 * CustomScaleV4Dialog and registers a view-created callback. When the callback runs,
 * initCommonView applies every stored setting to the shell views and initSubView inflates the
 * content layout and passes it to the sub-view listener. show, display and hide forward to the
 * wrapped dialog; dismiss also empties the content and bottom containers.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.res.UIManager;

public class CommonScaleDialog implements IDialog {
    private final Activity mActivity;
    protected LoginModel loginModel = new LoginModel();
    private IOnCreateSubViewListener mOnCreateSubViewListener;
    private CustomScaleV4Dialog mDialog;

    private LinearLayout contentViewGroup;
    private ImageView iv_back;
    private ImageView iv_close;
    private ImageView iv_help;
    private TextView tv_bind_account;
    private Button btn_submit;
    private LinearLayout ly_bottom_view;
    private LinearLayout ltBottomBtnLy;

    private String mTitle;
    private int backVisible = View.GONE;
    private int bindAccountVisible = View.GONE;
    private int bottomBtnVisible = View.VISIBLE;
    private int closeVisible = View.GONE;
    private int helpVisible = View.GONE;
    /**
     * These ratios are used only after setLayoutRatio sets isCustomize; otherwise none of them are
     * pushed to the wrapped dialog. The -1 height defaults are passed through unchanged.
     */
    private float mLandscapeHeightRatio = -1f;   //横版高度比例
    private float mLandscapeWidthRatio = 0.5f;   //横版宽度比例
    private float mPorttaitHeightRatio = -1f;    //竖版高度比例
    private float mPorttaitWidthRatio = 0.85f;   //竖版宽度比例
    private String mSubContentView;
    /**
     * Passed to the wrapped dialog's setContentView as its auto-width flag.
     */
    private boolean mSubContentAuto = true;
    private String mSubmitText = "确认";
    private String mVersion;
    private String mTopTipText;
    private int topTipVisible = View.GONE;
    private int versionVisible = View.GONE;

    private String mBottomView;
    private IBottomViewListener mBottomViewListener;

    /**
     * Set only by setLayoutRatio. It decides whether setSubContentView copies the four ratios into
     * the wrapped dialog.
     */
    private boolean isCustomize;//自定义属性

    /**
     * 点击监听事件
     */
    private View.OnClickListener mHelpListener;
    private View.OnClickListener mCloseListener;
    private View.OnClickListener mBackListener;
    private View.OnClickListener mSubmitListener;
    private View.OnClickListener mBindAccountListener;
    private View.OnClickListener mTopTipListener;


    public CommonScaleDialog(Activity activity) {
        this.mActivity = activity;
        this.isCustomize = false;
    }

    private void initSubView(View view, int orientation) {
        int resourseId = UIManager.getLayout(mActivity, mSubContentView);
        // The layout name must already be set by setSubContentView. The listener receives the
        // inflated view together with the orientation value that the wrapped dialog passed in.
        View contentView = View.inflate(mActivity, resourseId, null);
        contentViewGroup = view.findViewById(UIManager.getID(mActivity, "view_dialog_content"));

        if (contentView != null) {
            contentViewGroup.addView(contentView);
        }
        if (mOnCreateSubViewListener != null) {
            mOnCreateSubViewListener.setSubViewAction(contentView, orientation);
        }
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (contentViewGroup != null) {
            contentViewGroup.removeAllViews();                   //内容清空（包含子视图Layout和子视图的监听）
        }
        if (ly_bottom_view != null) {
            // The bottom container is emptied as well, because initCommonView adds the bottom
            // layout again each time the view is created.
            ly_bottom_view.removeAllViews();
        }

    }

    @Override
    public void display() {
        if (mDialog != null) {
            mDialog.display();
        }
    }

    @Override
    public void hide() {
        if (mDialog != null && ! mDialog.isHidden()) {
            mDialog.hide();
        }
    }

    public void initCommonView(View view, Activity mActivity) {
        iv_back = view.findViewById(UIManager.getID(mActivity, "iv_dialog_back"));
        iv_close = view.findViewById(UIManager.getID(mActivity, "iv_dialog_close"));
        iv_help = view.findViewById(UIManager.getID(mActivity, "iv_dialog_help"));
        ltBottomBtnLy = view.findViewById(UIManager.getID(mActivity, "common_scale_btn_ly"));

        // The top tip is always found and styled, but it stays hidden unless setTopTipVisible was
        // called.
        TextView tv_top_tip = view.findViewById(UIManager.getID(mActivity, "tv_top_tip"));
        tv_top_tip.setVisibility(topTipVisible);
        tv_top_tip.setText(mTopTipText);
        // setFlags replaces every paint flag with the underline flag, so anti-aliasing has to be
        // switched back on on the next line.
        tv_top_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_top_tip.getPaint().setAntiAlias(true);

        iv_back.setVisibility(backVisible);
        iv_close.setVisibility(closeVisible);
        iv_help.setVisibility(helpVisible);
        ltBottomBtnLy.setVisibility(bottomBtnVisible);

        TextView tv_title = view.findViewById(UIManager.getID(mActivity, "common_title"));
        // An empty or null title hides the whole title row instead of showing a blank title.
        if (TextUtils.isEmpty(mTitle)) {
            CommonViewUtil.setViewVisibility(mActivity, view, "common_title_ly", View.GONE);
        } else {
            tv_title.setText(mTitle);
        }

        // The version line shows the text stored by setVersionVisible; by default it is hidden and
        // empty.
        TextView tv_version = view.findViewById(UIManager.getID(mActivity, "tv_dialog_version"));
        tv_version.setVisibility(versionVisible);
        tv_version.setText(mVersion);

        btn_submit = view.findViewById(UIManager.getID(mActivity, "common_submit"));
        btn_submit.setText(mSubmitText);
        tv_bind_account = view.findViewById(UIManager.getID(mActivity, "tv_bind_account"));
        tv_bind_account.setVisibility(bindAccountVisible);
        tv_bind_account.setOnClickListener(mBindAccountListener);

        ly_bottom_view = view.findViewById(UIManager.getID(mActivity, "common_bottom_view"));
        // The bottom layout is inflated only when a layout name was set. The listener then
        // receives it to wire its own views, and still gets called if inflation yields null.
        if (!TextUtils.isEmpty(mBottomView)) {
            ly_bottom_view.setVisibility(View.VISIBLE);
            int resourseId = UIManager.getLayout(mActivity, mBottomView);
            View bottomView = View.inflate(mActivity, resourseId, null);
            if (bottomView != null) {
                ly_bottom_view.addView(bottomView);
            }

            if (mBottomViewListener != null) {
                mBottomViewListener.setBottomView(bottomView);
            }
        }

        // Listeners are attached last. A listener that was never set is null, which leaves that
        // view without a click handler.
        iv_back.setOnClickListener(mBackListener);
        iv_close.setOnClickListener(mCloseListener);
        iv_help.setOnClickListener(mHelpListener);
        btn_submit.setOnClickListener(mSubmitListener);
        tv_top_tip.setOnClickListener(mTopTipListener);
    }

    //返回
    public void setBackVisible(int visible, View.OnClickListener backListener) {
        backVisible = visible;
        mBackListener = backListener;
    }

    //绑定切换其它账号
    public void setBindAccountVisible(int visible, View.OnClickListener bindListener) {
        bindAccountVisible = visible;
        this.mBindAccountListener = bindListener;
    }

    //提交按钮
    public void setBottomBtnVisible(int visible) {
        bottomBtnVisible = visible;
    }

    public void setBottomView(String viewName) {
        mBottomView = viewName;
    }

    public void setBottomViewListener(IBottomViewListener listener) {
        mBottomViewListener = listener;
    }

    public void setCloseVisible(int visible, View.OnClickListener closeListener) {
        closeVisible = visible;
        mCloseListener = closeListener;
    }

    public void setHelpVisible(int visible, View.OnClickListener listener) {
        helpVisible = visible;
        mHelpListener = listener;
    }

    /**
     * Must be called before setSubContentView, which is the only place the ratios are copied into
     * the wrapped dialog. If called afterwards, the existing dialog keeps its sizing. The defaults
     * are 0.85 for portrait width and 0.5 for landscape width.
     */
    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio) {
        this.mPorttaitWidthRatio = portraitWidthRatio;
        this.mPorttaitHeightRatio = portraitHeightRatio;
        this.mLandscapeWidthRatio = landscapeWidthRatio;
        this.mLandscapeHeightRatio = landscapeHeightRatio;
        this.isCustomize = true;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setOnCreateSubViewListener(IOnCreateSubViewListener listener) {
        mOnCreateSubViewListener = listener;
    }

    /**
     * Creates a new wrapped dialog on every call, so the layout ratios must already be set. All
     * other stored settings are read later, when the view-created callback runs, so they may still
     * be changed after this call until the view is built.
     */
    public void setSubContentView(String viewName, boolean isAutoWidth) {
        this.mSubContentView = viewName;
        this.mSubContentAuto = isAutoWidth;
        mDialog = CustomScaleV4Dialog.newInstance(mActivity, 1);
        if (isCustomize) {
            mDialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio);
        }

        mDialog.setContentView("common_scale_dialog", mSubContentAuto);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleV4Dialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                initCommonView(view, mActivity);
                initSubView(view, orientation);
            }
        });
    }

    //提交
    public void setSubmitText(String text, View.OnClickListener submitListener) {
        mSubmitText = text;
        mSubmitListener = submitListener;
    }

    public void setTopTipVisible(String text, View.OnClickListener submitListener) {
        // Always makes the tip visible; this method offers no way to hide it again.
        topTipVisible = View.VISIBLE;
        mTopTipText = text ;
        mTopTipListener = submitListener;
    }

    public void setVersionVisible(int visible, String text) {
        // The visibility and the text are stored together but applied only at view creation.
        versionVisible = visible ;
        mVersion = text;
    }

    @Override
    public void show() {
        // show is skipped until setSubContentView has created the wrapped dialog.
        if (mDialog == null) {
            return;
        }
        mDialog.show(mActivity);
    }

    /**
     * Lets the caller wire views inside the optional bottom layout once it has been inflated.
     */
    public interface IBottomViewListener {
        void setBottomView(View bottomView);
    }

    /**
     * Receives the inflated content layout and an orientation value from the wrapped dialog; the
     * long-panel dialog also uses this listener type.
     */
    public interface IOnCreateSubViewListener {
        void setSubViewAction(View contentView, int orientState);
    }
}
