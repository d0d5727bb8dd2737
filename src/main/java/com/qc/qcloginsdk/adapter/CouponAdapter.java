/*
 * Fills a coupon list in which each row shows a price, its threshold text, a description and the
 * number of days until use. Each row also has either a claim button or an already-claimed button,
 * chosen by receive status. Rows are recycled through a ViewHolder stored in the view's tag. A
 * claim button is wired to the adapter's own onClick, which reads the row position from the
 * button's tag and passes it to the ItemsOnClickListener. setDataList only swaps the list
 * reference, so the caller must refresh the list afterwards.
 */
package com.qc.qcloginsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.res.UIManager;

import java.util.List;

public class CouponAdapter extends BaseAdapter implements View.OnClickListener {
    private final Context mContext;
    private List<CouponEntity> dataList;
    /**
     * Stays null until setOnClickListener is called, and claim taps are ignored until then.
     */
    private ItemsOnClickListener onClickListener;

    public CouponAdapter(Context mContext, List<CouponEntity> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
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
        ViewHolder viewHolder;
        // Inflation and view lookups happen only for new rows. A recycled row gets its holder back
        // from the tag set here.
        if (view == null) {
            viewHolder = new ViewHolder();
            int itemCouponId = UIManager.getLayout(mContext, "bn_item_coupon");
            view = View.inflate(mContext, itemCouponId, null);
            viewHolder.txtPrice = view.findViewById(UIManager.getID(mContext, "txt_price"));
            viewHolder.txtFull = view.findViewById(UIManager.getID(mContext, "txt_full"));
            viewHolder.txtFullDes = view.findViewById(UIManager.getID(mContext, "txt_full_des"));
            viewHolder.txUseDes = view.findViewById(UIManager.getID(mContext, "txt_use_des"));
            viewHolder.recButton = view.findViewById(UIManager.getID(mContext, "btn_right"));
            viewHolder.hasRecButton = view.findViewById(UIManager.getID(mContext, "btn_right_rec"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CouponEntity couponEntityItem = dataList.get(i);
        // Receive status 1 shows the claimed button and hides the claim button. INVISIBLE keeps
        // the button's space, so both states have the same layout width.
        if (couponEntityItem.getReceive_status() == 1) {
            viewHolder.hasRecButton.setVisibility(View.VISIBLE);
            viewHolder.recButton.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.hasRecButton.setVisibility(View.INVISIBLE);
            viewHolder.recButton.setVisibility(View.VISIBLE);
            // The position tag is rewritten on every bind in which the button is shown, so a
            // recycled row never reports the position of the row it was first made for.
            viewHolder.recButton.setOnClickListener(this);
            viewHolder.recButton.setTag(i);
        }
        String price = null;
        String full = null;
        // getType() must not be null. "full_coupon" shows the cut amount as the price and "满…可用"
        // with the higher amount as the threshold. Every other type shows the money value both as
        // the price and inside "立减…元".
        if (couponEntityItem.getType().equals("full_coupon")) {
            price = JsonUtils.doubleTrans(couponEntityItem.getRule().getMoney_cut_lower());
            full = "满" + JsonUtils.doubleTrans(couponEntityItem.getRule().getMoney_cut_higher()) + "可用";
            viewHolder.txtFull.setText(full);
        } else {
            price = JsonUtils.doubleTrans(couponEntityItem.getRule().getMoney());
            full = "立减" + price + "元";
            viewHolder.txtFull.setText(full);
        }
        // The currency prefix is added after the branch, so both coupon types get it.
        price = "¥ " + price;
        viewHolder.txtPrice.setText(price);
        viewHolder.txtFullDes.setText(couponEntityItem.getRule_desc());
        viewHolder.txUseDes.setText("领取后" + couponEntityItem.getCan_use_day() + "天可用");
        return view;
    }

    public void setDataList(List<CouponEntity> dataList) {
        this.dataList = dataList;
    }

    public void setOnClickListener(ItemsOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        if (onClickListener != null) {
            // The tag is the Integer position set in getView, unboxed here.
            int position = (int) view.getTag();
            onClickListener.onClickReceive(position, view);
        }
    }

    static class ViewHolder {
        Button recButton;
        Button hasRecButton;
        TextView txtPrice;
        TextView txtFull;
        TextView txtFullDes;
        TextView txUseDes;
    }

    public interface ItemsOnClickListener {
        void onClickReceive(int position, View view);
    }
}
