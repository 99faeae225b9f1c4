/*
 * Renders products as deal rows in a list view: a photo loaded by Picasso, the name, and prices
 * from the product's first sub entry. A nonzero discount shows as a red price beside the regular
 * price struck through. A zero discount hides the red price and shows the regular price plain. Any
 * failure while reading the prices is logged, and the row is still returned.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.Product;
import com.ixbemex.outletpartner.model.ProductSub;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DealsAdapter extends BaseAdapter {
    private static final String TAG = DealsAdapter.class.getSimpleName();
    private Context mContext;
    private List<Product> mData;

    public DealsAdapter(Context context, List<Product> data) {
        mContext = context;
        mData = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater =
                (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call; convertView is not reused.
        View itemView = inflater.inflate(R.layout.item_deal_product, parent, false);
        Product product = (Product)mData.get(position);
        ImageView ivProduct = (ImageView)itemView.findViewById(R.id.ivProduct);
        TextView  tvName = (TextView)itemView.findViewById(R.id.tvName);
        TextView  tvPriceRed = (TextView)itemView.findViewById(R.id.tvPriceRed);
        TextView  tvPriceGray = (TextView)itemView.findViewById(R.id.tvPriceGray);

        // An empty photo string is passed to Picasso as null, the same as a missing one; fit and
        // centerCrop scale the image to the view's bounds.
        Picasso.with(mContext).load(product.photo == null || product.photo.isEmpty() ? null : product.photo)
                .fit()
                .centerCrop()
                .into(ivProduct);
        tvName.setText(product.name);
        try {
            // Only the first sub entry sets the prices. An empty or null subList throws here, and
            // the catch below leaves the price views as the layout defines them.
            ProductSub productSub = product.subList.get(0);
            tvPriceRed.setText(Utils.formatCurrency(productSub.discount));
            tvPriceGray.setText(Utils.formatCurrency(productSub.price));

            // Example: discount 0 with price 50000 hides the red price and shows
            // Utils.formatCurrency(50000) without a strike; discount 40000 shows the red price and
            // strikes the gray one. The flags are masked instead of overwritten so other paint
            // flags stay as they were.
            if(productSub.discount == 0) {
                tvPriceRed.setVisibility(View.GONE);
                tvPriceGray.setPaintFlags(tvPriceGray.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            } else {
                tvPriceRed.setVisibility(View.VISIBLE);
                tvPriceGray.setPaintFlags(tvPriceGray.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }

        } catch (Exception ex) {
            // Logging instead of rethrowing keeps one bad product from breaking the whole list.
            LogUtils.e(TAG, "getView", ex);
        }

        return itemView;
    }
}
