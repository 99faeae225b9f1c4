/*
 * Feeds a RecyclerView one card per InvProduct, showing its name, its unit name and an icon chosen
 * from obj_type. The adapter holds the list it is given by reference, so clearApplications empties
 * the caller's list as well. addApplications instead swaps in a fresh ArrayList holding the new
 * items, which cuts that link. A click on a card goes to the listener set through
 * SetOnItemClickListener, together with the holder's position, and does nothing while no listener
 * is set.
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

public class InvMaterialListProductAdapter extends RecyclerView.Adapter<InvMaterialListProductAdapter.TableViewHolder>{

    /**
     * This is the list passed to the constructor or to setPosProducts, until addApplications
     * replaces it with a list only this adapter holds.
     */
    private List<InvProduct> invProducts;
    private Activity context;
    private FragmentManager fragmentManager;
    final InvMaterialListProductAdapter adapter = this;
    /**
     * Stays null until SetOnItemClickListener is called; it is read on every click, so it can be
     * replaced at any time.
     */
    OnItemClickListener mItemClickListener;

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material,parent,false);
        return new TableViewHolder(view);

    }

    public InvMaterialListProductAdapter(Activity context, FragmentManager fragmentManager, List<InvProduct> invProducts) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.invProducts = invProducts;
    }
    
    /**
     * Positions run from 0 to getItemCount() - 1; any other value makes List.get throw
     * IndexOutOfBoundsException.
     */
    public InvProduct getAt(int position) {
        return invProducts.get(position);
    }

    public void clearApplications() {
        // Removing index 0 once per item empties the list, then one range notification covers all
        // of it; an empty list sends no notification at all.
        int size = this.invProducts.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.invProducts.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void addApplications(List<InvProduct> applications) {
        // oldSize must be read before the list is swapped, because it is the row count the
        // RecyclerView still shows; e.g. 3 old rows and 5 new items give a removal of 0..2, then
        // an insertion of 0..4.
        int oldSize = invProducts.size();
        // Because the items go into a new list, the list handed in earlier keeps its items and is
        // no longer changed by this adapter.
        invProducts= new ArrayList<>();
        this.invProducts.addAll(applications);
        // The previously shown rows are reported as removed, then every added item is reported as
        // inserted starting at position 0.
        notifyItemRangeRemoved(0, oldSize);
        notifyItemRangeInserted(0, applications.size());
    }

    @Override
    public void onBindViewHolder(TableViewHolder holder, int position) {
        String label = invProducts.get(position).getProduct_name();
        holder.tvName.setText(label);


        holder.tvUnit.setText(invProducts.get(position).getUnit_name() + "");
        // obj_type 1 gets the product icon; every other value, including 0, gets the material
        // icon.
        if (invProducts.get(position).getObj_type() == 1){
            holder.ivProduct.setImageResource(R.drawable.ic_product);
        } else {
            holder.ivProduct.setImageResource(R.drawable.ic_material);
        }

    }
    /**
     * Swaps the backing list without any notify call, so the shown rows only change when the
     * caller notifies the RecyclerView or it rebinds.
     */
    public void setPosProducts(List<InvProduct> invProducts){
        this.invProducts=invProducts;
    }

    /**
     * Returns the live backing list rather than a copy; edits made through it skip the change
     * notifications.
     */
    public List<InvProduct> getTablePoses(){
        return invProducts;
    }
    @Override
    public int getItemCount() {

        return invProducts.size();
    }


    public class TableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName, tvUnit;
        public ImageView ivProduct;
        public CardView cvItem;
        public TableViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvUnit = (TextView) itemView.findViewById(R.id.tvUnit);
            ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);

            // Only the card is wired for clicks, so the listener always receives the card as its
            // view argument.
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getPosition());
        }
    }
    public  void SetOnItemClickListener(final InvMaterialListProductAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
