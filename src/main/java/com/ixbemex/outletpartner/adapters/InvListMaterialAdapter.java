/*
 * Lists inventory materials in a RecyclerView as cards with a name, the quantity with its unit,
 * and a fixed material icon. The list is held by reference: clearApplications empties that same
 * list in place, while addApplications swaps in a fresh copy of the given items, so the caller's
 * old list is left alone after a replace. Taps on a card go to an optional OnItemClickListener
 * with the row position. setPosProducts changes the list without notifying, so the caller must
 * refresh the view.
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
import com.ixbemex.outletpartner.model.InvMaterial;

import java.util.ArrayList;
import java.util.List;

public class InvListMaterialAdapter extends RecyclerView.Adapter<InvListMaterialAdapter.TableViewHolder> {
    final InvListMaterialAdapter adapter = this;
    private Activity context;
    private List<InvMaterial> invProducts;
    private FragmentManager fragmentManager;

    public InvListMaterialAdapter(Activity context, FragmentManager fragmentManager, List<InvMaterial> invProducts) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.invProducts = invProducts;
    }
    @Override
    public InvListMaterialAdapter.TableViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_material, viewGroup, false);

        InvListMaterialAdapter.TableViewHolder tvh = new InvListMaterialAdapter.TableViewHolder(view);

        return tvh;
    }

    /**
     * Removes from the front size times, emptying the shared list in place, then reports one
     * removal range. Example: 3 items give remove(0) three times and then
     * notifyItemRangeRemoved(0, 3). An empty list sends no notification.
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
     * applications must not be null. Its items are copied into a new list, so later changes to
     * applications do not show here.
     */
    public void addApplications(List<InvMaterial> applications) {
        int oldSize = invProducts.size();
        invProducts = new ArrayList<>();
        invProducts.addAll(applications);
        // The previous rows are reported removed, then every new item is reported inserted
        // starting at 0.
        this.notifyItemRangeRemoved(0, oldSize);
        this.notifyItemRangeInserted(0, applications.size());
    }
    @Override
    public void onBindViewHolder(InvListMaterialAdapter.TableViewHolder tableViewHolder, int i) {
        String label = null;

        label = invProducts.get(i).getMaterial_name();

        tableViewHolder.tvName.setText(label);
        // Example: qty 5 and unit "kg" give "5  kg", with two spaces between.
        tableViewHolder.tvNum.setText(invProducts.get(i).getQty() + "  " + invProducts.get(i).getUnit_name());

        tableViewHolder.ivProduct.setImageResource(R.drawable.ic_material);

    }

    /**
     * No notification is sent, so the view must be told to refresh after the list is swapped.
     */
    public void setPosProducts(List<InvMaterial> invProducts) {
        this.invProducts = invProducts;
    }

    public List<InvMaterial> getTablePoses() {
        return invProducts;
    }

    @Override
    public int getItemCount() {
        // The size is read directly, so the list must never be null.
        return invProducts.size();
    }

    /**
     * Inner class, so onClick reads the adapter's mItemClickListener at click time; a listener set
     * after the rows exist still gets their clicks.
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

        }
        @Override
        public void onClick(View view)
        {
            if (mItemClickListener != null) {
                // getPosition gives the row's position in the adapter for the listener to index
                // the list.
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
