/*
 * Frames a content layout, chosen by name, inside a shared dialog shell with back, logo and help
 * icons, backed by a CustomScaleV4Dialog. setContentView builds the wrapped dialog and registers a
 * view-created callback. Only when that callback runs are the icons looked up, the stored
 * visibilities applied, the named layout inflated into the content area, the default click
 * handlers attached and the subclass listener handed the inflated view. show and display do
 * nothing until setContentView has been called. dismiss also clears the inflated content.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;

public class CommonLongPanelDialog implements IDialog {

    /**
     * Subclasses invoke this callback themselves; the base class never calls it.
     */
    protected ICallback mCallback;
    private final Activity mContext;
    private CommonScaleDialog.IOnCreateSubViewListener mOnCreateSubViewListener;
    protected LoginModel loginModel = new LoginModel();

    private CustomScaleV4Dialog mDialog;
    protected ImageView iv_back;
    private ImageView iv_logo;
    private ImageView iv_help;
    private LinearLayout contentViewGroup;
    /**
     * Visibility values are stored here and applied only when the view is created, so setters
     * called after setContentView, but before creation, still take effect.
     */
    private int backVisible = View.GONE;
    private int helpVisible = View.GONE;
    private boolean mShowHelp = false;

    CommonLongPanelDialog(Activity context) {
        this.mContext = context;
    }

    private void initAction() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the default back action; a subclass listener that runs later can replace
                // it, as the tap-login dialog does.
                DialogStack.getInstance().pop(mContext);
            }
        });

        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help icon opens whatever customer-service contact is configured through
                // BaseUtil.startQQ.
                String qqNum = SmallManager.getInstance().getCustomerService();
                BaseUtil.startQQ(mContext, qqNum);
            }
        });
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        if (contentViewGroup != null) {
            // Removes the inflated content, so the content and its click handlers are dropped
            // along with the dialog.
            contentViewGroup.removeAllViews();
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
        // Hiding is skipped when the wrapped dialog already reports itself hidden.
        if (mDialog != null && ! mDialog.isHidden()) {
            mDialog.hide();
        }
    }

    void setBackVisible(int visible) {
        backVisible = visible;
    }

    public void setContentView(final String views, final boolean providerLogo) {
        mDialog = CustomScaleV4Dialog.newInstance(mContext, 0);
        mDialog.setContentView("common_dialog", false);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleV4Dialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                iv_back = view.findViewById(UIManager.getID(mContext, "iv_dialog_back"));
                iv_logo = view.findViewById(UIManager.getID(mContext, "iv_dialog_logo"));
                iv_help = view.findViewById(UIManager.getID(mContext, "iv_dialog_help"));

                iv_back.setVisibility(backVisible);
                iv_help.setVisibility(helpVisible);

                contentViewGroup = view.findViewById(UIManager.getID(mContext, "view_dialog_content"));
                final int resourseId = UIManager.getLayout(mContext, views);
                View contentView = LayoutInflater.from(mContext).inflate(resourseId, null);
                // If inflation yields nothing, the content area stays empty, but the sub-view
                // listener is still called with null.
                if (contentView != null) {
                    contentViewGroup.addView(contentView);
                }

                // The defaults are wired before the sub-view listener runs, so the subclass can
                // override the back and help handlers.
                initAction();
                if (mOnCreateSubViewListener != null) {
                    mOnCreateSubViewListener.setSubViewAction(contentView, orientation);
                }
            }
        });
    }

    void setHelpVisible(int visible) {
        helpVisible = visible;
    }

    void setLogo(String channelName, boolean providerLogo) {
        if (iv_logo == null) {
            return ;
        }
    }
    void setOnCreateSubViewListener(CommonScaleDialog.IOnCreateSubViewListener listener) {
        mOnCreateSubViewListener = listener;
    }

    public void setShowHelp(boolean showComplaint) {
        mShowHelp = showComplaint;
    }

    @Override
    public void show() {
        // Without setContentView there is no wrapped dialog, so show is silently skipped.
        if (mDialog == null) {
            return;
        }
        mDialog.show(mContext);
    }


    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }
}
