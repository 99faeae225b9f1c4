/*
 * Binds a list of PosDetailReport rows into item_report views, showing each row's name, its
 * quantity (blank when zero) and its value as currency. The date range from setData and the text
 * from setOption are kept in fields. They are read only when the user taps the value of a row
 * whose isHas_sub is true, which opens ViewUserReportActivity for that row's user. Both setters
 * therefore need to run before rows can be tapped, or those extras are sent as null.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.posreport.ViewUserReportActivity;
import com.ixbemex.outletpartner.model.PosDetailReport;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class ViewReportAdapter extends RecyclerView.Adapter<ViewReportAdapter.SimpleViewHolder>{
    private final Context mContext;
    /**
     * Holds the caller's list object itself, not a copy, so removals made through remove are seen
     * by the caller and the caller's changes are seen here.
     */
    private List<PosDetailReport> mData;
    private String from_date;
    private String to_date;
    private String option;

    public void remove(int position) {
        // A position at or past the end is ignored. notifyItemRemoved lets the list animate out
        // just that row instead of rebinding every row.
        if (position < getItemCount()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ViewReportAdapter(Context context, List<PosDetailReport> data) {
        mContext = context;
        this.mData = data;
    }

    @Override
    public ViewReportAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_report, parent, false);
        return new ViewReportAdapter.SimpleViewHolder(view);
    }

    public void setData(String from_date, String to_date) {
        this.from_date = from_date;
        this.to_date = to_date;
    }

    /** The selected categories, passed on to an employee's report. */
    public void setOption(String option) {
        this.option = option;
    }


    @Override
    public void onBindViewHolder(ViewReportAdapter.SimpleViewHolder holder, final int position) {
        holder.title.setText(mData.get(position).getName());
        // A quantity of 0 shows as an empty string; a quantity of 3 shows as "3".
        holder.count.setText(mData.get(position).getQty() == 0 ? "": "" + mData.get(position).getQty());
        // If parsing or currency formatting throws, the catch shows the raw value text unchanged.
        try {
            double price = Utils.tryParseDouble(mData.get(position).getValue());
            holder.price.setText(Utils.formatCurrency(price));
        }catch (Exception e) {
            holder.price.setText(mData.get(position).getValue());
        }
        if(mData.get(position).isHas_sub()) {
            holder.price.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.detailsarrow,0);
            holder.price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dates and option are read from the fields at tap time, so the values
                    // from the latest setData and setOption calls are sent, not the ones present
                    // when the row was bound.
                    Intent i = new Intent(ViewReportAdapter.this.mContext, ViewUserReportActivity.class);
                    i.putExtra("DateTo", to_date);
                    i.putExtra("DateFrom", from_date);
                    i.putExtra("Option", option);
                    i.putExtra("ID_USER", mData.get(position).getUser_id());
                    i.putExtra("USER_NAME", mData.get(position).getName());
                    ViewReportAdapter.this.mContext.startActivity(i);
                }
            });
        }else {
            // Views are recycled, so the arrow and listener are cleared here; otherwise a reused
            // view would keep the arrow and tap action of an earlier row with sub-items.
            holder.price.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            holder.price.setOnClickListener(null);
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
            // The three views are looked up once per inflated row, so binding does not search the
            // view tree each time.
            title =  view.findViewById(R.id.tvName);
            count =  view.findViewById(R.id.tvQty);
            price =  view.findViewById(R.id.tvPrice);
        }
    }
}
