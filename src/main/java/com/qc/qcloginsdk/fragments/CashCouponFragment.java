/*
 * Hosts a two-tab coupon screen. The "cash_coupon_view" layout supplies left and right buttons and
 * a frame_content container, where a ReceiveCouponFragment and a MyCouponFragment live as child
 * fragments. onCreateView inflates the layout, wires the buttons and selects tab 0. A button click
 * restyles both buttons and then selects its tab. Each child is created the first time its tab is
 * chosen, added once, and afterwards only hidden or shown, so its state survives tab switches.
 * When the first tab reports a received coupon, the second tab refreshes if it already exists.
 */
package com.qc.qcloginsdk.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qc.qcsmallsdk.res.UIManager;

public class CashCouponFragment extends Fragment {

    private Activity mActivity;
    private Button leftBtn;
    private Button rightBtn;
    /**
     * Null until tab 0 is first selected, then reused; hideFragment and the receive callback both
     * check it for null.
     */
    private ReceiveCouponFragment receiveCouponFragment;
    private MyCouponFragment myCouponFragment;

    /**
     * mActivity is a plain field that every resource lookup uses. When it is not set before
     * onCreateView, the host activity is used.
     */
    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("CashCouponFragment","onCreate: ");
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i("CashCouponFragment","onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("CashCouponFragment","onCreateView: ");
        // Covers callers that never called setmActivity, so every UIManager lookup below has an
        // activity.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        //1.通过getLayout()方法加载fragment布局，参数1：Context，参数2：layout文件名
        View view = inflater.inflate(UIManager.getLayout(mActivity,"cash_coupon_view"), container, false);
        //2.调用初始化视图的方法，初始化fragment中控件
        initView(view);
        //3.设置默认的fragment
        setSelectFragment(0);
        return view;
    }

    private void initView(View v) {
        //通过view对象和getID()方法找到fragment中的控件，getID参数1：Activity，参数2：控件名
        leftBtn = v.findViewById(UIManager.getID(mActivity,"left_btn"));
        rightBtn = v.findViewById(UIManager.getID(mActivity,"right_btn"));
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置按钮的点击事件
                setSegmentIndex(0);
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSegmentIndex(1);
            }
        });
    }

    //设置背景色改变
    private void setSegmentIndex(int index) {
        // Index 0 gives the left button the left_btn_coupon drawable and white text. The right
        // button gets background color 0 (transparent) and 0xFFFEAC62 text. Any other index
        // mirrors this for the right button. Only clicks reach this method; the first selection in
        // onCreateView leaves the buttons as the layout defines them.
        if (index == 0) {
            int res  = UIManager.getDrawable(mActivity,"left_btn_coupon");
            Drawable leftDrawable = mActivity.getResources().getDrawable(res);
            leftBtn.setBackground(leftDrawable);
            rightBtn.setBackgroundColor(0);
            leftBtn.setTextColor(0xFFFFFFFF);
            rightBtn.setTextColor(0xFFFEAC62);
        } else {
            int res  = UIManager.getDrawable(mActivity,"right_btn_coupon");
            Drawable rightDrawable = mActivity.getResources().getDrawable(res);
            rightBtn.setBackground(rightDrawable);
            leftBtn.setBackgroundColor(0);
            rightBtn.setTextColor(0xFFFFFFFF);
            leftBtn.setTextColor(0xFFFEAC62);
        }
        //调用选择的fragment方法
        setSelectFragment(index);
    }

    //选择并显示fragment
    private void setSelectFragment(int index) {
        // The child fragment manager keeps both tabs nested under this fragment rather than in the
        // activity's own manager.
        FragmentManager fm = getChildFragmentManager();
        //开启一个事务
        FragmentTransaction transaction = fm.beginTransaction();
        //hide掉所有的fragment
        hideFragment(transaction);
        Log.d("setSelectFragment", "setSelectFragment: ");
        // The frame_content container inside this fragment's layout receives both children.
        int frameID = UIManager.getID(mActivity,"frame_content");
        if (index == 0) {
            // On the first visit the child is created, given the activity, hooked to the refresh
            // callback and added. Later visits go straight to show.
            if (receiveCouponFragment == null) {
                receiveCouponFragment = new ReceiveCouponFragment();
                receiveCouponFragment.setmActivity(mActivity);
                receiveCouponFragment.setReceiveCouponCallBack(new ReceiveCouponListen() {
                    @Override
                    public void callback(Object data) {
                        // Skipped when the second tab has never been opened, since there is no
                        // fragment to refresh yet.
                        if(myCouponFragment!=null) {
                            myCouponFragment.refreshAfterReceiveCoupon();
                        }
                    }
                });
                // hideFragment has already hidden any existing child in this same transaction, so
                // exactly one child is visible after commit.
                transaction.add(frameID,receiveCouponFragment);
            }
            //显示需要的fragment
            transaction.show(receiveCouponFragment);
        } else {
            if (myCouponFragment == null) {
                myCouponFragment = new MyCouponFragment();
                myCouponFragment.setmActivity(mActivity);
                transaction.add(frameID, myCouponFragment);
            }
            //显示需要的fragment
            transaction.show(myCouponFragment);
        }
        //提交事务
        transaction.commit();
    }

    //把所有fragment隐藏
    private void hideFragment(FragmentTransaction transaction) {
        // Null checks skip tabs not yet created; on the very first call neither child exists, so
        // nothing is hidden.
        if (receiveCouponFragment != null) transaction.hide(receiveCouponFragment);
        if (myCouponFragment != null) transaction.hide(myCouponFragment);
    }
}
