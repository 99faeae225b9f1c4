/*
 * Backs a list view where each row pairs a point amount the user types with a chosen coupon, and
 * writes edits straight into the CouponExchange objects of the supplied list. getView inflates a
 * fresh row on each call and attaches a text watcher that copies the typed points into that row's
 * item. Taps on the coupon field go to the callback with the row position, so the callback's owner
 * does the coupon choice. The owner then reads the typed points from the same shared item objects.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.ICouponExchangeCallback;
import com.ixbemex.outletpartner.model.CouponExchange;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class CouponExchangeAdapter extends BaseAdapter{
    private Context mContext;
    private List<CouponExchange> exchangeCouponList;
    private ICouponExchangeCallback mCallback;

    public CouponExchangeAdapter(Context context, List<CouponExchange> exchangeCoupons, ICouponExchangeCallback callback) {
        mContext = context;
        exchangeCouponList = exchangeCoupons;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty view instead of failing.
        return exchangeCouponList == null ? 0 : exchangeCouponList.size();
    }

    @Override
    public Object getItem(int position) {
        return exchangeCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater =
                (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.item_program_coupon, parent, false);
        final EditText etPoint = (EditText)itemView.findViewById(R.id.etPoint);
        final EditText tvCoupon = (EditText)itemView.findViewById(R.id.tvCoupon);
        tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets only the row position, which indexes the list given to this
                // adapter.
                mCallback.selectCoupon(position);
            }
        });

        final CouponExchange exchange = exchangeCouponList.get(position);
        etPoint.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sPoint = s.toString();
                // is_edited records whether the field holds any text, so clearing the field marks
                // the item unedited; point takes whatever Utils.tryParse returns for that text.
                exchange.is_edited = sPoint.length() != 0;
                exchange.point = Utils.tryParse(sPoint);
            }
        });

        // The watcher is already attached, so restoring the text here also fires afterTextChanged,
        // which rewrites is_edited and point from the same text. Example: point 20 with is_edited
        // true sets the text "20", and the watcher sets is_edited true again and parses point from
        // "20".
        if(exchange.is_edited)
            etPoint.setText("" + exchange.point);

        // A coupon_id of -1 is treated as no coupon chosen, and the field is blanked so no text
        // from an earlier item shows.
        if(exchange.coupon_id != -1)
            tvCoupon.setText(exchange.coupon_name);
        else
            tvCoupon.setText("");

        return itemView;
    }


}
