/*
 * Shows the user's coupons in two row layouts, usable and not usable, chosen from coupon_status.
 * getViewTypeCount and getItemViewType tell the list to recycle views per type. Because of that, a
 * recycled view's tag always holds the holder class matching its type. Price, threshold and
 * validity text are worked out the same way for both types. Only the layout and holder class
 * differ. setDataList only replaces the list reference.
 */
package com.qc.qcloginsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.res.UIManager;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {
    private final Context mContext;
    private List<CouponEntity> dataList;

    /**
     * The two type constants are view type indices and must stay within 0 to getViewTypeCount() -
     * 1.
     */
    public static final int CAN_USE_COUPON_TYPE = 0;
    public static final int CAN_NOT_USE_COUPON_TYPE = 1;

    public MyCouponAdapter(Context mContext, List<CouponEntity> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return. Otherwise a view of
        // one type could be handed back for the other, and the holder cast below would fail.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only status 2 counts as not usable. Every other value, including an unknown one, gets
        // the usable layout.
        return dataList.get(position).getCoupon_status() == 2 ? CAN_NOT_USE_COUPON_TYPE : CAN_USE_COUPON_TYPE;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        OverdueViewHolder overdueViewHolder = null;
        CouponEntity itemData = (CouponEntity) getItem(i);
        int itemViewType = getItemViewType(i);
        // A new row inflates the layout for its type and tags it with the matching holder. Only
        // one of the two holder locals is ever non-null.
        if (view == null) {
            if (itemViewType == CAN_USE_COUPON_TYPE) {
                viewHolder = new ViewHolder();
                int itemCouponId = UIManager.getLayout(mContext, "bn_item_able_coupon");
                view = View.inflate(mContext, itemCouponId, null);
                viewHolder.txt_price = view.findViewById(UIManager.getID(mContext, "txt_price"));
                viewHolder.txt_full = view.findViewById(UIManager.getID(mContext, "txt_full"));
                viewHolder.tx_full_des = view.findViewById(UIManager.getID(mContext, "tx_full_des"));
                viewHolder.tx_start_time = view.findViewById(UIManager.getID(mContext, "tx_start_time"));
                viewHolder.tx_end_time = view.findViewById(UIManager.getID(mContext, "tx_end_time"));
                view.setTag(viewHolder);
            } else {
                overdueViewHolder = new OverdueViewHolder();
                int itemCouponId = UIManager.getLayout(mContext, "bn_item_unable_coupon");
                view = View.inflate(mContext, itemCouponId, null);
                overdueViewHolder.txt_price = view.findViewById(UIManager.getID(mContext, "txt_price"));
                overdueViewHolder.txt_full = view.findViewById(UIManager.getID(mContext, "txt_full"));
                overdueViewHolder.tx_full_des = view.findViewById(UIManager.getID(mContext, "tx_full_des"));
                overdueViewHolder.tx_start_time = view.findViewById(UIManager.getID(mContext, "tx_start_time"));
                overdueViewHolder.tx_end_time = view.findViewById(UIManager.getID(mContext, "tx_end_time"));
                view.setTag(overdueViewHolder);
            }
        } else {
            // The cast relies on the list recycling only views of the same type, which
            // getViewTypeCount and getItemViewType ensure.
            if (itemViewType == CAN_USE_COUPON_TYPE) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                overdueViewHolder = (OverdueViewHolder) view.getTag();
            }
        }
        String price = null;
        String full = null;
        // getType() must not be null. "full_coupon" uses the cut amount as the price and the
        // higher amount in the "满…可用" threshold. Other types repeat the money value inside "立减…元".
        if (itemData.getType().equals("full_coupon")) {
            price = JsonUtils.doubleTrans(itemData.getRule().getMoney_cut_lower());
            full = "满" + JsonUtils.doubleTrans(itemData.getRule().getMoney_cut_higher()) + "可用";
        } else {
            price = JsonUtils.doubleTrans(itemData.getRule().getMoney());
            full = "立减" + price + "元";
        }
        price = "¥ " + price;
        // timeShowType 1 means no time limit. It shows "有效期无限制" and leaves endTimeStr empty. Any
        // other value formats both start and end times with YearMonthDay.
        int timeShowType = itemData.getTimeShowType();
        boolean timeLimitShow = timeShowType == 1;
        String startTimeStr = "";
        String endTimeStr = "";
        if (timeLimitShow) {
            startTimeStr = "有效期无限制";
        } else {
            startTimeStr = "有效期" + TimeUtil.YearMonthDay(itemData.getStart_time());
            endTimeStr = "至" + TimeUtil.YearMonthDay(itemData.getEnd_time());
        }
        if (itemViewType == CAN_USE_COUPON_TYPE) {
            viewHolder.txt_price.setText(price);
            viewHolder.txt_full.setText(full);
            viewHolder.tx_full_des.setText(itemData.getRule_desc());
            viewHolder.tx_start_time.setText(startTimeStr);
            viewHolder.tx_end_time.setText(endTimeStr);
            // Visibility is set on every bind, so a recycled row that had a hidden end time shows
            // it again for a dated coupon.
            viewHolder.tx_end_time.setVisibility(timeLimitShow ? View.GONE : View.VISIBLE);
        } else {
            overdueViewHolder.txt_price.setText(price);
            overdueViewHolder.txt_full.setText(full);
            overdueViewHolder.tx_full_des.setText(itemData.getRule_desc());
            overdueViewHolder.tx_start_time.setText(startTimeStr);
            overdueViewHolder.tx_end_time.setText(endTimeStr);
            overdueViewHolder.tx_end_time.setVisibility(timeLimitShow ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    public void setDataList(List<CouponEntity> dataList) {
        this.dataList = dataList;
    }

    static class ViewHolder {
        TextView txt_price;
        TextView txt_full;
        TextView tx_full_des;
        TextView tx_start_time;
        TextView tx_end_time;
    }

    /**
     * It has the same fields as ViewHolder but is a separate class, so the tag cast checks that a
     * recycled view really has the unusable layout.
     */
    static class OverdueViewHolder {
        TextView txt_price;
        TextView txt_full;
        TextView tx_full_des;
        TextView tx_start_time;
        TextView tx_end_time;
    }
}
