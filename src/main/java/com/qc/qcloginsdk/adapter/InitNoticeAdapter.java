/*
 * Backs a notice list of plain strings in which at most one row is highlighted.
 * setSelectedPosition stores the index and redraws the list. getView then gives each row the
 * selected or unselected background drawable. A recycled row has its text view looked up again on
 * every bind.
 */
package com.qc.qcloginsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.MetaUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;

import java.util.List;

public class InitNoticeAdapter extends ArrayAdapter<String> {
    /**
     * -1 matches no row, so no background is the selected one.
     */
    private int selectedPosition = -1; // 初始状态下没有选中项
    private Context mContext;

    public InitNoticeAdapter(Context context, List<String> data) {
        super(context, ResourceUtil.getLayoutId(context, "init_notice_item"), data);
        mContext = context;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged(); // 通知适配器数据发生变化
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext, "init_notice_item"), parent, false);
        }

        TextView textView = convertView.findViewById(ResourceUtil.getId(mContext, "tv_notice_item"));
        textView.setText(getItem(position));
        // The meta-data is read on every bind and must be present, since equals is called on it.
        // Value "81" switches the text to black at 13sp.
        String projectId = MetaUtils.getMetaData(mContext, "QC_PROJECT_ID");
        if (projectId.equals("81")) {
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(13F);
        }
        // 根据选中状态设置背景
        if (position == selectedPosition) {
            // A background is set in both branches, so a recycled row never keeps the highlight of
            // the row it last showed.
            convertView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "ic_init_item_select"));
        } else {
            convertView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "ic_init_item_no_select"));
        }

        return convertView;
    }
}
