/*
 * Shows the items of an earlier order as cart rows and keeps a caller-owned total-price TextView
 * in step with the whole list. For each row, onBindViewHolder builds a label from the product
 * name, variant name and removal status. It then works out the unit price, line total and
 * discount, writes a price back into the item's last_price, and colours the card from is_cooker
 * and is_config. Every bind then calls setTotalPrice, which sums over all items, not just the
 * visible rows. Removed items (is_delete) show dashes, get last_price 0 and are left out of the
 * total.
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

public class POSOldCartAdapter extends RecyclerView.Adapter<POSOldCartAdapter.ProductViewHolder> {
    private Activity context;
    private FragmentManager fragmentManager;
    /**
     * This label sits outside the list and is rewritten from the full list each time any row
     * binds.
     */
    private TextView tvTotalPrice;
    private List<PosProduct> posProducts = new ArrayList<>();
    private boolean isSelect = false;

    OnItemClickListener mItemClickListener;

    public POSOldCartAdapter(Activity context, final FragmentManager fragmentManager, List<PosProduct> posProducts, TextView tvTotalPrice) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.posProducts = posProducts;
        this.tvTotalPrice = tvTotalPrice;

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_old, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        String namePrice = posProducts.get(position).product_price_name;
        // Only removed items get a non-empty status, which is added to the label on its own line
        // in parentheses.
        String status = (posProducts.get(position).is_delete ? "Loại bỏ" : "");
        LogUtils.d(status, "", "");
        // The variant name is added only when it is non-empty and differs from the product name.
        // For example, "Tea" with variant "Large" gives "Tea (Large)", while variant "Tea" gives
        // just "Tea". product_price_name must be non-null, since isEmpty is called on it directly.
        String label = posProducts.get(position).product_name +
                (namePrice.isEmpty() || namePrice.equals(posProducts.get(position).product_name) ? "" : " (" + namePrice + ")") +
                (status.isEmpty() ? "" : "\n (" + status + ")");
        String qty = "" + posProducts.get(position).count;
        // note must be non-null. An empty note still sets the text to "" so a recycled holder does
        // not show the previous row's note.
        if (!posProducts.get(position).note.isEmpty()) {
            holder.tvNote.setText(posProducts.get(position).note);
        } else {
            holder.tvNote.setText("");
        }

        double totalPrice = 0;
        double price = 0;
        double discount = 0;
        // Price priority: a positive price_new overrides everything and shows no discount;
        // otherwise discount, when positive, is the sale price, else discount_amount, else price.
        if (posProducts.get(position).price_new > 0) {
            totalPrice = posProducts.get(position).price_new * posProducts.get(position).count;
            price = posProducts.get(position).price_new;
            // last_price is written into the shared model, so getPosProducts callers see it after
            // binding. In the else branch it is set to the list price even when a sale price is
            // what the row shows.
            posProducts.get(position).last_price = posProducts.get(position).price_new;
            holder.tvDiscount.setText("");
        } else {
            posProducts.get(position).last_price = posProducts.get(position).price;
            if (posProducts.get(position).discount > 0 || posProducts.get(position).discount_amount > 0) {
                price = posProducts.get(position).discount > 0 ? posProducts.get(position).discount : posProducts.get(position).discount_amount;
                totalPrice = price * posProducts.get(position).count;
                // Example: price 100 and sale price 80 give unit price 80 and per-unit discount 20.
                discount = posProducts.get(position).price - price;
            } else {
                totalPrice = posProducts.get(position).price * posProducts.get(position).count;
                price = posProducts.get(position).price;
            }

        }
        // This turns the per-unit discount into a line discount. For example, a per-unit discount
        // of 20 with count 3 gives 60. When price_new applies, discount stays 0.
        discount = (discount) * posProducts.get(position).count;


        holder.tvTotalPrice.setText(Utils.formatCurrency(totalPrice));
        holder.tvPrice.setText(Utils.formatCurrency(price));
        // The discount text is set first and then cleared when the discount is zero, so a recycled
        // row never keeps an old discount.
        holder.tvDiscount.setText("(-" + Utils.formatCurrency(discount) + ")");
        if (discount == 0) {
            holder.tvDiscount.setText("");
        }

        // Removed items override the amounts set above with dashes, and their last_price becomes
        // 0, whichever branch set it.
        if (posProducts.get(position).is_delete) {
            holder.tvTotalPrice.setText(" - ");
            holder.tvPrice.setText(" - ");
            holder.tvDiscount.setText("");
            posProducts.get(position).last_price = 0;
        }
        holder.tvName.setText(label);
        holder.tvPlus.setText(qty);
        // Cooker items get one of two colours depending on is_config. All other items are set back
        // to white, because holders are recycled.
        if (posProducts.get(position).is_cooker) {
            if (posProducts.get(position).is_config) {
                holder.cvItem.setCardBackgroundColor(Color.parseColor("#54C571"));
            } else {
                holder.cvItem.setCardBackgroundColor(Color.parseColor("#87CEFA"));
            }
        } else {
            holder.cvItem.setCardBackgroundColor(Color.WHITE);
        }

        // The footer total is rebuilt from the whole list on every bind.
        setTotalPrice();


    }

    public void setPosProducts(List<PosProduct> posProducts) {
        this.posProducts = posProducts;
    }

    /**
     * Follows the same price order as onBindViewHolder and skips is_delete items. For example, an
     * item with price 100 and count 2 plus an item with price_new 50 and count 1 give 250.
     */
    private void setTotalPrice() {
        double totalPrice = 0;
        for (PosProduct posProduct : posProducts) {
            if (!posProduct.is_delete) {
                double price = 0;
                if (posProduct.price_new > 0)
                    price = posProduct.price_new;
                else if (posProduct.discount > 0)
                    price = posProduct.discount;
                else if (posProduct.discount_amount > 0)
                    price = posProduct.discount_amount;
                else
                    price = posProduct.price;

                totalPrice += (posProduct.count * price);

            }
        }
        // The text is the localized total prefix, a space, then the formatted sum.
        tvTotalPrice.setText(context.getString(R.string.total_money) + " " + Utils.formatCurrency(totalPrice));
    }

    /**
     * Returns the backing list itself, including the last_price values written during binding.
     */
    public List<PosProduct> getPosProducts() {
        return posProducts;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int postion);
    }

    @Override
    public int getItemCount() {
        return posProducts.size();
    }

    public void SetOnItemClickListener(final POSOldCartAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public TextView tvPlus;
        public TextView tvTotalPrice;
        public TextView tvDiscount;
        public TextView tvNote;
        public TextView tvPrice;
        public TextView tvMinus;
        public CardView cvItem;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPlus = (TextView) itemView.findViewById(R.id.tvPlus);
            tvTotalPrice = (TextView) itemView.findViewById(R.id.tvTotalPrice);
            tvDiscount = (TextView) itemView.findViewById(R.id.tvDiscount);
            tvNote = (TextView) itemView.findViewById(R.id.tvNote);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvMinus = (TextView) itemView.findViewById(R.id.tvMinus);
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
