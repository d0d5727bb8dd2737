/*
 * Lists saved accounts by user name, each row with a delete icon. Tapping the icon reports that
 * row's user name and position to the OnClickDeleteAccountListener. The adapter does not remove
 * the account itself, so the listener has to change the data. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.qc.qcloginsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.login.Account;

import java.util.List;

public class MultiAccountAdapter extends ArrayAdapter<Account> {

    private OnClickDeleteAccountListener mClickListener;

    public MultiAccountAdapter(Context context, List<Account> data) {
        // Resource 0 is passed because getView inflates its own layout, so ArrayAdapter's default
        // row creation is never used.
        super(context, 0, data);
    }

    public void setOnClickDeleteAccountListener(OnClickDeleteAccountListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    ResourceUtil.getLayoutId(getContext(), "lr_adapter_multiaccount"), parent, false);
            holder.deleteAccount = convertView.findViewById(ResourceUtil.getId(getContext(), "iv_multiaccount_delete"));
            holder.userName = convertView.findViewById(ResourceUtil.getId(getContext(), "tv_multiaccount_username"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Account item = getItem(position);
        // A null item skips binding entirely.
        if (item != null) {
            final String userName = item.getUserName();
            holder.userName.setText(userName);
            // A new listener is attached on each bind, capturing this row's name and position. It
            // replaces whatever listener the recycled view held before.
            holder.deleteAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check runs at tap time, so a listener set after the rows are drawn
                    // still receives taps.
                    if (mClickListener != null) {
                        mClickListener.onClickDeleteAccount(userName, position);
                    }
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView userName;
        public ImageView deleteAccount;
    }

    public interface OnClickDeleteAccountListener {
        void onClickDeleteAccount(String user, int position);
    }
}
