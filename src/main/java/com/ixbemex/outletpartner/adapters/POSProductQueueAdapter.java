/*
 * Shows a queue of ordered products in a RecyclerView. Each row shows the product name with its
 * price variant, the ordered count (plus the summed count of nested sub-products when there are
 * any), the table, the time and an optional note. The adapter keeps the caller's list by
 * reference. clearApplications and addApplications change that list in place and send range
 * notifications, while setPosProducts swaps the list without notifying. Taps on a row's card go
 * through TableViewHolder to the optional OnItemClickListener with the row position.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.PosProduct;

import java.util.List;

public class POSProductQueueAdapter extends RecyclerView.Adapter<POSProductQueueAdapter.TableViewHolder> {
    final POSProductQueueAdapter adapter = this;
    OnItemClickListener mItemClickListener;
    private Activity context;
    private FragmentManager fragmentManager;
    private List<PosProduct> posProducts;

    public POSProductQueueAdapter(Activity context, FragmentManager fragmentManager, List<PosProduct> posProducts) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.posProducts = posProducts;
    }

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_queue, parent, false);
        return new TableViewHolder(view);
    }

    /**
     * Removes the first element once per original item, which empties the caller's list too, then
     * sends a single range-removed notification. An empty list sends no notification.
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
        // The old size is read before addAll so that the inserted range starts at the previous
        // end. For example, 3 existing items plus 2 new ones give notifyItemRangeInserted(3, 2).
        int start = posProducts.size();
        posProducts.addAll(applications);
        notifyItemRangeInserted(start, applications.size());
    }

    @Override
    public void onBindViewHolder(TableViewHolder holder, int position) {
        String namePrice = posProducts.get(position).product_price_name;
        // A null variant name is treated as empty so the label check below cannot fail on it.
        if (namePrice == null) {
            namePrice = "";
        }
        // The variant is appended in parentheses only when it is non-empty and differs from the
        // product name. "Tea" with variant "Large" gives "Tea (Large)", and "Tea" with variant
        // "Tea" gives just "Tea".
        String label = posProducts.get(position).product_name + (namePrice.isEmpty() || namePrice.equals(posProducts.get(position).product_name) ? "" : " (" + namePrice + ")");
        holder.tvName.setText(label);
        // When the item has nested products, " /" and their summed counts follow its own count.
        // Count 2 with nested counts 1 and 3 shows "2 /4".
        holder.tvNum.setText(posProducts.get(position).count + "" + (posProducts.get(position).posProducts.size() > 0 ? (" /" + getCount(posProducts.get(position).posProducts)) : ""));
        holder.tvTable.setText(posProducts.get(position).table);
        holder.tvTime.setText(posProducts.get(position).time);
        // A null or empty note hides the note row.
        if (posProducts.get(position).note != null && !(posProducts.get(position).note + "").isEmpty()) {
            holder.tvNote.setText("(" + posProducts.get(position).note + ")");
            holder.tvNote.setVisibility(View.VISIBLE);
        } else {
            holder.tvNote.setVisibility(View.GONE);
        }
    }

    /**
     * Sums the count of every given product and returns 0 for an empty list.
     */
    private int getCount(List<PosProduct> posProducts) {
        int size = 0;
        for (PosProduct posProduct : posProducts) {
            size += posProduct.count;
        }
        return size;
    }

    /**
     * Only replaces the reference, so the caller must trigger a notify for the list to redraw.
     */
    public void setPosProducts(List<PosProduct> posProducts) {
        this.posProducts = posProducts;
    }

    public List<PosProduct> getTablePoses() {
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

    public class TableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView cvItem;
        public TextView tvName;
        public TextView tvNum;
        public TextView tvTime;
        public TextView tvTable;
        public TextView tvNote;

        public TableViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvTable = (TextView) itemView.findViewById(R.id.tvTable);
            tvNote = (TextView) itemView.findViewById(R.id.tvNote);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            // Only the card is wired for clicks, so taps elsewhere in the row are not forwarded.
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener registered, taps are ignored.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }
}
