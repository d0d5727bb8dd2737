/*
 * Lists coupons the user can still claim, fetched page by page from CouponService.requestCoupon,
 * and claims one when its row button is tapped. onCreateView wires the views; onViewCreated, the
 * refresh gestures and the retry button call getCouponData. handlerServerData merges each
 * successful page into dataList and advances page, and mHandler redraws the adapter and the empty
 * state. A claim goes from onClickReceive to CouponService.receiveCoupon. On success
 * updateSingleView marks the row locally, and the listener set through setReceiveCouponCallBack is
 * notified.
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

import com.qc.qcloginsdk.adapter.CouponAdapter;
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
 * 可领取的优惠卷列表
 *
 * */
public class ReceiveCouponFragment extends SMBaseVpFragment implements CouponAdapter.ItemsOnClickListener{

    /**
     * Optional listener: onClickReceive calls it with null after each successful claim, and skips
     * it when none is set.
     */
    private ReceiveCouponListen receiveCouponCallBack;

    private ListView listView;
    private LinearLayout emptyView;
    private LinearLayout dataView;

    private Button refreshButton;
    private CouponAdapter couponAdapter;

    private Activity mActivity;
    /**
     * Shared by the adapter, handlerServerData and onClickReceive; a page-1 reply replaces the
     * reference, so mHandler gives it back to the adapter before notifying.
     */
    private List<CouponEntity> dataList = new ArrayList<>();

    QHClassicFrameLayout qhClassicFrameLayout;
    /**
     * Next page to request: reset to 1 by every refresh and advanced only after a reply of 20 or
     * more items.
     */
    private int page;

    /**
     * Call before onCreateView, else the host activity is used. The layout, the view IDs and the
     * adapter are resolved through this activity.
     */
    public void setmActivity(Activity mActivity) {
        Log.i("ReceiveCouponFragment","setmActivity: ");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ReceiveCouponFragment","onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ReceiveCouponFragment","onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ReceiveCouponFragment","onCreateView: ");
        if (mActivity == null) {
            mActivity = getActivity();
        }
        View view = inflater.inflate(UIManager.getLayout(mActivity,"bn_receive_coupon_view"),container,false);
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
        couponAdapter = new CouponAdapter(mActivity,dataList);

        // Claim taps arrive at onClickReceive with the tapped row's position.
        couponAdapter.setOnClickListener(this::onClickReceive);

        emptyView = view.findViewById(UIManager.getID(mActivity,"empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity,"data_view"));

        // The retry button sits inside the empty view, so it is reachable only when no coupons are
        // loaded.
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
                // Load-more keeps page as advanced after the last full reply and appends the
                // result.
                getCouponData(false,false);
            }
        });

    }

    /**
     * Runs on the looper of the thread that built the fragment, so the adapter and view visibility
     * are changed there after each request ends.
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
     * refresh resets page to 1 before the request is built; hasLoading controls the progress tip,
     * which the callback dismisses only if it was shown.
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
        // The request carries only page and category.
        CouponService.getInstance().requestCoupon(map, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                if(hasLoading){
                    ProgressUtil.dismiss();
                }
                if (code == 1){

                    handlerServerData((CouponBodyContent) data);
                }else {
                    Log.d("getReceiveGiftData","请求失败");
                    ToastUtils.show(mActivity,msg);
                    // On failure the gesture that started the request is completed, the refresh
                    // header or the load-more footer, so neither stays active; the list is then
                    // redrawn as it was.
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
     * Example: a refresh returns 20 coupons, so dataList is replaced, the header completes,
     * load-more gets true and page becomes 2. A load-more then returns 4, bringing the total to
     * 24; false is reported and page stays 2.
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
        // Load-more is enabled at the first successful reply if it was off.
        if (!qhClassicFrameLayout.isLoadMoreEnable()) {
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }
        // A reply of 20 or more items counts as a full page and lets another page be fetched; a
        // shorter one ends load-more.
        if (list.size() >= 20) {
            qhClassicFrameLayout.loadMoreComplete(true);
            this.page++;
        } else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }

        mHandler.sendEmptyMessage(0);

    }

    @Override
    public void onClickReceive(int pos, View btn) {
        // pos indexes dataList, which mHandler keeps as the adapter's list, so the tapped row and
        // the entity line up.
        CouponEntity entity = dataList.get(pos);

        HashMap<String,Object> map = new HashMap<>();
        map.put("coupon_id",entity.getCoupon_id());
        map.put("category","coupon");
        // The tip is shown for each claim and dismissed in the callback whatever the result code.
        ProgressUtil.showTip(mActivity,"加载中...");


        CouponService.getInstance().receiveCoupon(map, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                ProgressUtil.dismiss();
                if (code == 1){
                    ToastUtils.show(mActivity,"领取成功");

                    // The claimed row is updated in place instead of reloading, so the loaded
                    // pages and page counter are kept.
                    updateSingleView(pos);

                    if (receiveCouponCallBack != null){
                        receiveCouponCallBack.callback(null);
                    }
                }else {
                    ToastUtils.show(mActivity,msg);
                }
            }
        });

    }

    /**
     * Replaces any earlier listener; passing null stops the notification after a claim.
     */
    public void setReceiveCouponCallBack(ReceiveCouponListen listen){
        receiveCouponCallBack = listen;
    }

    /**
     * 将指定条目标记为已领取，并刷新列表
     *
     * */
    private void updateSingleView(int index){
        // Sets receive status 1 on the entity already held in dataList, then hands the same list
        // to the adapter and redraws so the row shows its claimed state.
        dataList.get(index).setReceive_status(1);

        couponAdapter.setDataList(dataList);
        couponAdapter.notifyDataSetChanged();

    }


}
