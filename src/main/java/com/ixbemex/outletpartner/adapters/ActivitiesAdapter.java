/*
 * Shows the name of each Activity in the given list, one item_program_type row per entry. The list
 * is held as passed and read on every bind.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.Activity;

import java.util.List;

/**
 * One row per entry, showing the entry's name; the screen each entry opens is left to the list's
 * click listener.
 */
public class ActivitiesAdapter extends BaseAdapter {

    private Context mContext;
    private List<Activity> mData;

    public ActivitiesAdapter(Context context, List<Activity> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a caller maps a click back to its entry through the same
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_program_type, parent, false);
        }
        // There is no view holder: the name view is looked up on every bind, whether the row is
        // new or recycled.
        TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvName.setText(mData.get(position).name);
        return itemView;
    }
}
