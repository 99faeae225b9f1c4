/*
 * Lists POS products as cards. Each card shows the name and current price, a struck-through old
 * price when a discount applies, the quantity summed over the product's price variants, and an "M"
 * marker when there is more than one variant. The product list is held by reference, and
 * getProductPosition lets a click handler map a tapped position back to its product. Taps on a
 * card go to the listener set with SetOnItemClickListener.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class POSProductAdapter extends RecyclerView.Adapter<POSProductAdapter.ProductViewHolder> {
    private Activity context;
    private FragmentManager fragmentManager;
    private List<PosProduct> productSimples;

    OnItemClickListener mItemClickListener;

    public POSProductAdapter(Activity context, final FragmentManager fragmentManager, List<PosProduct> productSimples) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.productSimples = productSimples;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_pos, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        String label = productSimples.get(position).name;
        String price = "";
        // A price_new of exactly 0 means there is no override, and the discount rules below apply.
        // For example, price 100 with discount 80 shows 80, with 100 struck through.
        if (productSimples.get(position).price_new == 0) {
            if (productSimples.get(position).discount != 0) {
                holder.tvOldPrice.setVisibility(View.VISIBLE);
                holder.tvOldPrice.setText(Utils.formatCurrency(productSimples.get(position).price));
                // OR-ing keeps the existing paint flags and adds strikethrough. The flag is not
                // cleared in the other branches, but the old-price view is hidden there.
                holder.tvOldPrice.setPaintFlags(holder.tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.tvOldPrice.setVisibility(View.GONE);
            }
            // Only a positive discount replaces the price. A negative discount still shows the
            // struck old price, but the displayed price is the list price.
            price = Utils.formatCurrency(productSimples.get(position).discount > 0 ? productSimples.get(position).discount : productSimples.get(position).price);
            holder.tvPrice.setText(price);
        } else {
            price = Utils.formatCurrency(productSimples.get(position).price_new);
            holder.tvPrice.setText(price);
            holder.tvOldPrice.setVisibility(View.GONE);
        }

        String qty = "";
        double count = 0;
        // product_prices must be non-null. Because the sum is a double, quantities 2 and 1 give
        // the label "3.0x", and 2 and 1.5 give "3.5x".
        for (PosProductPrice productPrice : productSimples.get(position).product_prices) {
            count += productPrice.qty;
        }

        // When the total is zero, the count label is left empty.
        if (count > 0) qty = count + "x";
        // The "M" marker appears only when the product has two or more price variants.
        boolean isM = productSimples.get(position).product_prices.size() > 1;


        holder.tvName.setText(label);
        holder.tvCount.setText(qty);
        if (isM) holder.tvMultiPrice.setText("M ");
        else holder.tvMultiPrice.setText("");
    }

    /**
     * Returns the product at an adapter position, for example the position passed to onItemClick.
     */
    public PosProduct getProductPosition(int position) {
        return productSimples.get(position);
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int postion);
    }

    @Override
    public int getItemCount() {
        return productSimples.size();
    }

    public void SetOnItemClickListener(final POSProductAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public TextView tvPrice;
        public TextView tvOldPrice;
        public TextView tvCount;
        public TextView tvMultiPrice;
        public CardView cvItem;


        public ProductViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvOldPrice = (TextView) itemView.findViewById(R.id.tvOldPrice);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            tvMultiPrice = (TextView) itemView.findViewById(R.id.tvMultiPrice);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // The position is read at tap time, so it matches the row the holder shows now.
                mItemClickListener.onItemClick(view, this.getPosition());
            }
        }
    }
}
