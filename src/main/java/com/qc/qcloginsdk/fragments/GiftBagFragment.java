/*
 * Hosts a two-tab gift screen inflated from "gift_bag_view", switching between a
 * ReceiveGiftFragment and a MyGiftFragment inside its frame_content container. onCreateView
 * inflates the layout, wires the left and right buttons and selects tab 0. Clicking a button
 * restyles both buttons and selects the matching tab. Children are created on the first visit to
 * their tab, added once, then only hidden or shown inside one transaction. Receiving a gift in the
 * first tab asks the second tab to refresh if it has been created.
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

public class GiftBagFragment extends Fragment {

    private Activity mActivity;
    private Button leftBtn;
    private Button rightBtn;
    /**
     * Null until tab 0 is first selected, then reused; hideFragment and the receive callback rely
     * on that null check.
     */
    private ReceiveGiftFragment receiveGiftFragment;
    private MyGiftFragment myGiftFragment;

    /**
     * mActivity is a plain field used for every resource lookup. If it is not set before
     * onCreateView runs, the host activity is used.
     */
    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("GiftBagFragment","onCreate: ");
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i("GiftBagFragment","onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("GiftBagFragment","onCreateView: ");
        // Falls back to the host activity when setmActivity was not called, so the lookups below
        // have a context.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        //1.通过getLayout()方法加载fragment布局，参数1：Context，参数2：layout文件名
        View view = inflater.inflate(UIManager.getLayout(mActivity,"gift_bag_view"), container, false);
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
        // The selected side gets its drawable (looked up by the left_btn_coupon or
        // right_btn_coupon names) and white text. The other side gets background color 0
        // (transparent) and 0xFFFEAC62 text. The first selection in onCreateView bypasses this
        // method, so the buttons keep their layout styling until the first click.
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
        // Uses the child fragment manager so both tabs are nested under this fragment.
        FragmentManager fm = getChildFragmentManager();
        //开启一个事务
        FragmentTransaction transaction = fm.beginTransaction();
        //hide掉所有的fragment
        hideFragment(transaction);
        Log.d("setSelectFragment", "setSelectFragment: ");
        int frameID = UIManager.getID(mActivity,"frame_content");
        if (index == 0) {
            // The first visit creates the child, passes the activity, attaches the refresh
            // callback and adds it; later visits only show it.
            if (receiveGiftFragment == null) {
                receiveGiftFragment = new ReceiveGiftFragment();
                receiveGiftFragment.setmActivity(mActivity);
                receiveGiftFragment.setReceiveCouponCallBack(new ReceiveCouponListen() {
                    @Override
                    public void callback(Object data) {
                        // Does nothing when the second tab has never been opened.
                        if(myGiftFragment!=null) {
                            myGiftFragment.refreshAfterReceiveCoupon();
                        }
                    }
                });
                // Any existing child was already hidden in this transaction, so after commit only
                // the selected tab is visible.
                transaction.add(frameID,receiveGiftFragment);
            }
            //显示需要的fragment
            transaction.show(receiveGiftFragment);
        } else {
            if (myGiftFragment == null) {
                myGiftFragment = new MyGiftFragment();
                myGiftFragment.setmActivity(mActivity);
                transaction.add(frameID, myGiftFragment);
            }
            //显示需要的fragment
            transaction.show(myGiftFragment);
        }
        //提交事务
        transaction.commit();
    }

    //把所有fragment隐藏
    private void hideFragment(FragmentTransaction transaction) {
        // Null checks skip tabs that do not exist yet; on the first call nothing is hidden.
        if (receiveGiftFragment != null) transaction.hide(receiveGiftFragment);
        if (myGiftFragment != null) transaction.hide(myGiftFragment);
    }
}
