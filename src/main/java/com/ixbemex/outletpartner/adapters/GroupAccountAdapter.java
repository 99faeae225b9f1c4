/*
 * Shows each GroupAccount's name in an item_account_group row and makes the whole row clickable.
 * The item id is the group id. The list is held as passed, so changes the caller makes show up
 * after notifyDataSetChanged.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.accounts.GroupEditActivity;
import com.ixbemex.outletpartner.model.GroupAccount;

import java.util.List;

/**
 * Permission groups of GroupListActivity. The list is the caller's own instance, refreshed in
 * place. Tapping a row opens GroupEditActivity for that group, with the extras it reads when
 * editing (GROUP_ID, GROUP_NAME, OUTLET_ID).
 */
public class GroupAccountAdapter extends BaseAdapter {
    private List<GroupAccount> mGroupList;
    private Context mContext;

    public GroupAccountAdapter(Context context, List<GroupAccount> groups) {
        mContext = context;
        mGroupList = groups;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return mGroupList == null ? 0 : mGroupList.size();
    }

    @Override
    public Object getItem(int i) {
        return mGroupList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mGroupList.get(i).id;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_account_group, viewGroup, false);
        }
        final GroupAccount o = mGroupList.get(position);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(o.name);

        // A new listener is set on every bind, capturing the group at this position. A recycled
        // row therefore opens the group it currently shows, not the one it was first inflated for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GroupEditActivity.class);
                intent.putExtra(GroupEditActivity.GROUP_ID, o.id);
                intent.putExtra(GroupEditActivity.GROUP_NAME, o.name);
                intent.putExtra(GroupEditActivity.OUTLET_ID, o.outlet_id);
                // The activity is started from the Context given to the adapter.
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
