/*
 * Lists the gift bags the user has claimed, paging through CouponService.receiveList with category
 * gift_bag, and lets each row copy its gift bag code. onCreateView inflates and wires the view,
 * onViewCreated requests the first page, and pull-to-refresh, load-more and the empty-view retry
 * button all call getMyGiftData. Successful replies pass through handlerServerData, which updates
 * dataList and page. Each finished request posts message 0 to mHandler to refresh the adapter and
 * choose between the empty view and the list. The adapter reports copy taps back through
 * onClickCopy.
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

import com.qc.qcbasecompose.utils.ActivityUtils;
import com.qc.qcloginsdk.adapter.MyGiftBagAdapter;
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

public class MyGiftFragment extends SMBaseVpFragment implements MyGiftBagAdapter.ItemsOnClickListener{

    private ListView listView;
    private MyGiftBagAdapter myGiftBagAdapter;
    private Button refreshButton;
    private LinearLayout emptyView;
    private LinearLayout dataView;

    private Activity mActivity;
    /**
     * Given to the adapter at construction, but a page-1 reply replaces this reference, so
     * mHandler hands the current list to the adapter again before redrawing.
     */
    private List<CouponEntity> dataList = new ArrayList<>();

    QHClassicFrameLayout qhClassicFrameLayout;
    /**
     * Next page to fetch: forced to 1 on refresh and incremented only after a reply of at least 20
     * items.
     */
    private int page;

    /**
     * Set before onCreateView, else the host activity is used. Layout lookup, view IDs and the
     * adapter all depend on this activity.
     */
    public void setmActivity(Activity mActivity) {
        Log.i("MyGiftFragment","setmActivity: ");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MyGiftFragment","onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyGiftFragment","onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("MyGiftFragment","onCreateView: ");
        if (mActivity == null) {
            mActivity = getActivity();
        }
        View view = inflater.inflate(UIManager.getLayout(mActivity,"my_gift_view"),container,false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMyGiftData(true,true);
    }

    @Override
    protected void lazyLoad() {

    }

    private void initView(View view){
        myGiftBagAdapter = new MyGiftBagAdapter(mActivity,dataList);
        // Copy taps are routed to onClickCopy, which uses the row position as an index into
        // dataList.
        myGiftBagAdapter.setOnClickListener(this::onClickCopy);
        emptyView = view.findViewById(UIManager.getID(mActivity,"empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity,"data_view"));

        listView = view.findViewById(UIManager.getID(mActivity,"my_list_view"));
        qhClassicFrameLayout = view.findViewById(UIManager.getID(mActivity,"list_view_frame"));
        // Found inside the empty view, so the retry button only exists on screen when the list is
        // empty.
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity,"btn_refresh"));
        listView.setAdapter(myGiftBagAdapter);

        configRefreshLayout();

    }
    private void configRefreshLayout(){
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying from the empty view restarts at page 1 and shows the progress tip.
                getMyGiftData(true,true);
            }
        });
        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                page = 1;
                getMyGiftData(true,false);
            }
        });

        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Passes refresh false so the current page, already advanced past the last full
                // page, is requested and appended.
                getMyGiftData(false,false);
            }
        });

    }

    /**
     * Messages are handled on the looper of the thread that created the fragment, so adapter
     * updates and visibility changes run there rather than inside the service callback.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                myGiftBagAdapter.setDataList(dataList);
                myGiftBagAdapter.notifyDataSetChanged();
                configEmptyStatus();
            }
        }
    };


    /**
     * page is reset before the request map is built, so a refresh always asks for page 1 however
     * far load-more had advanced; hasLoading is captured by the callback to dismiss the tip it
     * showed.
     */
    private void getMyGiftData(boolean refresh,boolean hasLoading){
        if(refresh){
            page = 1;
        }
        if (hasLoading){
            ProgressUtil.showTip(mActivity,"加载中...");
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put("page",page);
        map.put("category","gift_bag");
        map.put("can_use","");
        CouponService.getInstance().receiveList(map, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                if (hasLoading){
                    ProgressUtil.dismiss();
                }
                // Only code 1 is success; data is then cast to CouponBodyContent.
                if (code == 1){
                    handlerServerData((CouponBodyContent) data);
                }else {
                    Log.d("getReceiveGiftData","请求失败");
                    ToastUtils.show(mActivity,msg);
                    // A failed request still completes the refresh header or the load-more footer,
                    // depending on which started it, so neither stays spinning; the list is then
                    // redrawn unchanged.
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

    /**
     * Example: page 1 returns 3 items, so dataList is replaced, the header completes, load-more
     * reports false and page stays 1. If page 1 had returned 20, page would move to 2 and the
     * footer could fetch again.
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

        // Turns load-more on at the first successful reply if it is not already on.
        if (!qhClassicFrameLayout.isLoadMoreEnable()) {
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }

        // 20 is the count treated as a full page: at or above it page advances and true is
        // reported; below it false is reported and page is left unchanged.
        if (list.size() >= 20) {
            qhClassicFrameLayout.loadMoreComplete(true);
            this.page++;
        } else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }

        mHandler.sendEmptyMessage(0);

    }

    /**
     * With no items, the empty view and its retry button replace the list; otherwise the list
     * container is shown and the empty view hidden.
     */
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
     * pos indexes dataList directly, which matches the adapter rows because mHandler always gives
     * the adapter this same list; the success toast appears only when ActivityUtils.copy returns
     * true.
     */
    @Override
    public void onClickCopy(int pos, View view) {
        // 复制 gift_bag_code
        Log.d("MyGiftFragment","点击了地几行" + pos);
        CouponEntity entity = dataList.get(pos);
        if(ActivityUtils.copy(mActivity,entity.getGift_bag_code())){
            ToastUtils.show(mActivity,"复制成功");
        }

    }

    /**
     * Reloads page 1 without a progress tip, through the same refresh path as a pull gesture.
     */
    public void refreshAfterReceiveCoupon(){
        Log.i("MyGiftFragment","refreshAfterReceiveCoupon: .");
        getMyGiftData(true,false);
    }
}
