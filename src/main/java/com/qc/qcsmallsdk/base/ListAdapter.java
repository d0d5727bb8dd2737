/*
 * BaseAdapter that binds list items through ListViewHolder subclasses: getView makes a holder only
 * when no recycled view is passed in, keeps it in the view's tag, and rebinds position and data on
 * every call.
 */
package com.qc.qcsmallsdk.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Listview 的 adapter 基类<br>
 */
public abstract class ListAdapter<T, V extends ListViewHolder> extends BaseAdapter {

	/**
	 * Holds the caller's list by reference; getCount and getView need it to be non-null.
	 */
	protected List<T> datalist = new ArrayList<>();
	protected Context context;
	protected ViewGroup group;

	public ListAdapter(Context context) {
		this.context = context;
	}

	public ListAdapter(Context context, List<T> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	public ListAdapter(Context context, List<T> datalist, ViewGroup Group) {
		this.context = context;
		this.datalist = datalist;
		this.group = Group;
	}

	public void setData(List<T> datalist) {
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public T getItem(int position) {
		T t = null;
		try {
			t = datalist.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	protected abstract V onCreateViewHodel();

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View ret = view;
		// New rows get a holder from onCreateViewHodel and store it as the tag; recycled rows read
		// that tag back, which means every view passed in must have been made here.
		if (ret == null) {
			V viewholder = onCreateViewHodel();
			ret = viewholder.getItemView();
			viewholder.setPosition(position);
			viewholder.setData(datalist.get(position));
			ret.setTag(viewholder);
		} else {
			ListViewHolder viewholder = (ListViewHolder) ret.getTag();
			viewholder.setPosition(position);
			viewholder.setData(datalist.get(position));
		}
		return ret;
	}

	public List<T> getDatas() {
		return datalist;
	}
}
