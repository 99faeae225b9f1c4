/*
 * Shows coupons as checkboxes in a RecyclerView and keeps at most one enabled. A click clears
 * is_enabled on every coupon, then sets only the clicked one to the box's new checked state and
 * remembers it for getChecked. The whole list is rebound afterwards so the other boxes drop their
 * ticks.
 */
package com.ixbemex.outletpartner.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.Coupon;

import java.util.List;

public class CouponsAdapter  extends RecyclerView.Adapter<CouponsAdapter.ViewHolder> {
    private List<Coupon> couponList;
    /**
     * Last clicked coupon; it may have been unchecked again, which is why getChecked tests
     * is_enabled.
     */
    private Coupon coupon;

    public CouponsAdapter(List<Coupon> coupons) {
        couponList = coupons;
    }

    @Override
    public int getItemCount() {
        return couponList == null ? 0 : couponList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        Coupon coupon = couponList.get(i);
        holder.checkbox.setText(coupon.name);
        holder.checkbox.setChecked(coupon.is_enabled);
        // The position is stored on the view so the listener reads the row the box was last bound
        // to instead of a captured index.
        holder.checkbox.setTag(new Integer(i));
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                int nPos = (Integer)cb.getTag();
                for (Coupon coupon : couponList)
                    coupon.is_enabled = false;
                CouponsAdapter.this.coupon = couponList.get(nPos);
                // Example: coupon 0 is enabled and the user ticks coupon 2, so all become false
                // and then coupon 2 becomes true. Ticking coupon 2 again unchecks it and leaves
                // every coupon disabled.
                CouponsAdapter.this.coupon.is_enabled = cb.isChecked();
                notifyDataSetChanged();
            }
        });
    }

    public Coupon getChecked() {
        // Returns null before any click and after the chosen box has been unchecked.
        if (coupon != null && coupon.is_enabled)   return coupon;
        else return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.item_checkbox, viewGroup, false);

        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected CheckBox checkbox;

        public ViewHolder(View v) {
            super(v);
            checkbox = (CheckBox) v.findViewById(R.id.cbxItem);
        }

    }
}
