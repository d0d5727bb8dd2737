/*
 * Coupon-centre window with two tabs, gift bags and cash coupons, hosted in a CustomScaleV4Dialog.
 * setSubContentView must run first: it creates the dialog, applies the size ratios and content
 * layout, and registers a create-view listener. Until then mDialog is null, and show, display,
 * hide and dismiss do nothing. When the dialog's view is created, initCommonView binds the back
 * icon and the tab labels and opens the gift tab. A tab click resizes both tab headers in
 * relayoutTab, then swaps the matching fragment into id_content through the dialog's child
 * fragment manager.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.fragments.CashCouponFragment;
import com.qc.qcloginsdk.fragments.GiftBagFragment;
import com.qc.qcsmallsdk.res.UIManager;

public class CouponCenterDialog implements IDialog {

    private CustomScaleV4Dialog mDialog;
    private Activity mActivity;
    private View coupon_scale_dialog;
    private ImageView iv_back;
    private LinearLayout giftView;
    private LinearLayout couponView;

    private LinearLayout root_content;
    private FrameLayout id_content;
    private GiftBagFragment giftFragment;
    private CashCouponFragment couponFragment;

    /**
     * Size fractions handed to setLayoutRatio. The call passes them as portrait width, portrait
     * height, landscape width, landscape height, which is not the order they are declared in.
     */
    private final float mLandscapeHeightRatio = 0.9f;
    private final float mLandscapeWidthRatio = 0.65f;
    private final float mPorttaitHeightRatio = 0.85f;
    private final float mPorttaitWidthRatio = 0.95f;
    private boolean mSubContentAuto = true;
    /**
     * The constructor always sets this to true, so setSubContentView always applies the ratios.
     */
    private final boolean isCustomize;
    private String mSubContentViewString;
    private final int backVisible = View.GONE;


    public CouponCenterDialog(Activity activity) {
        this.isCustomize = true;
        mActivity = activity;
    }

    /**
     * Each call builds a new dialog and replaces any earlier mDialog. Views are bound later, in
     * the create-view listener, not here.
     */
    public void setSubContentView(String layoutString, boolean bl) {
        mSubContentAuto = bl;
        mSubContentViewString = layoutString;

        mDialog = CustomScaleV4Dialog.newInstance(mActivity, 1);

        if (this.isCustomize) {
            this.mDialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio);
        }
        this.mDialog.setContentView("coupon_scale_dialog", true);
        // The dialog is not cancelable. Closing goes through the back icon, which pops
        // DialogStack.
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleV4Dialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int code) {
                coupon_scale_dialog = View.inflate(mActivity, UIManager.getLayout(mActivity, "coupon_scale_dialog"), null);
                // Controls are bound from the view the dialog supplies. This runs again each time
                // the dialog creates its view.
                initCommonView(view, mActivity);
                initSubView(coupon_scale_dialog, code);
            }
        });

    }

    /**
     * Finds the root container, the back icon, the two tab containers and their labels. It wires
     * the clicks and then opens the gift tab.
     */
    public void initCommonView(final View view, final Activity activity) {

        root_content = view.findViewById(UIManager.getID(activity, "root_content"));
        iv_back = view.findViewById(UIManager.getID(activity, "iv_dialog_back"));

        giftView = view.findViewById(UIManager.getID(activity, "gift_view"));
        couponView = view.findViewById(UIManager.getID(activity, "coupon_view"));
        TextView giftTxt = view.findViewById(UIManager.getID(activity, "gift_txt"));
        TextView couponTxt = view.findViewById(UIManager.getID(activity, "coupon_txt"));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("CouponCenterDialog", " back onClick: ");
                // Pops DialogStack instead of dismissing directly, so the stack decides what is
                // shown next.
                DialogStack.getInstance().pop(mActivity);
            }
        });

        giftTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("giftView", "giftView");
                relayoutTab(0);
            }
        });

        couponTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("couponView", "couponView");
                relayoutTab(1);
            }
        });
        // Opens the gift tab without calling relayoutTab, so the headers keep their layout sizes
        // until the first tab click.
        setSelectFragment(0);

    }

    private void initSubView(View view, int omode) {

    }

    @Override
    public void dismiss() {

        // Dismisses the dialog, then empties root_content. Both steps are null-guarded, so a call
        // before setup or before view creation does nothing.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (root_content != null) {
            Log.d("CouponCenterDialog", " dismiss root_content");
            root_content.removeAllViews();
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

        // Skips the call when the dialog already reports being hidden.
        if (mDialog != null && !mDialog.isHidden()) {
            mDialog.hide();
        }
    }

    @Override
    public void show() {
        Log.d("CouponCenterDialog", "show");
        // Calling show before setSubContentView only logs and returns.
        if (mDialog == null) {
            Log.d("CouponCenterDialog", "mDialog 为空");
            return;

        } else {
            mDialog.show(mActivity);
        }
    }


    /**
     * The selected header becomes 45dp tall with no top margin. The other becomes 35dp tall with a
     * 10dp top margin, so both bottoms line up (10 + 35 = 45). Index 0 selects the gift tab, and
     * any other value selects the coupon tab.
     */
    private void relayoutTab(int index) {

        LinearLayout.LayoutParams giftLayoutParams = (LinearLayout.LayoutParams) giftView.getLayoutParams();
        LinearLayout.LayoutParams couponLayoutParams = (LinearLayout.LayoutParams) couponView.getLayoutParams();
        if (index == 0) {
            giftLayoutParams.height = UIManager.dip2px(mActivity, 45);
            giftLayoutParams.topMargin = UIManager.dip2px(mActivity, 0.0f);
            giftView.setLayoutParams(giftLayoutParams);
            couponLayoutParams.height = UIManager.dip2px(mActivity, 35);
            couponLayoutParams.topMargin = UIManager.dip2px(mActivity, 10);
            couponView.setLayoutParams(couponLayoutParams);
        } else {
            giftLayoutParams.height = UIManager.dip2px(mActivity, 35);
            giftLayoutParams.topMargin = UIManager.dip2px(mActivity, 10);
            giftView.setLayoutParams(giftLayoutParams);
            couponLayoutParams.height = UIManager.dip2px(mActivity, 45);
            couponLayoutParams.topMargin = UIManager.dip2px(mActivity, 0.0f);
            couponView.setLayoutParams(couponLayoutParams);
        }
        setSelectFragment(index);
    }

    /**
     * Each fragment is created and added once per child fragment manager, then reused. All existing fragments are hidden
     * first so only the chosen one is shown. Any index other than 0 selects the coupon tab.
     */
    private void setSelectFragment(int index) {
        // The manager comparison catches the case where setSubContentView built a new dialog,
        // whose child fragment manager differs from the one that holds the old fragment.
        if (giftFragment != null && giftFragment.getFragmentManager() != mDialog.getChildFragmentManager()) {
            giftFragment = null;
        }
        if (couponFragment != null && couponFragment.getFragmentManager() != mDialog.getChildFragmentManager()) {
            couponFragment = null;
        }
        // One transaction hides every existing fragment, adds the chosen one if needed and shows
        // it, then commits once.
        FragmentTransaction fragmentTransaction = mDialog.getChildFragmentManager().beginTransaction();
        hideFragment(fragmentTransaction);
        Log.d("CouponCenterDialog", "setSelectFragment: ");
        int res = UIManager.getID(mActivity, "id_content");
        if (index == 0) {
            if (null == giftFragment) {
                // 礼包 Fragment 为空时，创建一个并添加到界面上
                giftFragment = new GiftBagFragment();
                giftFragment.setmActivity(mActivity);
                fragmentTransaction.add(res, giftFragment);
            }
            // 显示礼包 Fragment
            fragmentTransaction.show(giftFragment);
        } else {
            if (null == couponFragment) {
                // 代金券 Fragment 为空时，创建一个并添加到界面上
                couponFragment = new CashCouponFragment();
                couponFragment.setmActivity(mActivity);
                fragmentTransaction.add(res, couponFragment);
            }
            // 显示代金券 Fragment
            fragmentTransaction.show(couponFragment);
        }
        // commit schedules the transaction, and the fragment changes apply on a later main-thread
        // pass, not immediately.
        fragmentTransaction.commit();
    }

    /**
     * Runs before any fragment is created in the current call, so only fragments that already
     * exist are hidden.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (giftFragment != null) {
            ft.hide(giftFragment);
        }
        if (couponFragment != null) {
            ft.hide(couponFragment);
        }
    }
}
