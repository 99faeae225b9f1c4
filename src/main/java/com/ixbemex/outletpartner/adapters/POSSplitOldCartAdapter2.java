/*
 * Shows cart lines from a list of PosProduct as cards and keeps a caller-owned TextView showing
 * the cart total. Each bind fills one card with its display name, quantity and note, and colours
 * it from the cooker and config flags. It then recomputes the total over the whole list, so the
 * total follows whatever list the adapter holds. Card taps are passed with the adapter position to
 * an optional OnItemClickListener.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class POSSplitOldCartAdapter2 extends RecyclerView.Adapter<POSSplitOldCartAdapter2.ProductViewHolder> {
    /**
     * Replaced by the constructor or setPosProducts; the adapter keeps the given reference and
     * reads it live on every bind and total.
     */
    private List<PosProduct> posProducts = new ArrayList<>();
    private TextView tvTotalPrice;
    private boolean isSelect = false;
    private Activity context;
    private FragmentManager fragmentManager;
    OnItemClickListener mItemClickListener;

    /**
     * Swaps the backing list without calling any notify method, so the caller must notify the
     * adapter afterwards for the rows and the total to refresh.
     */
    public void setPosProducts(List<PosProduct> posProducts) {
        this.posProducts = posProducts;
    }

    public POSSplitOldCartAdapter2(Activity context, FragmentManager fragmentManager,
                                   List<PosProduct> posProducts, TextView tvTotalPrice) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.posProducts = posProducts;
        this.tvTotalPrice = tvTotalPrice;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_split_cart_old, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        final String namePrice = posProducts.get(position).product_price_name;
        // Deleted lines get a fixed removal label; other lines get an empty string, which the name
        // builder below treats as no label.
        final String isAdd = (posProducts.get(position).is_delete == true) ? "Loại bỏ" : "";
        LogUtils.d(isAdd, "", "");
        // Example: name Tea, price name Large, deleted gives Tea (Large), then a new line with the
        // label in brackets. A price name that is empty or equal to the product name is left out.
        final String name = posProducts.get(position).product_name
                + (namePrice.isEmpty() ? "" : namePrice.equals(posProducts.get(position).product_name) ? "" : " (" + namePrice + ")")
                + ((isAdd.isEmpty()) ? "" : "\n (" + isAdd + ")");
        String qty = String.valueOf(posProducts.get(position).count);
        if (!posProducts.get(position).note.isEmpty()) {
            holder.tvNote.setText(posProducts.get(position).note);
        } else {
            holder.tvNote.setText("");
        }
        // A count of zero or less blanks the name, quantity and note, but the card colour below is
        // still applied.
        if (posProducts.get(position).count > 0) {
            holder.tvName.setText(name);
            holder.tvPlus.setText(qty);
        } else {
            holder.tvName.setText("");
            holder.tvPlus.setText("");
            holder.tvNote.setText("");
        }
        // Cooker items are green when config is set and light blue when it is not; all other items
        // are white.
        if (posProducts.get(position).is_cooker) {
            if (posProducts.get(position).is_config) {
                holder.cvItem.setCardBackgroundColor(Color.parseColor("#54C571"));
            } else {
                holder.cvItem.setCardBackgroundColor(Color.parseColor("#87CEFA"));
            }
        } else {
            holder.cvItem.setCardBackgroundColor(Color.WHITE);
        }
        // Runs on every bind, so the total over all lines is recomputed once for each bound row,
        // whatever the position.
        setTotalPrice();
    }

    /**
     * Sums count times unit price over lines not marked deleted. The unit price is price_new when
     * it is positive, otherwise discount_amount when it is positive, otherwise price; in the last
     * two cases a positive discount is subtracted. Example: price 10000, discount 1500, count 2
     * adds 17000.
     */
    private void setTotalPrice() {
        int totalPrice = 0;
        for (PosProduct product : posProducts) {
            if (!product.is_delete) {
                double productPrice;
                if (product.price_new > 0) {
                    productPrice = product.price_new;
                } else {
                    if (product.discount_amount > 0) {
                        if (product.discount > 0) {
                            productPrice = product.discount_amount - product.discount;
                        } else {
                            productPrice = product.discount_amount;
                        }
                    } else {
                        if (product.discount > 0) {
                            productPrice = product.price - product.discount;
                        } else {
                            productPrice = product.price;
                        }
                    }
                }
                // The compound assignment narrows the double sum back to int, dropping any
                // fraction at each step.
                totalPrice += product.count * productPrice;
            }
        }
        tvTotalPrice.setText(context.getString(R.string.total_money) + " " + Utils.formatCurrency(totalPrice));
    }

    public List<PosProduct> getPosProducts() {
        return posProducts;
    }

    @Override
    public int getItemCount() {
        return posProducts.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName, tvPlus, tvNote;
        public CardView cvItem;

        public ProductViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvPlus = (TextView) view.findViewById(R.id.tvPlus);
            tvNote = (TextView) view.findViewById(R.id.tvNote);
            cvItem = (CardView) view.findViewById(R.id.cvItem);
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick2(view, getPosition());
            }
        }
    }

    //Interface
    public interface OnItemClickListener {
        void onItemClick2(View view, int position);
    }

    /**
     * A later call replaces the single listener; passing null stops forwarding.
     */
    public void SetOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
