/*
 * Binds each OutletOrder to an item_order row that shows contact, date, delivery method, status
 * and employee. The status text is coloured from the order's own hex colour. The holder keeps the
 * layout's original status colours, so a value that fails to parse resets the text to them.
 * Without that, the row would keep a colour from an earlier bind of the same holder.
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
import com.ixbemex.outletpartner.model.OutletOrder;
import com.ixbemex.outletpartner.utils.LogUtils;

import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {
    /**
     * Used as the log tag when a status colour cannot be parsed.
     */
    public static final String TAG = OrdersAdapter.class.getSimpleName();
    private List<OutletOrder> mData;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView vName;
        protected TextView vDateTime;
        protected TextView vDelivery;
        protected TextView vStatus;
        protected TextView vEmployee;
        protected ColorStateList vStatusColors;

        public ViewHolder(View v) {
            super(v);

            vName=(TextView)v.findViewById(R.id.tvName);
            vDateTime=(TextView)v.findViewById(R.id.tvTime);
            vDelivery=(TextView)v.findViewById(R.id.tvType);
            vStatus=(TextView)v.findViewById(R.id.tvStatus);
            // Captured when the holder is created, before any bind changes it, so it holds the
            // layout's own colours.
            vStatusColors = vStatus.getTextColors();
            vEmployee = (TextView)v.findViewById(R.id.tvEmployee);
        }
    }

    public OrdersAdapter(List<OutletOrder> data){
        mData=data;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        OutletOrder order = mData.get(position);
        vh.vName.setText(order.contact_name);
        vh.vDateTime.setText(order.order_date);
        vh.vDelivery.setText(order.delivery_method);
        vh.vStatus.setText(order.status);
        vh.vEmployee.setText(order.employee_name);
        try {
            // status_color is given without the leading '#', e.g. "ff0000". If it can't be parsed,
            // the error is logged and the text goes back to its default colour from the layout.
            vh.vStatus.setTextColor(Color.parseColor("#" + order.status_color));
        }
        catch (Exception ex){
            LogUtils.e(TAG, "onBindViewHolder", ex);
            // Needed because holders are reused: without this, a failed parse would leave the last
            // colour that parsed successfully.
            vh.vStatus.setTextColor(vh.vStatusColors);
        }
    }

    @Override
    public OrdersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching it, so the row gets the parent's layout
        // params and RecyclerView adds it itself.
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);

        return new ViewHolder(itemView);
    }
}
