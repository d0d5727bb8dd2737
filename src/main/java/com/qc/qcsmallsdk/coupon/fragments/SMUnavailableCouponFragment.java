/*
 * Shows a paged list of coupons that cannot be used, fetched from CouponService with category
 * "coupon" and can_use "0". The first load, the empty view's refresh button, pull-to-refresh and
 * load-more all go through getCouponData. Each successful response reaches handlerServerData,
 * which merges the page into dataList and advances page. Success and failure both send message 0
 * to mHandler, which hands dataList to the adapter and switches between the empty view and the
 * data view. setmActivity has to be called before the view is created, because the layout and
 * every id are resolved through that Activity.
 */
package com.qc.qcsmallsdk.coupon.fragments;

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

import com.qc.qcsmallsdk.base.SMBaseVpFragment;
import com.qc.qcsmallsdk.base.SMProgressUtil;
import com.qc.qcsmallsdk.coupon.CouponBodyContent;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.coupon.adapter.SMUnableCouponAdapter;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qinhan.qhrefreshcomponent.QHClassicFrameLayout;
import com.qinhan.qhrefreshcomponent.QHDefaultHandler;
import com.qinhan.qhrefreshcomponent.QHFrameLayout;
import com.qinhan.qhrefreshcomponent.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SMUnavailableCouponFragment extends SMBaseVpFragment {

    private SMUnableCouponAdapter couponAdapter;
    /**
     * The same list object is given to the adapter at construction. A page-1 response replaces the
     * reference, so mHandler passes the current list again through setDataList.
     */
    private List<CouponEntity> dataList = new ArrayList<>();
    private LinearLayout emptyView;
    private LinearLayout dataView;
    private ListView listView;
    private Button refreshButton;
    QHClassicFrameLayout qhClassicFrameLayout;
    private Activity mActivity;
    /**
     * 1-based number of the next page to request. It starts at 0, is reset to 1 by every refresh,
     * and moves on only after a full page of 20 arrives.
     */
    private int page;
    public void setmActivity(Activity mActivity) {
        Log.d("UNAvailableFragment","setmActivity");
        this.mActivity = mActivity;
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructed the fragment. The
     * CouponService callback does not touch the adapter or views directly; it sends message 0 here
     * instead.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //刷新列表
                    couponAdapter.setDataList(dataList);
                    couponAdapter.notifyDataSetChanged();
                    configEmptyStatus();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("UNAvailableFragment","onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("UNAvailableFragment","onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("UNAvailableFragment","onCreateView: ");
        View view = inflater.inflate(UIManager.getLayout(mActivity,"sm_unavailable_coupon"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts at page 1 and shows the progress tip.
        getCouponData(true, true);
    }

    private void initView(View view) {
        couponAdapter = new SMUnableCouponAdapter(mActivity, dataList);
        emptyView = view.findViewById(UIManager.getID(mActivity,"empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity,"data_view"));
        listView = view.findViewById(UIManager.getID(mActivity,"list_view"));
        // The button sits inside the empty view, so it can only be tapped while the list is empty.
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity,"btn_refresh"));
        qhClassicFrameLayout = view.findViewById(UIManager.getID(mActivity,"list_view_frame"));
        listView.setAdapter(couponAdapter);
        configRefreshLayout();
    }

    private void configEmptyStatus() {
        // Shows the empty view for an empty list and the data view otherwise, never both at once.
        if (dataList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            Log.d("ReceiveGiftFragment", "emptyView");
        } else {
            emptyView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }

    private void configRefreshLayout() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCouponData(true, true);
            }
        });
        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(final QHFrameLayout frame) {
                // Pull-to-refresh passes hasLoading false, so no progress tip appears over the
                // frame's own refresh header.
                page = 1;
                getCouponData(true, false);

            }
        });
        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // refresh is false, so page is not reset and the request asks for the page number
                // that handlerServerData advanced to.
                getCouponData(false, false);
            }
        });
    }


    /**
     * refresh resets page to 1 before the request. hasLoading shows a progress tip, which the
     * callback dismisses first on both success and failure.
     */
    private void getCouponData(boolean refresh, boolean hasLoading) {
        if (hasLoading) {
            SMProgressUtil.showTip(mActivity, "加载中...");
        }
        if (refresh) {
            page = 1;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("category", "coupon");
        map.put("can_use", "0");
        CouponService.getInstance().receiveList(map, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                if (hasLoading) {
                    SMProgressUtil.dismiss();
                }
                // Code 1 means success, and data is then expected to be a CouponBodyContent.
                if (code == 1) {
                    CouponBodyContent couponListInfo = (CouponBodyContent) data;
                    handlerServerData(couponListInfo);
                } else {
                    Log.d("getReceiveGiftData", "请求失败");
                    ToastUtils.show(msg);
                    // Stops whichever indicator this request started. page is unchanged on
                    // failure, so the next load-more asks for the same page again.
                    if (refresh) {
                        qhClassicFrameLayout.refreshComplete();
                    } else {
                        qhClassicFrameLayout.loadMoreComplete(true);
                    }
                    // Sent even on failure, so a failed first load leaves the empty view with its
                    // refresh button showing.
                    mHandler.sendEmptyMessage(0);
                }
            }
        });

    }


    /**
     * Example: page 1 returns 20 coupons, so the list becomes those 20 and page becomes 2. A
     * load-more then gets 7, which are appended for 27 in total; page stays 2 and loadMoreComplete
     * receives false.
     */
    private void handlerServerData(CouponBodyContent data) {
        List<CouponEntity> list = data.getList();
        // The first page replaces the list instead of appending to it, so a refresh drops every
        // row loaded earlier.
        if (page <= 1) {
            dataList = list;
        } else {
            dataList.addAll(list);
        }
        if(page == 1) {
            qhClassicFrameLayout.refreshComplete();
        }
        // Load-more is switched on by the first successful response.
        if (!qhClassicFrameLayout.isLoadMoreEnable()){
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }
        // A page of 20 or more counts as full, so more may follow. A shorter page ends paging
        // until the next refresh.
        if (list.size() >= 20) {
            qhClassicFrameLayout.loadMoreComplete(true);
            page = page + 1;
        } else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void lazyLoad() {

    }
}
