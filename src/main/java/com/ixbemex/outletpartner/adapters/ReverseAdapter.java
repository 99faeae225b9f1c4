/*
 * Binds MdReserve records to rows of the item_reserve layout, turns the numeric reserve status
 * into a label and colour, and reports row taps to an optional listener. The Context passed in is
 * used only to look up colour resources while binding. Clicks go through the ViewHolder, an inner
 * class that reads the adapter's listener field at click time, so the listener can be set before
 * or after rows exist.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.MdReserve;

import java.util.List;

public class ReverseAdapter extends RecyclerView.Adapter<ReverseAdapter.ViewHolder> {
    /**
     * Optional; while it is null, row taps are ignored.
     */
    OnItemClickListener mItemClickListener;
    Context context;
    public static final String TAG = ReverseAdapter.class.getSimpleName();
    private List<MdReserve> mData;

    public ReverseAdapter(List<MdReserve> data, Context context) {
        mData = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MdReserve data = mData.get(position);
        holder.vName.setText(data.getClient_name());
        holder.vDateTime.setText(data.getDate_time_reverse());
        //check status

        String nameP = "";

        // Statuses 4 and 5 set no colour, and any other value leaves the label empty. The colour
        // is first reset to the layout's default so a recycled row does not keep an earlier one.
        holder.vStatus.setTextColor(holder.vStatusDefaultColors);
        if (data.getReverse_status() == 1) {
            nameP = "Booking";
            holder.vStatus.setTextColor(context.getResources().getColor(R.color.red));
        } else if (data.getReverse_status() == 2) {
            nameP = "Checkin";
            holder.vStatus.setTextColor(context.getResources().getColor(R.color.green));
        } else if (data.getReverse_status() == 3) {
            nameP = "Hủy";
            holder.vStatus.setTextColor(context.getResources().getColor(R.color.text_dark_2));
        } else if (data.getReverse_status() == 4) {
            nameP = "On Time";
        } else if (data.getReverse_status() == 5) {
            nameP = "Thành công";
        }
        holder.vStatus.setText(nameP);
        // If getPhone returns a number, appending "" makes setText take it as text rather than as
        // a string resource id.
        holder.vEmployee.setText(data.getPhone() + "");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_reserve, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * Stores the listener that ViewHolder.onClick consults; passing null turns click reporting
     * off.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView vName;
        protected TextView vDateTime;
        protected TextView vStatus;
        protected TextView vEmployee;
        protected TextView vDelivery;
        protected ColorStateList vStatusDefaultColors;

        public ViewHolder(View v) {
            super(v);
            vName = (TextView) v.findViewById(R.id.tvName);
            vDateTime = (TextView) v.findViewById(R.id.tvTime);
            vDelivery = (TextView) v.findViewById(R.id.tvType);
            vStatus = (TextView) v.findViewById(R.id.tvStatus);
            // Read before any binding, so the reset in onBindViewHolder restores the layout's
            // colour for statuses that set none.
            vStatusDefaultColors = vStatus.getTextColors();
            vEmployee = (TextView) v.findViewById(R.id.tvEmployee);

            // The whole row is the click target, handled by onClick below.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getPosition is read when the tap happens rather than captured at bind time, so
                // it reflects where the holder currently sits.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

}
