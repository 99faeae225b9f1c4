/*
 * Lists the products for sale, where items flagged is_category act as group headers and the rest
 * are product rows. getItemViewType picks the header or product layout, and both are held by the
 * same ProductViewHolder class. For headers onBindViewHolder fills only the name; for products it
 * also sets the shown price, a struck-through old price when discounted, the total selected
 * quantity across price variants and an "M" marker when several variants exist. Clicks on a card
 * are sent to the optional OnItemClickListener with the row position.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class POSProductsAdapter extends RecyclerView.Adapter<POSProductsAdapter.ProductViewHolder> {
    /**
     * The is_category flag maps to these view types in getItemViewType, and onCreateViewHolder
     * uses them to pick the layout.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    OnItemClickListener mItemClickListener;
    private Activity context;
    private FragmentManager fragmentManager;
    private List<PosProduct> posProducts;

    public POSProductsAdapter(Activity context, FragmentManager fragmentManager, List<PosProduct> posProducts) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.posProducts = posProducts;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        ProductViewHolder viewHolder;
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            View contactView = inflater.inflate(R.layout.item_group_product_, parent, false);
            viewHolder = new ProductViewHolder(contactView);
        } else {
            View contactView = inflater.inflate(R.layout.item_product_pos_, parent, false);
            viewHolder = new ProductViewHolder(contactView);
        }
        return viewHolder;
    }

    /**
     * Empties the caller's list in place by repeatedly removing index 0, then sends one
     * range-removed notification. An empty list sends none.
     */
    public void clearApplications() {
        int size = posProducts.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                posProducts.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void addApplications(List<PosProduct> applications) {
        // The start index is captured before appending, so the notified range covers exactly the
        // new items at the old end of the list.
        int start = posProducts.size();
        posProducts.addAll(applications);
        notifyItemRangeInserted(start, applications.size());
    }

    /**
     * Replaces the list and redraws everything. Unlike setTablePoses, which swaps the reference
     * without notifying.
     */
    public void setApplications(List<PosProduct> applications) {
        posProducts = applications;
        notifyDataSetChanged();
    }

    public void setTablePoses(List<PosProduct> tablePoses) {
        this.posProducts = tablePoses;
    }

    /**
     * Returns the item at an adapter position, such as one reported by the click listener. The
     * index must be within the current list.
     */
    public PosProduct getProductPosition(int position) {
        return posProducts.get(position);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        //if header show header view else show view for data
        if (holder instanceof ProductViewHolder) {
            if (posProducts.get(position).is_category) {
                // A group with an empty category name is labelled with a fixed default text.
                holder.tvName.setText(posProducts.get(position).category_name.isEmpty() ? "Nhóm" : posProducts.get(position).category_name);
            } else {
                String label = posProducts.get(position).name;
                // A zero price_new means no override, so the discount rules apply. Any other
                // price_new is shown directly and hides the old price.
                if (posProducts.get(position).price_new == 0) {
                    if (posProducts.get(position).discount != 0) {
                        holder.tvOldPrice.setVisibility(View.VISIBLE);
                        holder.tvOldPrice.setText(Utils.formatCurrency(posProducts.get(position).price));
                        // The strike-through flag is OR'ed onto the existing paint flags so that
                        // other text styling is kept.
                        holder.tvOldPrice.setPaintFlags(holder.tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        holder.tvOldPrice.setVisibility(View.GONE);
                    }
                    // Here discount is the reduced selling price rather than an amount to
                    // subtract. With price 50000 and discount 40000, 40000 is shown and 50000
                    // appears struck through.
                    String price = Utils.formatCurrency((posProducts.get(position).discount > 0) ? posProducts.get(position).discount : posProducts.get(position).price);
                    holder.tvPrice.setText(price);
                } else {
                    String price = Utils.formatCurrency(posProducts.get(position).price_new);
                    holder.tvPrice.setText(price);
                    holder.tvOldPrice.setVisibility(View.GONE);
                }
                // Totals the selected quantity over all price variants. Because count is a double,
                // two units show as "2.0x", and a zero total leaves the text empty.
                double count = 0;
                for (PosProductPrice p : posProducts.get(position).product_prices) {
                    count += p.qty;
                }
                String qty = "";
                if (count > 0) {
                    qty = count + "x";
                }
                boolean multi;
                // More than one price variant shows the "M " marker. Zero or one variant clears
                // it, which matters for recycled holders.
                if (posProducts.get(position).product_prices.size() > 1) {
                    multi = true;
                } else {
                    multi = false;
                }
                holder.tvName.setText(label);
                holder.tvCount.setText(qty);
                if (multi) {
                    holder.tvMultiPrice.setText("M ");
                } else {
                    holder.tvMultiPrice.setText("");
                }
            }

        }
    }

    /**
     * Builds today's date as dd/MM/yyyy with a trailing space.
     */
    private String getDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.TAIWAN);
        Calendar now = Calendar.getInstance();
        String time = formatter.format(now.getTime()) + " ";
        return time;
    }

    @Override
    public int getItemViewType(int position) {
        return posProducts.get(position).is_category ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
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
        public TextView tvPrice;
        public TextView tvOldPrice;
        public TextView tvCount;
        public TextView tvMultiPrice;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvOldPrice = (TextView) itemView.findViewById(R.id.tvOldPrice);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            tvMultiPrice = (TextView) itemView.findViewById(R.id.tvMultiPrice);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            // The card is looked up by id and may be missing from a layout. Without it no click
            // listener is attached, so such rows never report clicks.
            if (cvItem != null) {
                cvItem.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // Uses the holder's current position at tap time, so the index reflects later inserts
            // and removals.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }
}
