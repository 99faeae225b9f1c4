/*
 * Lists products for print selection. Each row has a checkbox tied to the item's is_select flag, a
 * label made of the name plus the variant name, and a count. When the item has sub-products, the
 * count is followed by a slash and their summed count. Ticking a checkbox toggles is_select on the
 * model, so the selection lives in the list, and getTablePoses returns that list with its flags.
 * Card taps go to the listener from SetOnItemClickListener. clearApplications, addApplications and
 * setPosProducts change the list.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.PosProduct;

import java.util.List;

public class POSProductPrintAdapter extends RecyclerView.Adapter<POSProductPrintAdapter.TableViewHolder> {
    private Activity context;
    private FragmentManager fragmentManager;
    private List<PosProduct> posProducts;

    final POSProductPrintAdapter adapter = this;

    OnItemClickListener mItemClickListener;

    public POSProductPrintAdapter(Activity context, final FragmentManager fragmentManager, List<PosProduct> posProducts) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.posProducts = posProducts;
    }

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_print, parent, false);
        return new TableViewHolder(view);
    }

    /**
     * Empties the shared list from the front, then sends one range-removed notification. An empty
     * list sends none.
     */
    public void clearApplications() {
        int size = this.posProducts.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.posProducts.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Appends and notifies the range that starts at the old size. apps must be non-null.
     */
    public void addApplications(List<PosProduct> apps) {
        int start = posProducts.size();
        posProducts.addAll(apps);
        notifyItemRangeInserted(start, apps.size());
    }

    @Override
    public void onBindViewHolder(final TableViewHolder holder, final int position) {
        String namePrice = posProducts.get(position).product_price_name;
        // A null variant name is treated as empty, so the label below never calls isEmpty on null.
        if (namePrice == null) namePrice = "";
        // The box state comes from the model on each bind, so a recycled row shows its own item's
        // selection.
        holder.checkBox.setChecked(posProducts.get(position).is_select);

        // The toggle flips is_select and reapplies it to the box. It uses the position captured at
        // this bind.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (posProducts.get(position).is_select) {
                    posProducts.get(position).is_select = false;
                } else {
                    posProducts.get(position).is_select = true;
                }
                holder.checkBox.setChecked(posProducts.get(position).is_select);
            }
        });

        // For example, "Soup" with variant "Small" gives "Soup (Small)". A variant equal to the
        // name, or an empty one, adds nothing.
        String label = posProducts.get(position).product_name +
                (namePrice.isEmpty() || namePrice.equals(posProducts.get(position).product_name) ? "" : " (" + namePrice + ")");

        holder.tvName.setText(label);
        // For example, count 2 with sub-products counting 1 and 3 shows "2 /4". With no
        // sub-products it shows just "2". The item's posProducts must be non-null.
        holder.tvNum.setText(posProducts.get(position).count + "" + (posProducts.get(position).posProducts.size() > 0 ? " /" + getCount(posProducts.get(position).posProducts) : ""));
    }

    /**
     * Adds up the count of each given item. An empty list gives 0.
     */
    private int getCount(List<PosProduct> posProducts) {
        int count = 0;
        for (PosProduct posProduct : posProducts) {
            count += posProduct.count;
        }
        return count;
    }


    /**
     * Only the reference is replaced, and no notification is sent, so the caller must refresh the
     * view.
     */
    public void setPosProducts(List<PosProduct> posProducts) {
        this.posProducts = posProducts;
    }

    public List<PosProduct> getTablePoses() {
        return posProducts;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int postion);
    }

    @Override
    public int getItemCount() {
        return posProducts.size();
    }

    public void SetOnItemClickListener(final POSProductPrintAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class TableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public CheckBox checkBox;
        public TextView tvNum;
        public CardView cvItem;


        public TableViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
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
