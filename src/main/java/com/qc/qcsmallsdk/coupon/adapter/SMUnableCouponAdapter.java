/*
 * Shows one coupon per row for coupons the user cannot choose. It uses the "sm_item_unable_coupon"
 * layout, whose child views are found by name through UIManager and cached in a ViewHolder on the
 * row tag. Price, headline and validity text follow the same rules as the selectable list, but
 * there is no selection icon. After setDataList the caller must trigger notifyDataSetChanged
 * itself.
 */
package com.qc.qcsmallsdk.coupon.adapter;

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

public class SMUnableCouponAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held by reference, not copied, so the adapter always reflects the current contents of
     * whichever list was last passed in.
     */
    private List<CouponEntity> dataList;

    public SMUnableCouponAdapter(Context context, List<CouponEntity> mList) {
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
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated and looked up only for new rows; recycled rows take their holder from
        // the tag, which therefore must always be a ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();

            int currentLayout = UIManager.getLayout(mContext, "sm_item_unable_coupon");

            convertView = View.inflate(mContext, currentLayout, null);
            holder.txt_price = convertView.findViewById(UIManager.getID(mContext, "txt_price"));
            holder.txt_full = convertView.findViewById(UIManager.getID(mContext, "txt_full"));
            holder.tx_full_des = convertView.findViewById(UIManager.getID(mContext, "tx_full_des"));
            holder.tx_start_time = convertView.findViewById(UIManager.getID(mContext, "tx_start_time"));
            holder.tx_end_time = convertView.findViewById(UIManager.getID(mContext, "tx_end_time"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponEntity couponEntity = dataList.get(i);

        String priceValue;
        // For a full_coupon, price is the cut amount and txt_full names the spending threshold.
        // Otherwise price is the fixed money and txt_full repeats that same formatted value.
        // getType must not be null.
        if (couponEntity.getType().equals("full_coupon")) {

            priceValue = JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_lower());

            String fullContent = "满" + JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_higher()) + "可用";
            holder.txt_full.setText(fullContent);

        } else {
            priceValue = JsonUtils.doubleTrans(couponEntity.getRule().getMoney());

            String fullContent = "立减" + priceValue + "元";
            holder.txt_full.setText(fullContent);
        }

        holder.txt_price.setText("¥ " + priceValue);
        holder.tx_full_des.setText(couponEntity.getRule_desc());

        // In time mode 1 the coupon has no expiry, so the end-date line is hidden.
        if (couponEntity.getTimeShowType() == 1) {
            holder.tx_start_time.setText("有效期无限制");
            holder.tx_end_time.setVisibility(View.GONE);

        } else {

            String content = "有效期" + TimeUtil.YearMonthDay(couponEntity.getStart_time());
            holder.tx_start_time.setText(content);

            String strEnd = "至" + TimeUtil.YearMonthDay(couponEntity.getEnd_time());
            holder.tx_end_time.setText(strEnd);

            // Needed because a recycled row may still carry GONE from a mode-1 coupon it showed
            // before.
            holder.tx_end_time.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Callers must follow this with notifyDataSetChanged for the list to redraw.
     */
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
}
