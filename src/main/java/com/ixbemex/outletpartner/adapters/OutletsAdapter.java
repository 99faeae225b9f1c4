/*
 * Shows each Outlet's name and status name in an item_outlet row. The status is coloured according
 * to status_id, and long presses are reported by position to an IOutletList callback. The holder
 * captures the status's layout colours when it is created. Ids without a colour of their own fall
 * back to those colours, even on a reused holder that was coloured before.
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
import com.ixbemex.outletpartner.interfaces.IOutletList;
import com.ixbemex.outletpartner.model.Outlet;

import java.util.List;

public class OutletsAdapter extends RecyclerView.Adapter<OutletsAdapter.ViewHolder> {
    private List<Outlet> mOutletList;
    private IOutletList mCallback;

    public OutletsAdapter(List<Outlet> outletList, IOutletList callback){
        mOutletList=outletList;
        // May be null; the long-press listener checks it before each call.
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        return mOutletList == null ? 0 : mOutletList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Outlet o = mOutletList.get(position);
        holder.vName.setText(o.name);
        holder.vStatus.setText(o.status_name);

        // Ids 1, 2 and 3 set a colour. Any other id gets the layout's default colour.
        if (o.status_id == 1) {
            holder.vStatus.setTextColor(Color.parseColor("#e32e2e"));
        } else if (o.status_id == 2) {
            holder.vStatus.setTextColor(Color.parseColor("#229032"));
        } else if (o.status_id == 3) {
            holder.vStatus.setTextColor(Color.parseColor("#797979"));
        } else {
            holder.vStatus.setTextColor(holder.vStatusDefaultColors);
        }

        // A new listener is set on each bind and replaces the one for the holder's previous
        // position, so the captured position matches the row being shown.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mCallback != null) {
                    mCallback.onLongClick(position);
                }

                // Returning false leaves the long press unconsumed, so other handling of it can
                // still run after the callback.
                return false;
            }
        });
    }

    @Override
    public OutletsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outlet, parent, false);

        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView vName;
        protected TextView vStatus;
        protected ColorStateList vStatusDefaultColors;

        public ViewHolder(View v) {
            super(v);

            vName=(TextView)v.findViewById(R.id.tvName);
            vStatus = (TextView)v.findViewById(R.id.tvStatus);
            // Read before any bind sets a colour, so it keeps the layout's default for the
            // fallback case.
            vStatusDefaultColors = vStatus.getTextColors();
        }
    }
}
