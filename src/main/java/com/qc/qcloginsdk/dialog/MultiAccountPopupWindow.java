/*
 * Shows a popup list of the accounts stored under the lrlogin key. Users can delete entries from
 * it, and the chosen account goes to an optional listener. processLogic loads the stored list,
 * reverses it and builds the adapter with its delete handler; setListener reports a tapped row and
 * then closes the popup.
 */
package com.qc.qcloginsdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qc.qcloginsdk.adapter.MultiAccountAdapter;
import com.qc.qcloginsdk.utils.AccountUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.login.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiAccountPopupWindow extends BasePopupWindow {

    private ListView mLvMultiAccount;
    private MultiAccountAdapter mAdapter;
    private OnItemClickListener mItemClickListener;

    public MultiAccountPopupWindow(Context context, int width) {
        super(context, width);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void loadViewLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext, "lr_popup_miltiaccount"));
    }

    @Override
    public void findViewById() {
        mLvMultiAccount = (ListView) findViewById(ResourceUtil.getId(mContext, "lv_miltiaccount"));
    }

    @Override
    public void setListener() {
        mLvMultiAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Account account = (Account) parent.getAdapter().getItem(position);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(account);
                }
                dismiss();
            }

        });
    }

    @Override
    public void processLogic() {
        // The stored list is reversed in place and copied into a new list for the adapter. When
        // storage returns null, no adapter is set and the list stays empty.
        List<Account> list = AccountUtils.getAllAccount("lrlogin");
        List<Account> accounts = new ArrayList<Account>();
        if (list != null) {
            Collections.reverse(list);
            for (Account user : list) {
                accounts.add(user);
            }
            mAdapter = new MultiAccountAdapter(mContext, accounts);
            mAdapter.setOnClickDeleteAccountListener(new MultiAccountAdapter.OnClickDeleteAccountListener() {
                @Override
                public void onClickDeleteAccount(String account, int position) {
                    AccountUtils.deleteLoginAccount(account, "lrlogin");
                    mAdapter.remove((Account) mAdapter.getItem(position));
                    mAdapter.notifyDataSetChanged();
                }
            });
            mLvMultiAccount.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Implemented by callers of setOnItemClickListener to receive the Account from the tapped row.
     */
    public static interface OnItemClickListener {
        public void onItemClick(Account account);
    }

}
