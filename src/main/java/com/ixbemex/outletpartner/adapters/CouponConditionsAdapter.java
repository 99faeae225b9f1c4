/*
 * List adapter for coupon conditions, each row pairing a member with a coupon from a
 * CheckinCoupon. Member and coupon taps are forwarded to the IMethodCouponCallback with the row
 * position. The delete button removes the item from the shared list, refreshes the list and then
 * calls remove on the callback. Deletion is refused with a toast when only one item is left.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IMethodCouponCallback;
import com.ixbemex.outletpartner.model.CheckinCoupon;

import java.util.List;

public class CouponConditionsAdapter extends BaseAdapter {

    private Context mContext;
    private List<CheckinCoupon> mData;
    private IMethodCouponCallback mCallback;

    public CouponConditionsAdapter(Context context, List<CheckinCoupon> data, IMethodCouponCallback callback) {
        mContext = context;
        mData = data;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not reused.
        View itemView = inflater.inflate(R.layout.item_condition_coupon, parent, false);
        final CheckinCoupon item = mData.get(position);
        TextView tvMember = (TextView) itemView.findViewById(R.id.tvMember);
        TextView tvCoupon = (TextView) itemView.findViewById(R.id.tvCoupon);

        tvMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.member(position);
            }
        });

        tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.coupon(position);
            }
        });

        // At least one coupon condition must remain
        itemView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is checked at tap time. With two rows, one can be deleted, and the last
                // one then stays.
                if (mData.size() == 1) {
                    Toast.makeText(mContext, R.string.require_coupon_condition_at_least_one, Toast.LENGTH_SHORT).show();
                } else {
                    mData.remove(position);
                    notifyDataSetChanged();

                    // The callback is told after the list has already shrunk, so the position it
                    // receives names the removed item, not one still in the list.
                    mCallback.remove(position);
                }
            }
        });

        // A member_id or coupon_id of -1 means nothing has been picked yet, and the field is left
        // blank.
        if (item.member_id != -1) {
            tvMember.setText(item.member_name);
        } else {
            tvMember.setText("");
        }

        if (item.coupon_id != -1) {
            tvCoupon.setText(item.coupon_name);
        } else {
            tvCoupon.setText("");
        }
        return itemView;
    }
}
