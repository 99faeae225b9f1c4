/*
 * Lists the existing lines of a cart while it is being split. Each row shows the product with its
 * variant and a removal marker, its quantity, its note and a card colour taken from the is_cooker
 * and is_config flags. Every bind also recomputes the total of all non-deleted lines and writes it
 * into the TextView the caller passed in. The adapter keeps the caller's list by reference, and
 * card taps go to the optional OnItemClickListener with the row position.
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

public class POSSplitOldCartAdapter extends RecyclerView.Adapter<POSSplitOldCartAdapter.ProductViewHolder> {
    OnItemClickListener mItemClickListener;
    private Activity context;
    private FragmentManager fragmentManager;
    /**
     * The initial empty list is always replaced by the constructor argument.
     */
    private List<PosProduct> posProducts = new ArrayList<>();
    private TextView tvTotalPrice;
    private boolean isSelect = false;

    public POSSplitOldCartAdapter(Activity context, FragmentManager fragmentManager, List<PosProduct> posProducts, TextView tvTotalPrice) {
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
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        String namePrice = posProducts.get(position).product_price_name;
        String status;
        // Deleted lines keep their row but get a removal status text, and setTotalPrice leaves
        // them out of the total.
        if (posProducts.get(position).is_delete) {
            status = "Loại bỏ";
        } else {
            status = "";
        }
        LogUtils.d(status,"","");
        // The label stacks up as name, then " (variant)" when the variant differs from the name,
        // then a new line with the status in parentheses. A deleted "Tea" with variant "Large"
        // gives "Tea (Large)" followed by "(status)" on the next line.
        String label = posProducts.get(position).product_name + (namePrice.isEmpty() || namePrice.equals(posProducts.get(position).product_name) ? "" : " (" + namePrice + ")") + (status.isEmpty() ? "" : "\n (" + status + ")");
        String qty = posProducts.get(position).count + "";
        LogUtils.d("qty","",qty);
        if (!posProducts.get(position).note.isEmpty()) {
            holder.tvNote.setText(posProducts.get(position).note);

        } else {
            holder.tvNote.setText("");
        }
        // A count of zero or less blanks the name, quantity and note, while the card colour below
        // is still applied.
        if (posProducts.get(position).count > 0) {
            holder.tvName.setText(label);
            holder.tvPlus.setText(qty);
        } else {
            holder.tvName.setText("");
            holder.tvPlus.setText("");
            holder.tvNote.setText("");
        }

        // Cooker lines get one fixed colour when is_config is set and another when it is not.
        // Other lines are white.
        if (posProducts.get(position).is_cooker) {
            if (posProducts.get(position).is_config) {
                holder.cvItem.setCardBackgroundColor(Color.parseColor("#54C571"));
            } else {
                holder.cvItem.setCardBackgroundColor(Color.parseColor("#87CEFA"));
            }
        } else {
            holder.cvItem.setCardBackgroundColor(Color.WHITE);
        }

        // The total is rebuilt from the whole list on every bind, so it picks up list changes at
        // the next redraw of any row.
        setTotalPrice();
    }

    /**
     * Only swaps the reference. Rows and the total update only after the caller notifies and rows
     * rebind.
     */
    public void setPosProducts(List<PosProduct> posProducts) {
        this.posProducts = posProducts;
    }

    private void setTotalPrice() {
        int totalPrice = 0;
        for (PosProduct posProduct : posProducts) {
            if (!posProduct.is_delete) {
                double price;
                // A positive price_new overrides everything. Otherwise discount is subtracted from
                // discount_amount when that is positive, or else from price. Price 50000 with
                // discount 5000 and count 2 adds 2 × 45000 = 90000.
                if (posProduct.price_new > 0) {
                    price = posProduct.price_new;
                } else {
                    if (posProduct.discount_amount > 0) {
                        if (posProduct.discount > 0) {
                            price = posProduct.discount_amount - posProduct.discount;
                        } else {
                            price = posProduct.discount_amount;

                        }
                    } else {
                        if (posProduct.discount > 0) {
                            price = posProduct.price - posProduct.discount;
                        } else {
                            price = posProduct.price;
                        }
                    }
                }
                // The compound assignment narrows the double product to int, so fractional amounts
                // are truncated for each line.
                totalPrice += posProduct.count * price;
            }
        }
        // Shows the total-money string followed by the formatted sum, for example that string and
        // then 90000 formatted as currency.
        tvTotalPrice.setText(context.getString(R.string.total_money) + " " + Utils.formatCurrency(totalPrice));
    }

    public List<PosProduct> getPosProducts() {
        return posProducts;
    }

    @Override
    public int getItemCount() {
        return posProducts.size();
    }

    public void SetOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView cvItem;
        public TextView tvName;
        public TextView tvPlus;
        public TextView tvNote;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPlus = (TextView) itemView.findViewById(R.id.tvPlus);
            tvNote = (TextView) itemView.findViewById(R.id.tvNote);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            // No null check here, so the item layout must contain cvItem or construction throws.
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Without a registered listener taps are ignored; otherwise the holder's current
            // position is reported.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }
}
