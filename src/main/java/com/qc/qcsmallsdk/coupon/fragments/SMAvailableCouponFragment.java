/*
 * Lists the coupons usable for the current order, paged, with pull-to-refresh, load-more and an
 * empty state with a retry button. setmActivity, setChooseCouponEntity and setPayOrderInfo must be
 * called before the view is created, since layout lookups, the preselected ID and the amount check
 * read them. onStart loads page 1 through CouponService, and each result goes through
 * handlerServerData, which marks the chosen coupon, replaces or appends dataList and moves the
 * page counter. It then posts message 0 so the handler updates the adapter and toggles the empty
 * and data views. Tapping a row checks the coupon against the order amount, then hands it to the
 * SelectCouponCallBack.
 */
package com.qc.qcsmallsdk.coupon.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qc.qcsmallsdk.base.SMProgressUtil;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.coupon.CouponBodyContent;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.coupon.SelectCouponCallBack;
import com.qc.qcsmallsdk.coupon.adapter.SMAbleCouponAdapter;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qinhan.qhrefreshcomponent.QHClassicFrameLayout;
import com.qinhan.qhrefreshcomponent.QHDefaultHandler;
import com.qinhan.qhrefreshcomponent.QHFrameLayout;
import com.qinhan.qhrefreshcomponent.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SMAvailableCouponFragment extends Fragment {
    private Activity mActivity;
    private SMAbleCouponAdapter couponAdapter;
    private ListView listView;
    /**
     * Next page to request. It is set to 1 on every refresh and goes up only after a full page of
     * 20 arrives, so load-more asks for the page after the last full one.
     */
    private int page;
    private List<CouponEntity> dataList = new ArrayList<>();
    QHClassicFrameLayout qhClassicFrameLayout;

    private LinearLayout dataView;
    private LinearLayout emptyView;
    private Button refreshButton;

    private SelectCouponCallBack couponCallBack;
    private CouponEntity chooseCouponEntity;
    private PayOrderInfo payOrderInfo;
    /**
     * Sentinel meaning no coupon is preselected; it is compared against coupon IDs returned by the
     * server.
     */
    private int selectCouponId = -99999;


    public void setmActivity(Activity mActivity) {
        Log.d("AvailableCouponFragment", "setmActivity");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AvailableCouponFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("AvailableCouponFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("AvailableCouponFragment", "onCreateView: ");
        // Must run before any load so that the preselected coupon's ID is in place when results
        // are marked.
        configSelectCouponEntity();
        View view = inflater.inflate(UIManager.getLayout(mActivity, "sm_available_coupon"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("AvailableCouponFragment", "onViewCreated: ");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("AvailableCouponFragment", "onActivityCreated: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("AvailableCouponFragment", "onStart: ");
        // Every start reloads page 1 with a progress tip, so returning to this fragment always
        // refreshes the list.
        getCouponData(true, true);
    }


    private void initView(View view) {
        couponAdapter = new SMAbleCouponAdapter(mActivity, dataList);

        emptyView = view.findViewById(UIManager.getID(mActivity,"empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity,"data_view"));
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity,"btn_refresh"));
        listView = view.findViewById(UIManager.getID(mActivity,"list_view"));
        qhClassicFrameLayout = view.findViewById(UIManager.getID(mActivity,"list_view_frame"));
        listView.setAdapter(couponAdapter);
        initViewAction();
    }

    private void initViewAction() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Log.d("AvailableCouponFragment", "index" + i);

                // Reads the fragment's list, which the handler has already pushed into the
                // adapter, so the position matches the row shown.
                CouponEntity couponEntity = dataList.get(i);

                boolean ret = isCanChooseCoupon(couponEntity);
                if (!ret) {
                    return;
                }

                if (couponCallBack != null) {
                    couponCallBack.callback(couponEntity);
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCouponData(true, true);
            }
        });

        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                page = 1;
                getCouponData(true, false);
            }
        });

        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

                getCouponData(false, false);
            }
        });
    }

    /**
     * Created with no looper argument, it binds to the looper of the thread that constructs the
     * fragment, so adapter and view changes run from that queue rather than inside the service
     * callback.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                // Passing dataList again is needed because handlerServerData may have replaced it
                // with a new list object the adapter does not hold.
                couponAdapter.setDataList(dataList);
                couponAdapter.notifyDataSetChanged();
                configEmptyStatus();
            }
        }
    };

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
     * refresh resets page to 1 and decides which indicator a failed request stops; hasLoading
     * shows and later dismisses the progress tip.
     */
    private void getCouponData(final boolean refresh, final boolean hasLoading) {
        if (hasLoading) {
            SMProgressUtil.showTip(mActivity, "加载中...");
        }

        if (refresh) {
            page = 1;
        }

        HashMap<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("category", "coupon");
        param.put("can_use","1");

        CouponService.getInstance().receiveList(param, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String message, Object data) {
                if (hasLoading) {
                    SMProgressUtil.dismiss();
                }

                if (code == 1) {
                    handlerServerData((CouponBodyContent) data);
                } else {
                    Log.d("getReceiveGiftData", "请求失败");
                    ToastUtils.show(message);

                    if (refresh) {
                        qhClassicFrameLayout.refreshComplete();
                    } else {
                        qhClassicFrameLayout.loadMoreComplete(true);
                    }

                    // A failed request still posts the update so the empty view appears when there
                    // is nothing to show.
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    private void handlerServerData(CouponBodyContent data) {

        List<CouponEntity> couponEntities = data.getList();

        for (CouponEntity couponEntity : couponEntities) {
            if (couponEntity.getCoupon_id() == selectCouponId) {
                couponEntity.setHaSelectCoupon(true);
            }
        }

        // Page 1 replaces the list and later pages append to it. For example, if page 1 returns 20
        // items, page becomes 2; if page 2 then returns 7, they are appended, page stays 2, and
        // load-more reports no more data.
        if (page <= 1) {
            dataList = couponEntities;
        } else {
            dataList.addAll(couponEntities);
        }

        // Checked before the page++ below, so only a first-page response ends the pull-to-refresh
        // indicator.
        if (page == 1) {
            qhClassicFrameLayout.refreshComplete();
        }

        if (!qhClassicFrameLayout.isLoadMoreEnable()) {
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }

        // A page of 20 or more is taken to mean more may follow.
        if (couponEntities.size() >= 20) {
            qhClassicFrameLayout.loadMoreComplete(true);
            page++;
        } else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }

        mHandler.sendEmptyMessage(0);
    }

    public void setCouponCallBack(SelectCouponCallBack couponCallBack) {
        this.couponCallBack = couponCallBack;
    }

    public void setChooseCouponEntity(CouponEntity couponEntity) {
        this.chooseCouponEntity = couponEntity;
    }

    public void setPayOrderInfo(PayOrderInfo pay) {
        this.payOrderInfo = pay;
    }

    private void configSelectCouponEntity() {
        if (chooseCouponEntity == null) {
            return;
        }

        selectCouponId = chooseCouponEntity.getCoupon_id();
    }

    /**
     * With no order info every coupon passes. The amount is parsed as an integer and compared with
     * the threshold times 100: a threshold of 50 gives 5000, so an amount of "4999" is refused
     * with a toast and "5000" is allowed. Non-full coupons always pass.
     */
    boolean isCanChooseCoupon(CouponEntity couponEntity) {
        if (payOrderInfo == null) {
            return true;
        }

        if(couponEntity.getType().equals("full_coupon")){
            if(Integer.parseInt(payOrderInfo.getAmount()) < (couponEntity.getRule().getMoney_cut_higher() * 100)){
                ToastUtils.show("不满足满减条件,无法使用");
                return false;
            }
        }

        return true;
    }
}
