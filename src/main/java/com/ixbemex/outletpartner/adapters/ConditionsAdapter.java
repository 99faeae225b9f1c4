/*
 * List adapter for delivery conditions that renders each DeliveryCondition as a row with its
 * operator name, distance, fee and time, on alternating white and gray backgrounds. Tapping the
 * condition label reports the position to the optional IListViewCallback. The delete icon removes
 * the item from the list itself, refreshes, and then tells the callback. Because the list is held
 * by reference, the removal is visible to whoever supplied it.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IListViewCallback;
import com.ixbemex.outletpartner.model.DeliveryCondition;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class ConditionsAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeliveryCondition> mData;
    private IListViewCallback mCallback;

    public ConditionsAdapter(Context context, List<DeliveryCondition> data, IListViewCallback callback) {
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
        // A new row is inflated on every call and convertView is ignored, so each row starts from
        // the layout's default visibilities.
        View itemView = inflater.inflate(R.layout.item_condition, parent, false);

        TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
        TextView tvDistance = (TextView) itemView.findViewById(R.id.tvDistance);
        TextView tvFee = (TextView) itemView.findViewById(R.id.tvFee);
        TextView tvTime = (TextView) itemView.findViewById(R.id.tvTime);

        TextView tvTitleCondition = (TextView) itemView.findViewById(R.id.tvTitleCondition);
        TextView tvTitleDistance = (TextView) itemView.findViewById(R.id.tvTitleDistance);
        TextView tvTitleFee = (TextView) itemView.findViewById(R.id.tvTitleFee);
        TextView tvTitleTime = (TextView) itemView.findViewById(R.id.tvTitleTime);

        TextView tvCondition = (TextView) itemView.findViewById(R.id.tvCondition);
        ImageView ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);

        tvCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null, and taps are then ignored, while deletion below still
                // takes place.
                if (mCallback != null) {
                    mCallback.selected(position);
                }
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's list is modified directly. This adapter's notifyDataSetChanged
                // redraws the list, and the callback's method of the same name lets the owner
                // react to the removal.
                mData.remove(position);
                notifyDataSetChanged();

                if (mCallback != null) {
                    mCallback.notifyDataSetChanged();
                }
            }
        });

        DeliveryCondition obj = mData.get(position);

        tvName.setText(obj.operate);

        tvDistance.setText(obj.distance + " " + mContext.getString(R.string.km));

        // Fee values 0, 1 and 2 are status codes; anything else is an amount
        switch (obj.fee) {
            case 0:
                tvFee.setText(mContext.getString(R.string.no_service));
                break;
            case 1:
                tvFee.setText(mContext.getString(R.string.free));
                break;
            case 2:
                tvFee.setText(mContext.getString(R.string.contact));
                break;
            default:
                // Any fee outside 0 to 2, for example 50000, is formatted through
                // Utils.formatCurrency.
                tvFee.setText(Utils.formatCurrency(obj.fee));
        }

        // A time of 2 reuses the contact text instead of showing 2 minutes; any other value,
        // including 0, is printed as minutes.
        if (obj.time == 2) {
            tvTime.setText(mContext.getString(R.string.contact));
        } else {
            tvTime.setText(obj.time + " " + mContext.getString(R.string.minutes));
        }

        // Titles and values are made visible here and never hidden, so rows with active false keep
        // whatever visibility the layout declares.
        if (obj.active) {
            tvTitleCondition.setVisibility(View.VISIBLE);
            tvTitleDistance.setVisibility(View.VISIBLE);
            tvTitleFee.setVisibility(View.VISIBLE);
            tvTitleTime.setVisibility(View.VISIBLE);

            tvName.setVisibility(View.VISIBLE);
            tvDistance.setVisibility(View.VISIBLE);
            tvFee.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
        }

        int sdk = Build.VERSION.SDK_INT;
        // Even positions get the white background and odd ones get gray, so row 0 is white, row 1
        // is gray, and so on.
        if (position % 2 == 0) {
            // setBackground exists only from Jelly Bean (API 16) on, so older devices set the same
            // drawable through the deprecated setBackgroundDrawable.
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                itemView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.condition_white));
            } else {
                itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.condition_white));
            }
        } else {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                itemView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.condition_gray));
            } else {
                itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.condition_gray));
            }
        }

        return itemView;
    }
}
