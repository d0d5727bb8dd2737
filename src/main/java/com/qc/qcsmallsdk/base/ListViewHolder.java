package com.qc.qcsmallsdk.base;

import android.view.View;

/**
 * Row holder for ListAdapter: owns the row view and binds one item to it.
 */
public abstract class ListViewHolder<T> {

    protected View itemView;
    protected int position;

    public ListViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public abstract void setData(T data);
}
