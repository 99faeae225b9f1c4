/*
 * Binds one user's report rows into the same item_report layout used by ViewReportAdapter, showing
 * name, quantity (blank when zero) and value formatted as currency. It keeps the caller's list by
 * reference and can remove a row by position with a matching change notification.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.PosDetailReport;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class ViewUserReportAdapter extends RecyclerView.Adapter<ViewUserReportAdapter.SimpleViewHolder> {
    private final Context mContext;
    private List<PosDetailReport> mData;

    public void remove(int position) {
        // A position at or past the end is ignored, so the list is untouched and no notification
        // is sent.
        if (position < getItemCount()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ViewUserReportAdapter(Context context, List<PosDetailReport> mData) {
        mContext = context;
        this.mData = mData;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_report, parent, false);
        return new SimpleViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        holder.title.setText(mData.get(position).getName());
        holder.count.setText(mData.get(position).getQty() == 0 ? "" : "" + mData.get(position).getQty());
        try {
            // Double.parseDouble throws on null or non-numeric text such as "n/a"; the catch then
            // shows that raw text instead of a currency amount.
            double price = Double.parseDouble(mData.get(position).getValue());
            holder.price.setText(Utils.formatCurrency(price));
        } catch (Exception e) {
            holder.price.setText(mData.get(position).getValue());
        }
        // Rows with sub-items get an arrow drawn to the right of the value.
        if (mData.get(position).isHas_sub()) {
            holder.price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.details_arrow, 0);
            holder.price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // Clears the arrow that this recycled view may carry from an earlier row that had
            // sub-items.
            holder.price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView count;
        public final TextView price;


        public SimpleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvName);
            count = view.findViewById(R.id.tvQty);
            price = view.findViewById(R.id.tvPrice);
        }
    }
}
