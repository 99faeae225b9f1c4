/*
 * Binds each Account of the given list to an item_account row. The list is held as passed, not
 * copied, so the caller can change it and then call notifyDataSetChanged.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.Account;

import java.util.List;

/**
 * Rows of the accounts of one group: name, phone and e-mail. Clicks are handled by the list's
 * item click listener (AccountGroupFragment opens the details screen).
 */
public class AccountsAdapter extends BaseAdapter {
    private List<Account> mAccountList;
    private Context mContext;

    public AccountsAdapter(Context context, List<Account> accounts) {
        mContext = context;
        mAccountList = accounts;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return mAccountList == null ? 0 : mAccountList.size();
    }

    @Override
    public Object getItem(int i) {
        return mAccountList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the accounts' user_id, so an item click listener receives that id rather
        // than the position.
        return mAccountList.get(i).user_id;
    }

    /**
     * The holder is stored in the row's tag, so a recycled row reuses its three TextViews without
     * looking them up again.
     */
    static class ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvEmail;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_account, viewGroup, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvPhone = (TextView) view.findViewById(R.id.tvPhone);
            holder.tvEmail = (TextView) view.findViewById(R.id.tvEmail);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Account o = mAccountList.get(position);
        holder.tvName.setText(o.user_name);
        holder.tvPhone.setText(o.mobile);
        holder.tvEmail.setText(o.email);
        return view;
    }
}
