/*
 * Builds one row per order line from a list the caller owns: getView reuses a recycled row when it
 * gets one, fills in the name, the quantity with an x prefix and the line amount, and getCount
 * treats a null list as empty.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.OrderItem;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

/**
 * The lines of an online order: product (with its price name in brackets when there is one),
 * quantity and line amount (price times quantity).
 */
public class OrderItemsAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<OrderItem> mItems;

    public OrderItemsAdapter(Context context, List<OrderItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public OrderItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused, so every field below must be set on each call, or an earlier
        // line's text would stay on screen.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_order_item, parent, false);
        }
        OrderItem item = getItem(position);
        // A null or all-space price name gives no brackets; for example, name Tea with price name
        // " Large " shows as Tea (Large).
        String sub = item.product_price_name == null ? "" : item.product_price_name.trim();
        ((TextView) view.findViewById(R.id.tvName)).setText(StringUtils.isEmpty(sub)
                ? item.productName : item.productName + " (" + sub + ")");
        ((TextView) view.findViewById(R.id.tvQty)).setText("x" + item.qty);
        ((TextView) view.findViewById(R.id.tvPrice)).setText(Utils.formatCurrency(item.price * item.qty));
        return view;
    }
}
