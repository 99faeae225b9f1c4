/*
 * Lists inventory materials as cards with a name, a unit and an icon chosen by object type. Here
 * addApplications appends to the held list instead of replacing it, so repeated calls grow it, and
 * the caller's list object grows with it. clearApplications empties that same list in place. Taps
 * go to an optional listener with the row position, and setPosProducts swaps the list without
 * notifying.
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

import java.util.List;

public class InvMaterialAdapter extends RecyclerView.Adapter<InvMaterialAdapter.TableViewHolder> {
    final InvMaterialAdapter adapter = this;
    private Activity context;
    private List<InvMaterial> invProducts;
    private FragmentManager fragmentManager;

    public InvMaterialAdapter(Activity context, FragmentManager fragmentManager, List<InvMaterial> invProducts) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.invProducts = invProducts;
    }
    @Override
    public InvMaterialAdapter.TableViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_material, viewGroup, false);

        InvMaterialAdapter.TableViewHolder tvh = new InvMaterialAdapter.TableViewHolder(view);

        return tvh;
    }

    /**
     * Example: 4 items give remove(0) four times, then one notifyItemRangeRemoved(0, 4). With no
     * items, nothing is reported.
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
     * Example: 3 items held and 2 added give a list of 5 and notifyItemRangeInserted(3, 2), so
     * only rows 3 and 4 are newly bound. Null applications throws.
     */
    public void addApplications(List<InvMaterial> applications) {
        int start = invProducts.size();
        invProducts.addAll(applications);
        // The insert range is reported from the old end of the list, where the items go.
        this.notifyItemRangeInserted(start, applications.size());
    }
    @Override
    public void onBindViewHolder(InvMaterialAdapter.TableViewHolder tableViewHolder, int i) {
        String label = null;

        label = invProducts.get(i).getMaterial_name();

        tableViewHolder.tvName.setText(label);
        // Concatenating with an empty string yields a String even for a null unit name, which then
        // shows as the text null.
        tableViewHolder.tvNum.setText( invProducts.get(i).getUnit_name() + "");
        // obj_type 1 shows the product icon; every other value shows the material icon.
        if(invProducts.get(i).getObj_type() == 1)
            tableViewHolder.ivProduct.setImageResource(R.drawable.ic_product);
        else
            tableViewHolder.ivProduct.setImageResource(R.drawable.ic_material);

    }

    /**
     * The view is not told of the new list, so notify it after calling this.
     */
    public void setPosProducts(List<InvMaterial> invProducts) {
        this.invProducts = invProducts;
    }

    public List<InvMaterial> getTablePoses() {
        return invProducts;
    }

    @Override
    public int getItemCount() {
        // The size is read directly, so a null list would throw here.
        return invProducts.size();
    }

    /**
     * Inner class, so each click reads whatever listener the adapter holds at that moment.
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
                // With no listener set, taps are dropped; otherwise the listener gets getPosition
                // as the row index.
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
