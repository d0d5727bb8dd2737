/*
 * Shows a paged list of gift-bag coupons fetched from CouponService and lets the user claim one.
 * Loads start from onStart, pull-to-refresh and load-more, and all of them go through
 * getReceiveGiftData. A successful reply goes to handlerServerData, which replaces or extends
 * dataList and advances page. Both success and failure then post message 0, and mHandler pushes
 * the list into the adapter and switches between the empty view and the data view. initView must
 * have run from onCreateView before any load, because the callbacks touch the views it looks up.
 * Claiming a row calls receiveCoupon, marks that row as received and notifies the optional
 * listener.
 */
package com.qc.qcloginsdk.fragments;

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

import com.qc.qcloginsdk.adapter.ReceiveBagAdapter;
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

public class ReceiveGiftFragment extends SMBaseVpFragment implements ReceiveBagAdapter.ItemsOnClickListener {

    private LinearLayout emptyView;
    private LinearLayout dataView;
    private Button refreshButton;
    private ListView listView;
    private ReceiveBagAdapter receiveBagAdapter;
    /**
     * Next page number to request. Refreshes reset it to 1, and it only increments after a full
     * page of 20 or more items arrives.
     */
    private int page;
    /**
     * Replaced by the server's list on page 1 and appended to afterwards, so the reference can
     * change; that is why the adapter is handed this list again on every update.
     */
    private List<CouponEntity> dataList = new ArrayList<>();
    private ReceiveCouponListen receiveCouponCallBack;
    QHClassicFrameLayout qhClassicFrameLayout;

    private Activity mActivity;

    /**
     * Only has an effect if called before onCreateView. A value set here also stops onCreateView
     * from substituting getActivity().
     */
    public void setmActivity(Activity mActivity){
        Log.i("ReceiveGiftFragment","setmActivity: ");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ReceiveGiftFragment","onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ReceiveGiftFragment","onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ReceiveGiftFragment","onCreateView: ");
        if (mActivity == null) {
            mActivity = getActivity();
        }
        View view = inflater.inflate(UIManager.getLayout(mActivity, "receive_gift_view"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment starts, so returning to it reloads page 1 with a progress
        // tip and drops any appended pages.
        getReceiveGiftData(true, true);
    }

    @Override
    protected void lazyLoad() {
    }

    private void initView(View view) {
        page = 1;
        receiveBagAdapter = new ReceiveBagAdapter(mActivity, dataList);
        receiveBagAdapter.setOnClickListener(this::onClickReceive);

        emptyView = view.findViewById(UIManager.getID(mActivity, "empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity, "data_view"));
        // The refresh button is looked up inside the empty view, so it can only be reached while
        // the list is shown as empty.
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity, "btn_refresh"));
        listView = view.findViewById(UIManager.getID(mActivity, "list_view"));
        qhClassicFrameLayout = view.findViewById(UIManager.getID(mActivity, "list_view_frame"));

        listView.setAdapter(receiveBagAdapter);

        configRefreshLayout();
    }

    private void configRefreshLayout() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getReceiveGiftData(true, true);
            }
        });

        // Pull-to-refresh reloads without a progress tip. page is reset here and again inside
        // getReceiveGiftData, because refresh is passed as true.
        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                page = 1;
                getReceiveGiftData(true, false);
            }
        });
        // Load-more passes refresh as false, so it requests whatever page value the last full page
        // advanced to.
        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getReceiveGiftData(false, false);
            }
        });
    }

    private void configEmptyStatus() {
        if (dataList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            Log.d("ReceiveGiftFragment", "emptyView");
        } else {
            emptyView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created during fragment construction with the no-argument constructor, so messages run on
     * that thread's looper. This lets adapter and view updates happen there whatever thread the
     * service callbacks use. Only what == 0 is acted on.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                receiveBagAdapter.setDataList(dataList);
                receiveBagAdapter.notifyDataSetChanged();
                configEmptyStatus();
            }
        }
    };

    //优惠礼包列表--点击-查询
    private void getReceiveGiftData(boolean refresh, boolean hasLoading) {
        // The same hasLoading flag decides both showing and dismissing the tip, which keeps the
        // two calls paired.
        if (hasLoading)
            ProgressUtil.showTip(mActivity, "加载中...");
        if (refresh)
            page = 1;
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("category", "gift_bag");
        CouponService.getInstance().requestCoupon(map, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                if (hasLoading)
                    ProgressUtil.dismiss();

                // Code 1 means success. Any other code toasts the server message and ends the
                // indicator that matches this call. It still posts message 0, so the current list
                // and the empty or data state are redrawn.
                if (code == 1) {
                    handlerServerData((CouponBodyContent) data);
                } else {
                    Log.d("getReceiveGiftData", "请求失败");
                    ToastUtils.show(mActivity, msg);
                    if (refresh) {
                        qhClassicFrameLayout.refreshComplete();
                    } else {
                        // Passes true, the same value used after a full page.
                        qhClassicFrameLayout.loadMoreComplete(true);
                    }
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 处理服务器返回的数据
     *
     * @param data
     */
    private void handlerServerData(CouponBodyContent data) {
        List<CouponEntity> list = data.getList();
        // For example, a reply for page 1 replaces the list, while a reply for page 3 is appended
        // to the rows already shown.
        if (page <= 1) {
            dataList = list;
        } else {
            dataList.addAll(list);
        }

        // Only the first page ends the pull-to-refresh spinner. Later pages are ended through
        // loadMoreComplete below.
        if (page == 1) {
            qhClassicFrameLayout.refreshComplete();
        }

        if (!qhClassicFrameLayout.isLoadMoreEnable()) {
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }

        // For example, 20 items on page 1 move page to 2 and keep load-more open. 7 items leave
        // page unchanged and call loadMoreComplete(false).
        if (list.size() >= 20) {
            qhClassicFrameLayout.loadMoreComplete(true);
            page++;
        } else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }
        mHandler.sendEmptyMessage(0);
    }

    //点击列表进行 领取 操作
    @Override
    public void onClickReceive(final int pos, View view) {
        Log.d("ReciveGiftFragment", "点击了地几行" + pos);
        // pos indexes dataList, which is the same list the adapter displays.
        CouponEntity entity = dataList.get(pos);
        HashMap<String, Object> map = new HashMap<>();
        map.put("coupon_id", entity.getCoupon_id());
        map.put("category", "gift_bag");
        ProgressUtil.showTip(mActivity, "加载中...");
        CouponService.getInstance().receiveCoupon(map, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                ProgressUtil.dismiss();
                // On success the row is updated locally instead of reloading the page, and the
                // listener is called with null.
                if (code == 1) {
                    ToastUtils.show(mActivity, "领取成功");
                    //刷新视图
                    updateSingleView(pos);
                    if (receiveCouponCallBack != null) {
                        receiveCouponCallBack.callback(null);
                    }
                } else {
                    ToastUtils.show(mActivity, msg);
                }
            }
        });
    }

    public void setReceiveCouponCallBack(ReceiveCouponListen receiveCouponCallBack) {
        this.receiveCouponCallBack = receiveCouponCallBack;
    }

    /**
     * 刷新单个数据
     *
     * @param pos
     */
    private void updateSingleView(int pos) {
        // Sets status 1 on the existing entry, then rebinds the adapter so that row redraws.
        dataList.get(pos).setReceive_status(1);
        receiveBagAdapter.setDataList(dataList);
        receiveBagAdapter.notifyDataSetChanged();
    }

}
