/*
 * Shows the coupons the user already holds as a paged list with pull-to-refresh and load-more.
 * onCreateView inflates the layout through UIManager and wires the views, onViewCreated starts the
 * first request, and getCouponData asks CouponService.receiveList for one page. A successful reply
 * goes to handlerServerData, which replaces or extends dataList and moves the page counter. Both
 * success and failure end by posting message 0 to mHandler, which hands dataList to the adapter
 * and switches between the empty view and the list. setmActivity, if used, must run before
 * onCreateView.
 */
package com.qc.qcloginsdk.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qc.qcloginsdk.adapter.MyCouponAdapter;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.base.SMBaseVpFragment;
import com.qc.qcsmallsdk.coupon.CouponBodyContent;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.res.UIManager;
import com.qinhan.qhrefreshcomponent.QHClassicFrameLayout;
import com.qinhan.qhrefreshcomponent.QHDefaultHandler;
import com.qinhan.qhrefreshcomponent.QHFrameLayout;
import com.qinhan.qhrefreshcomponent.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 总体来说，与 ReceiveCouponFragment 类类似，不过展示内容不同。
 * 已领取到的优惠卷
 *
 * */
public class MyCouponFragment extends SMBaseVpFragment{

    private ListView listView;
    private LinearLayout emptyView;
    private LinearLayout dataView;

    private Button refreshButton;
    private MyCouponAdapter couponAdapter;

    private Activity mActivity;
    /**
     * The adapter gets this list at construction, but handlerServerData swaps in the server's list
     * on page 1, so mHandler must pass the current reference to the adapter again before notifying
     * it.
     */
    private List<CouponEntity> dataList = new ArrayList<>();

    QHClassicFrameLayout qhClassicFrameLayout;
    /**
     * Page number for the next request; getCouponData resets it to 1 on each refresh and
     * handlerServerData raises it only after receiving 20 or more items.
     */
    private int page;

    /**
     * Call before onCreateView, else the host activity is used. The layout, the view IDs and the
     * adapter are all resolved through this activity.
     */
    public void setmActivity(Activity mActivity) {
        Log.i("MyCouponFragment","setmActivity: ");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MyCouponFragment","onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyCouponFragment","onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("MyCouponFragment","onCreateView: ");
        if (mActivity == null) {
            mActivity = getActivity();
        }
        View view = inflater.inflate(UIManager.getLayout(mActivity,"bn_my_coupon_view"),container,false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCouponData(true,true);
    }

    @Override
    protected void lazyLoad() {

    }

    private void initView(View view){
        couponAdapter = new MyCouponAdapter(mActivity,dataList);
        emptyView = view.findViewById(UIManager.getID(mActivity,"empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity,"data_view"));

        // The retry button is looked up inside the empty view, so it can only be tapped while
        // configEmptyStatus is showing that view.
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity,"btn_refresh"));
        listView = view.findViewById(UIManager.getID(mActivity,"list_view"));
        qhClassicFrameLayout = view.findViewById(UIManager.getID(mActivity,"list_view_frame"));
        listView.setAdapter(couponAdapter);

        configRefreshLayout();

    }

    private void configRefreshLayout(){
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressUtil.showTip(mActivity,"加载中...");
                getCouponData(true,true);
            }
        });
        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                page = 1;
                getCouponData(true,false);
            }
        });

        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // refresh is false here, so page keeps the value it was advanced to after the last
                // full page, and the reply is appended rather than replacing the list.
                getCouponData(false,false);
            }
        });

    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructed the fragment; list and visibility updates after a request all go through here.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                couponAdapter.setDataList(dataList);
                couponAdapter.notifyDataSetChanged();
                configEmptyStatus();
            }
        }
    };

    /**
     * refresh restarts at page 1; hasLoading shows a progress tip and, because the callback
     * captures it, dismisses that tip when the reply arrives.
     */
    private void getCouponData(boolean refresh,boolean hasLoading){
        if(hasLoading){
            ProgressUtil.showTip(mActivity,"加载中...");
        }

        if(refresh){
            page = 1;
        }

        HashMap<String,Object> map = new HashMap<>();
        map.put("page",page);
        map.put("category","coupon");
        map.put("can_use","");
        CouponService.getInstance().receiveList(map, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                if(hasLoading){
                    ProgressUtil.dismiss();
                }
                // Only code 1 counts as success, and the data object is then cast to
                // CouponBodyContent.
                if (code == 1){

                    handlerServerData((CouponBodyContent) data);
                }else {
                    Log.d("getMyCouponData","请求失败");
                    ToastUtils.show(mActivity,msg);
                    // The failed request must still end whichever gesture started it, or the
                    // refresh header or load-more footer stays active; load-more is passed true,
                    // the same value used after a full page.
                    if (refresh){
                        qhClassicFrameLayout.refreshComplete();
                    }else {
                        qhClassicFrameLayout.loadMoreComplete(true);
                    }

                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    private void configEmptyStatus(){
        if (dataList.size() <= 0){
            emptyView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            Log.d("ReceiveGiftFragment","emptyView");
        }else {
            emptyView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Example: a refresh returns 20 items, so dataList becomes that list, the header completes,
     * load-more is told true and page becomes 2. The next load-more requests page 2 and gets 7
     * items. These are appended for 27 in total, false is reported, and page stays at 2.
     */
    private void handlerServerData(CouponBodyContent data) {
        List<CouponEntity> list = data.getList();
        if (page <= 1) {
            dataList = list;
        } else {
            dataList.addAll(list);
        }
        if (page == 1) {
            qhClassicFrameLayout.refreshComplete();
        }
        // Load-more is switched on at the first successful reply if it was still off.
        if (!qhClassicFrameLayout.isLoadMoreEnable()) {
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }
        if (list.size() >= 20) {
            qhClassicFrameLayout.loadMoreComplete(true);
            this.page++;
        } else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }

        mHandler.sendEmptyMessage(0);

    }

    /**
     * Reloads page 1 without the progress tip, through the same path as pull-to-refresh.
     */
    public void refreshAfterReceiveCoupon(){
        Log.i("MyCouponFragment","refreshAfterReceiveCoupon: .");
        getCouponData(true,false);
    }


}
