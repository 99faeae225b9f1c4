/*
 * Shows inventory products and materials as cards with a name and an icon picked by object type.
 * The list passed in is kept by reference: clearApplications empties it in place, and
 * addApplications replaces it with a new copy. getAt returns the item at a position, so a click
 * handler can map the reported position back to an InvProduct. Clicks reach an optional
 * OnItemClickListener, and setPosProducts swaps the list without any refresh.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.InvProduct;

import java.util.ArrayList;
import java.util.List;

public class InvListProductAddInventorAdapter extends RecyclerView.Adapter<InvListProductAddInventorAdapter.TableViewHolder> {
    final InvListProductAddInventorAdapter adapter = this;
    private Activity context;
    private List<InvProduct> invProducts;
    private FragmentManager fragmentManager;

    public InvListProductAddInventorAdapter(Activity context, FragmentManager fragmentManager, List<InvProduct> invProducts) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.invProducts = invProducts;
    }
    @Override
    public InvListProductAddInventorAdapter.TableViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_inventor, viewGroup, false);

        InvListProductAddInventorAdapter.TableViewHolder tvh = new InvListProductAddInventorAdapter.TableViewHolder(view);

        return tvh;
    }

    /**
     * Empties the shared list in place by removing index 0 repeatedly, then reports the whole
     * range as removed at once. Example: 2 items give remove(0) twice and
     * notifyItemRangeRemoved(0, 2). Nothing is reported if the list was already empty.
     */
    public void clearApplications() {
        int size = invProducts.size();
        if (size > 0) {

            for (int i = 0; i < size; i++) {
                invProducts.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }
    /**
     * Throws IndexOutOfBoundsException for a position outside the current list, for example a
     * position taken before addApplications shrank it.
     */
    public InvProduct getAt(int pos) {
        return invProducts.get(pos);
    }

    /**
     * Passing null throws. The items are copied, so the list given here and the adapter's list
     * stay separate afterwards.
     */
    public void addApplications(List<InvProduct> applications) {
        int oldSize = invProducts.size();
        invProducts = new ArrayList<>();
        invProducts.addAll(applications);
        // The previous rows are reported removed, then every new item is reported inserted from
        // index 0.
        this.notifyItemRangeRemoved(0, oldSize);
        this.notifyItemRangeInserted(0, applications.size());
    }
    @Override
    public void onBindViewHolder(InvListProductAddInventorAdapter.TableViewHolder tableViewHolder, int i) {
        String label = null;

        label = invProducts.get(i).getProduct_name();

        tableViewHolder.tvName.setText(label);
        // The concatenation makes a String, so a null unit name shows as the text null; the holder
        // hides this view anyway.
        tableViewHolder.tvNum.setText( invProducts.get(i).getUnit_name() + "");
        // obj_type 1 gets the product icon; any other value, including 0, gets the material icon.
        if(invProducts.get(i).getObj_type() == 1)
            tableViewHolder.ivProduct.setImageResource(R.drawable.ic_product);
        else
            tableViewHolder.ivProduct.setImageResource(R.drawable.ic_material);

    }

    /**
     * Replaces the list without any notification, so the caller must tell the view to refresh.
     */
    public void setPosProducts(List<InvProduct> invProducts) {
        this.invProducts = invProducts;
    }

    public List<InvProduct> getTablePoses() {
        return invProducts;
    }

    @Override
    public int getItemCount() {
        // Reads the size directly, so the list must never be null.
        return invProducts.size();
    }

    /**
     * Inner class, so each click reads the adapter's current mItemClickListener.
     */
    public class TableViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{

        public TextView tvName;
        public TextView tvNum;
        public ImageView ivProduct;
        public TextView tvPrice;
        public CardView cvItem;

        public TableViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.tvName);
            tvNum = (TextView)itemView.findViewById(R.id.tvUnit);
            ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);
            tvPrice = (TextView)itemView.findViewById(R.id.tvPrice);
            cvItem = (CardView)itemView.findViewById(R.id.cvItem);

            cvItem.setOnClickListener(this);

            // Unit and price are hidden for every row, so only the name and icon show, even though
            // binding still fills the unit text.
            tvNum.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);
        }
        @Override
        public void onClick(View view)
        {
            if (mItemClickListener != null) {
                // Reports getPosition, which callers can pass to getAt; with no listener set, taps
                // do nothing.
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
