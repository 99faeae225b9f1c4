/*
 * Binds a list of client visits to RecyclerView rows that show name, time, table number and rank.
 * Rows are inflated from item_checkin, and the holder caches the four text views so binding only
 * copies the fields of the visit at that position. The list is held by reference and is never
 * changed here.
 */
package com.ixbemex.outletpartner.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.OutletGetClientVisit;

import java.util.List;

public class CustomersAdapter extends RecyclerView.Adapter<CustomersAdapter.ViewHolder> {
    public static final String TAG = CustomersAdapter.class.getSimpleName();
    private List<OutletGetClientVisit> mData;
    public CustomersAdapter(List<OutletGetClientVisit> data) {
        mData = data;
    }

    @Override
    public int getItemCount() {
        // Null data shows no rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Each bind overwrites all four texts, so a recycled row keeps nothing from the visit it
        // showed before.
        OutletGetClientVisit clientVisit = mData.get(i);
        viewHolder.vName.setText(clientVisit.name);
        viewHolder.vTime.setText(clientVisit.time);
        viewHolder.vTableNo.setText(clientVisit.tableNo);
        viewHolder.vRank.setText(clientVisit.rank);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.item_checkin, viewGroup, false);

        return new ViewHolder(itemView);
    }

    /**
     * Looks up the four text views once per inflated row, so later binds reuse these references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView vName;
        protected TextView vTime;
        protected TextView vTableNo;
        protected TextView vRank;

        public ViewHolder(View v) {
            super(v);
            vName =  (TextView) v.findViewById(R.id.tvName);
            vTime =  (TextView) v.findViewById(R.id.tvTime);
            vTableNo =  (TextView) v.findViewById(R.id.tvTableNo);
            vRank =  (TextView) v.findViewById(R.id.tvRank);
        }
    }
}
