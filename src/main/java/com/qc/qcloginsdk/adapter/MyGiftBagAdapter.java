/*
 * Lists received gift bags, each row showing a name, a gift code, remarks and a copy button. Rows
 * are recycled through a ViewHolder kept in the view tag. Button taps go through the adapter's own
 * onClick, which reads the row position from the button's tag and passes it to onClickCopy. The
 * adapter only reports the tap and copies nothing itself.
 */
package com.qc.qcloginsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.res.UIManager;

import java.util.List;

public class MyGiftBagAdapter extends BaseAdapter implements View.OnClickListener {
    private final Context mContext;
    private List<CouponEntity> dataList;
    /**
     * Stays null until setOnClickListener is called, and copy taps are ignored until then.
     */
    private ItemsOnClickListener onClickListener;

    public MyGiftBagAdapter(Context mContext, List<CouponEntity> dataList) {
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
        if (view == null) {
            viewHolder = new ViewHolder();
            int itemCouponId = UIManager.getLayout(mContext, "bn_item_my_gift");
            view = View.inflate(mContext, itemCouponId, null);
            viewHolder.txtName = view.findViewById(UIManager.getID(mContext, "txt_name"));
            viewHolder.txtCodeDes = view.findViewById(UIManager.getID(mContext, "txt_code_des"));
            viewHolder.txtDes = view.findViewById(UIManager.getID(mContext, "txt_des"));
            viewHolder.txtCouponDes = view.findViewById(UIManager.getID(mContext, "txt_coupon_des"));
            viewHolder.recButton = view.findViewById(UIManager.getID(mContext, "btn_right"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The listener and position tag are set on every bind, so a recycled row reports its
        // current position rather than an old one.
        viewHolder.recButton.setOnClickListener(this);
        viewHolder.recButton.setTag(i);

        CouponEntity couponEntityItem = dataList.get(i);
        viewHolder.txtName.setText(couponEntityItem.getName());
        // The code is joined after the "礼包码:" label by string concatenation, so a null code shows
        // as "null".
        viewHolder.txtCodeDes.setText("礼包码:" + couponEntityItem.getGift_bag_code());
        viewHolder.txtCouponDes.setText(couponEntityItem.getRemarks());
        return view;
    }

    @Override
    public void onClick(View view) {
        if (onClickListener != null) {
            // The tag is the Integer position set in getView, unboxed here.
            int position = (int) view.getTag();
            onClickListener.onClickCopy(position, view);
        }
    }

    public void setDataList(List<CouponEntity> dataList) {
        // Only the reference is replaced. The caller must trigger a redraw for the new list to
        // show.
        this.dataList = dataList;
    }

    public void setOnClickListener(ItemsOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    static class ViewHolder {
        Button recButton;
        TextView txtCouponDes;
        TextView txtDes;
        TextView txtName;
        TextView txtCodeDes;
    }

    public interface ItemsOnClickListener {
        void onClickCopy(int position, View view);
    }
}
