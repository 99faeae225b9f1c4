/*
 * Lists product price entries for a ListView, each row showing a name, a formatted price and a
 * delete button. Deleting removes the entry from the shared list, refreshes the rows and then
 * reports the position to the callback, so the caller sees the list already shortened.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IListViewCallback3;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class ProductSubsAdapter extends BaseAdapter {
    public static final String TAG = ProductSubsAdapter.class.getSimpleName();
    private Context mContext;
    private List<PosProductPrice> mData;
    private IListViewCallback3 mCallback;

    public ProductSubsAdapter(Context mContext, List<PosProductPrice> mData, IListViewCallback3 mCallback) {
        this.mContext = mContext;
        this.mData = mData;
        this.mCallback = mCallback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions.
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; the recycled view passed in is not reused.
        view = inflater.inflate(R.layout.item_product_sub, viewGroup, false);
        PosProductPrice o = null;
        // An out-of-range position or other failure is logged and null is returned, as happens for
        // a null entry below.
        try {
            o = mData.get(position);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            view = null;
            return view;
        }
        if (o != null) {
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            ImageView btnDelete = (ImageView) view.findViewById(R.id.btnDelete);
            tvName.setText(o.name);
            tvPrice.setText(Utils.formatCurrency(o.price));
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this row was built; for example, deleting
                    // index 1 of [A, B, C] leaves [A, C], refreshes, and passes 1 to the callback.
                    mData.remove(position);
                    notifyDataSetChanged();
                    mCallback.remove(position);
                }
            });
        } else {
            view = null;
        }
        return view;
    }
}
