/*
 * Binds a list of OutletReserve records to RecyclerView rows inflated from item_reserve. Each row
 * shows the customer name, the formatted join time with its date, the status and the user name.
 * The status text is coloured from the record's own colour value, and the colour captured when the
 * holder was created is the fallback.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.OutletReserve;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;

import java.util.List;

public class ReservesAdapter extends RecyclerView.Adapter<ReservesAdapter.ViewHolder> {
    public static final String TAG = ReservesAdapter.class.getSimpleName();
    private List<OutletReserve> mData;

    public ReservesAdapter(List<OutletReserve> data) {
        mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives;
        // onBindViewHolder is then never asked for a row.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OutletReserve data = mData.get(position);
        holder.vName.setText(data.custName);
        // Only the hour goes through StringUtils.formatTime; the date is shown as stored, after a
        // single space.
        holder.vDateTime.setText(StringUtils.formatTime(data.joinHour) + " " + data.joinDate);
        holder.vStatus.setText(data.status);
        holder.vEmployee.setText(data.userName);
        // status_color is taken as a hex value without the leading '#'. A missing or malformed
        // colour logs the error, and the status text falls back to the layout's default colour.
        try {
            holder.vStatus.setTextColor(Color.parseColor("#" + data.status_color));
        } catch (Exception ex) {
            LogUtils.e(TAG, "onBindViewHolder", ex);
            holder.vStatus.setTextColor(holder.vStatusDefaultColors);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_reserve, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView vName;
        protected TextView vDateTime;
        protected TextView vStatus;
        protected TextView vEmployee;
        protected ColorStateList vStatusDefaultColors;

        public ViewHolder(View v) {
            super(v);
            vName = (TextView) v.findViewById(R.id.tvName);
            vDateTime = (TextView) v.findViewById(R.id.tvTime);
            vStatus = (TextView) v.findViewById(R.id.tvStatus);
            // Captured at creation, before any bind has changed the colour, so the fallback in
            // onBindViewHolder is the layout's own colour and not one left over from a recycled
            // row.
            vStatusDefaultColors = vStatus.getTextColors();
            vEmployee = (TextView) v.findViewById(R.id.tvEmployee);
        }
    }
}
