/*
 * Shows one coupon per row of a list, for coupons the user can choose. Row layout and child view
 * IDs are looked up by name through UIManager at runtime, and each inflated row keeps its
 * looked-up views in a ViewHolder stored as the view tag. getView picks the headline text from the
 * coupon type, the validity text from its time display mode, and the selection icon from its
 * selected flag. setDataList swaps the backing list; the caller must call notifyDataSetChanged
 * afterwards, as the fragment's handler does.
 */
package com.qc.qcsmallsdk.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.res.UIManager;

import java.util.List;

public class SMAbleCouponAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's list is held as given and read on every getCount and getView, so changes the
     * caller makes to that same list show on the next redraw.
     */
    private List<CouponEntity> dataList;

    public SMAbleCouponAdapter(Context context, List<CouponEntity> mList) {
        mContext = context;
        dataList = mList;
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
        // The row position serves as the item ID, so IDs are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated and its views found only when the ListView has no recycled row to
        // offer; recycled rows reuse the cached holder, so every row's tag must hold a ViewHolder
        // for the cast below.
        if (convertView == null) {
            holder = new ViewHolder();

            int currentLayout = UIManager.getLayout(mContext, "sm_item_able_coupon");

            convertView = View.inflate(mContext, currentLayout, null);
            holder.txt_price = convertView.findViewById(UIManager.getID(mContext, "txt_price"));
            holder.txt_full = convertView.findViewById(UIManager.getID(mContext, "txt_full"));
            holder.tx_full_des = convertView.findViewById(UIManager.getID(mContext, "tx_full_des"));
            holder.tx_start_time = convertView.findViewById(UIManager.getID(mContext, "tx_start_time"));
            holder.tx_end_time = convertView.findViewById(UIManager.getID(mContext, "tx_end_time"));
            holder.img_choose = convertView.findViewById(UIManager.getID(mContext, "img_choose"));


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponEntity couponEntity = dataList.get(i);

        String priceValue;
        // getType must be non-null here, since equals is called on it. A full_coupon shows its cut
        // amount as the price and its spending threshold in txt_full. Any other type shows its
        // fixed money in both places, reusing the one formatted value.
        if (couponEntity.getType().equals("full_coupon")) {

            priceValue = JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_lower());

            String fullStr = "满" + JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_higher()) + "可用";
            holder.txt_full.setText(fullStr);

        } else {
            priceValue = JsonUtils.doubleTrans(couponEntity.getRule().getMoney());

            String lijian = "立减" + priceValue + "元";
            holder.txt_full.setText(lijian);
        }

        holder.txt_price.setText("¥ " + priceValue);
        holder.tx_full_des.setText(couponEntity.getRule_desc());

        // Mode 1 means unlimited validity: only the start line is used and the end line is hidden.
        if (couponEntity.getTimeShowType() == 1) {
            holder.tx_start_time.setText("有效期无限制");
            holder.tx_end_time.setVisibility(View.GONE);

        } else {

            String strStart = "有效期" + TimeUtil.YearMonthDay(couponEntity.getStart_time());
            holder.tx_start_time.setText(strStart);

            String strEnd = "至" + TimeUtil.YearMonthDay(couponEntity.getEnd_time());
            holder.tx_end_time.setText(strEnd);

            // The end line is made visible again because a recycled row may have been hidden by an
            // earlier mode-1 coupon.
            holder.tx_end_time.setVisibility(View.VISIBLE);
        }

        // Both branches set an icon because a recycled row otherwise keeps the icon of the coupon
        // it last showed.
        if (couponEntity.getHaSelectCoupon()) {
            holder.img_choose.setImageResource(UIManager.getDrawable(mContext,"sm_coupon_select"));
        } else {
            holder.img_choose.setImageResource(UIManager.getDrawable(mContext,"sm_coupon_none"));
        }

        return convertView;
    }

    /**
     * Only swaps the reference; nothing redraws until notifyDataSetChanged is called.
     */
    public void setDataList(List<CouponEntity> dataList) {
        this.dataList = dataList;
    }

    static class ViewHolder {
        TextView txt_price;
        ImageView img_choose;
        TextView txt_full;
        TextView tx_full_des;
        TextView tx_start_time;
        TextView tx_end_time;
    }
}
