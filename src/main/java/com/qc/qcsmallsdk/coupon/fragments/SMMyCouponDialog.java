/*
 * Drives a coupon dialog built on SMCommonScaleDialog with two segments, usable and unusable
 * coupons, each a child fragment placed in frame_content. Callers construct it, set the callback,
 * chosen coupon and order info, call setSubContentView, then show. When the inner dialog creates
 * its view, the listener finds the back button, the two segment buttons and root_content, wires
 * their clicks and shows segment 0. Picking a coupon in the available fragment forwards the data
 * to couponCallBack and then dismisses everything.
 */
package com.qc.qcsmallsdk.coupon.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.SelectCouponCallBack;
import com.qc.qcsmallsdk.res.UIManager;

/**
 * 我的优惠券弹窗
 */

public class SMMyCouponDialog {
    /**
     * Fixed sizing applied when isCustomize is set: portrait is 85% by 85% of the screen, and
     * landscape is 50% wide by 90% tall.
     */
    private final float mLandscapeHeightRatio = 0.9f;
    private final float mLandscapeWidthRatio = 0.5f;
    private final float mPorttaitHeightRatio = 0.85f;
    private final float mPorttaitWidthRatio = 0.85f;
    private SMCommonScaleDialog mDialog;
    private final Activity mActivity;
    private LinearLayout root_content;
    private View coupon_scale_dialog;
    private ImageView iv_back;
    private Button leftBtn;
    private Button rightBtn;
    private SelectCouponCallBack couponCallBack;//选择优惠券回调
    private CouponEntity chooseCouponEntity;
    private PayOrderInfo payOrderInfo;

    /**
     * Created lazily on first selection and reused afterwards, so switching segments keeps each
     * fragment's state.
     */
    private SMAvailableCouponFragment availableCouponFragment;
    private SMUnavailableCouponFragment unavailableCouponFragment;
    /**
     * The only constructor sets this to true, so these ratios always replace the ones from
     * newInstance.
     */
    private final boolean isCustomize ;
    public SMMyCouponDialog(Activity activity){
        this.mActivity=activity;
        this.isCustomize = true;
    }

    /**
     * Must run before show, since show logs and returns while mDialog is null.
     */
    public void setSubContentView(){
        mDialog = SMCommonScaleDialog.newInstance(mActivity, 1);
        // 使用自定义的窗口比例
        if (isCustomize){
            mDialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio);
        }
           mDialog.setContentView("sm_coupon_scale_dialog",true);
           // Not cancelable, so the back key and outside taps do not close it. Closing goes
           // through iv_back or a coupon pick.
           mDialog.setCancelable(false);

        mDialog.setOnCreateViewListener(new SMCommonScaleDialog.IOnCreateViewListener() {

            @Override
            public void setViewAction(View mContentView, int screenOrientation) {
                coupon_scale_dialog = View.inflate(mActivity, UIManager.getLayout(mActivity, "sm_coupon_scale_dialog"), null);
                // Receives the view SMCommonScaleDialog inflated and attached, so the lookups find
                // the displayed widgets.
                initCommonView(mContentView,mActivity);
            }
        });

    }


    /**
     * initViewAction calls methods on the back button and both segment buttons directly, so the
     * layout needs these ids.
     */
    public void initCommonView(View mContentView,Activity activity) {
        root_content = mContentView.findViewById(UIManager.getID(activity, "root_content"));
        iv_back = mContentView.findViewById(UIManager.getID(activity, "iv_dialog_back"));
        leftBtn = mContentView.findViewById(UIManager.getID(activity, "left_btn"));
        rightBtn = mContentView.findViewById(UIManager.getID(activity, "right_btn"));
        initViewAction();
        // Shows the first segment without calling setSegmentIndex, so the buttons keep the look
        // the layout defines until one is tapped.
        setSelectFragment(0);
    }
    //事件
    private void initViewAction() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSegmentIndex(0);
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSegmentIndex(1);
            }
        });
    }

    //segment 选中效果
    private void setSegmentIndex(int index){
        Drawable drawable;
        // Index 0 styles the left button as selected, and any other index styles the right. The
        // other button gets a transparent background and the fixed ARGB text color.
        if(index == 0){//左边选中
            int left = UIManager.getDrawable(mActivity, "left_btn_coupon");
            drawable = mActivity.getResources().getDrawable(left);
            leftBtn.setBackground(drawable);
            rightBtn.setBackgroundColor(Color.TRANSPARENT);
            leftBtn.setTextColor(Color.WHITE);
            rightBtn.setTextColor(0xFFFEAC62);
        }else {
            int right = UIManager.getDrawable(mActivity, "right_btn_coupon");
            drawable = mActivity.getResources().getDrawable(right);
            rightBtn.setBackground(drawable);
            leftBtn.setBackgroundColor(Color.TRANSPARENT);
            rightBtn.setTextColor(Color.WHITE);
            leftBtn.setTextColor(0xFFFEAC62);
        }
        setSelectFragment(index);
    }


    //弹出窗口
    public void show() {
        Log.d("CouponCenterDialog","show");
        if (mDialog == null) {
            Log.d("CouponCenterDialog","mDialog 为空");
            return;
        }
        mDialog.show(mActivity);
    }

    //关闭窗口并清空内容
    public void dismiss() {
        if (mDialog != null) {
            // Removes the fragment first and then clears root_content. The cached child fragments
            // and fields are not reset.
            mDialog.dismiss();
        }
        if (root_content != null) {
            Log.d("CouponCenterDialog"," dismiss root_content");
            root_content.removeAllViews();
        }
    }

    //已存在的 fragment 显示 Dialog
    public void display() {
        if (mDialog != null) {
            mDialog.display();
        }
    }

    //已存在的 fragment 隐藏 Dialog
    public void hide(){
        // isHidden reports the fragment's hidden flag, which mDialog.hide() does not change
        // because it hides only the Dialog window.
        if (mDialog != null && !mDialog.isHidden()) {
            mDialog.hide();
        }
    }

    public void setCouponCallBack(SelectCouponCallBack couponCallBack) {
        this.couponCallBack = couponCallBack;
    }

    /**
     * Read only when the available fragment is first created, so setting it later has no effect on
     * that fragment.
     */
    public void setChooseCouponEntity(CouponEntity chooseCouponEntity) {
        this.chooseCouponEntity = chooseCouponEntity;
    }

    public void setPayOrderInfo(PayOrderInfo payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
    }
    private void setSelectFragment(int index) {
        // Uses the inner dialog's child manager, so mDialog must already have a view, as it does
        // when called from the create-view listener.
        FragmentManager fm = mDialog.getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Both existing fragments are hidden and one is shown in the same transaction, so only one
        // segment is visible after the commit.
        hideFragment(transaction);
        Log.d("setSelectFragment","setSelectFragment: ");
        int id = UIManager.getID(mActivity,"frame_content");
        switch (index) {
            case 0:
                if (availableCouponFragment == null) {
                    availableCouponFragment = new SMAvailableCouponFragment();
                    availableCouponFragment.setmActivity(mActivity);
                    availableCouponFragment.setChooseCouponEntity(chooseCouponEntity);
                    availableCouponFragment.setPayOrderInfo(payOrderInfo);
                    // Wraps the caller's callback so that a selection is forwarded even without a
                    // callback, and the dialog then closes.
                    availableCouponFragment.setCouponCallBack(new SelectCouponCallBack() {
                        @Override
                        public void callback(Object data) {
                            if(couponCallBack != null) {
                                couponCallBack.callback(data);
                            }
                            dismiss();
                        }

                    });
                    transaction.add(id, availableCouponFragment);
                }
                transaction.show(availableCouponFragment);
                break;
            // Any index other than 0 selects the unavailable segment.
            default:
                if (unavailableCouponFragment == null) {
                    unavailableCouponFragment = new SMUnavailableCouponFragment();
                    unavailableCouponFragment.setmActivity(mActivity);
                    transaction.add(id, unavailableCouponFragment);
                }
                transaction.show(unavailableCouponFragment);
                break;
        }
        // commit is asynchronous, so the fragment switch applies on a later main-thread pass.
        transaction.commit();
    }
    private void hideFragment(FragmentTransaction transation) {
        if (availableCouponFragment != null) {
            transation.hide(availableCouponFragment);
        }
        if (unavailableCouponFragment != null) {
            transation.hide(unavailableCouponFragment);
        }
    }

}
