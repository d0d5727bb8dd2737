/*
 * Binds a list of coupon entries to a list view, inflating one row layout per entry and finding
 * the layout and its child views by name through UIManager. Each row shows the entry's name, rule
 * text and remarks. It also shows either a receive button or a received button, depending on the
 * entry's status. A tap on a receive button reaches this adapter's own onClick, which reads the
 * row position stored on the button and passes it to the listener set with setOnClickListener.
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

public class ReceiveBagAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;

    /**
     * Backs every count and row lookup and is replaced as a whole by setDataList; a null list
     * would make getCount throw.
     */
    private List<CouponEntity> dataList;

    private ItemsOnClickListener onClickListener;

    public ReceiveBagAdapter(Context mContext, List<CouponEntity> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is replaced or reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so the layout is inflated and
        // its children are looked up only when no view is offered for reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            int id = UIManager.getLayout(mContext, "bn_item_gift_receive_layout");
            convertView = View.inflate(mContext, id, null);
            viewHolder.txtName = convertView.findViewById(UIManager.getID(mContext, "txt_name"));
            viewHolder.txtPriceDes = convertView.findViewById(UIManager.getID(mContext, "txt_price_des"));
            viewHolder.txtDes = convertView.findViewById(UIManager.getID(mContext, "txt_des"));
            viewHolder.txtCouponDes = convertView.findViewById(UIManager.getID(mContext, "txt_coupon_des"));
            viewHolder.recButton = convertView.findViewById(UIManager.getID(mContext, "btn_right"));
            viewHolder.hasRecButton = convertView.findViewById(UIManager.getID(mContext, "btn_right_rec"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CouponEntity entity = dataList.get(position);

        // Status 1 shows the received button and any other value shows the receive button;
        // INVISIBLE rather than GONE keeps the hidden button's layout space in both states.
        if (entity.getReceive_status() == 1) { //领取状态 1已领取
            viewHolder.hasRecButton.setVisibility(View.VISIBLE);
            viewHolder.recButton.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.hasRecButton.setVisibility(View.INVISIBLE);
            viewHolder.recButton.setVisibility(View.VISIBLE);
            viewHolder.recButton.setOnClickListener(this);
            // The position tag is rewritten on every bind, so a recycled button reports the row it
            // currently shows.
            viewHolder.recButton.setTag(position);
        }

        viewHolder.txtName.setText(entity.getName());
        viewHolder.txtPriceDes.setText(entity.getRule_desc());
        viewHolder.txtCouponDes.setText(entity.getRemarks());

        return convertView;
    }

    @Override
    public void onClick(View view) {
        if (onClickListener != null) {
            // The tag is the Integer set in getView; clicks that arrive before a listener is set
            // are dropped.
            int pos = (int) view.getTag();
            onClickListener.onClickReceive(pos, view);
        }
    }

    static class ViewHolder {
        private TextView txtName;
        private TextView txtPriceDes;
        private TextView txtDes;
        private TextView txtCouponDes;
        private Button recButton;
        private Button hasRecButton;
    }

    /**
     * Only swaps the reference, so notifyDataSetChanged has to follow before the shown rows
     * reflect the new list.
     */
    public void setDataList(List<CouponEntity> dataList) {
        this.dataList = dataList;
    }

    public void setOnClickListener(ItemsOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the position of the tapped receive button together with the button view itself.
     */
    public interface ItemsOnClickListener {
        void onClickReceive(int position, View view);
    }

}
