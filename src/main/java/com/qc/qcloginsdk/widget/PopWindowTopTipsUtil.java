/*
 * Shows a layout chosen by name as a full-width popup at the top of the anchor's window, and
 * dismisses it on request.
 */
package com.qc.qcloginsdk.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qc.qcsmallsdk.res.UIManager;

public class PopWindowTopTipsUtil {

    private final PopupWindow mPopupWindow;
    private final Activity activity;
    private final View mContentView;
    private final String mContentName;

    public PopWindowTopTipsUtil(Activity activity, String contentName) {
        this.activity = activity;
        this.mContentName = contentName;
        int layout = UIManager.getLayout(activity, contentName);
        // Inflated once with no parent, so the same view is reused on every showPop.
        mContentView = LayoutInflater.from(activity).inflate(layout, null);
        mPopupWindow = new PopupWindow(activity);
    }

    public void showPop(View mAnchorView) {
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background together with outside-touchable lets taps outside the popup dismiss it;
        // focusable lets it take key events such as back.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(mAnchorView, Gravity.TOP, 0, 0);
    }

    public void dismiss() {
        // Does nothing when the popup is not showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
