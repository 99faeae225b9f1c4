/*
 * Feeds a RecyclerView one card per InvProduct in stock, showing the name, the quantity, a price
 * formatted by Utils.formatCurrency and a product or material icon chosen from obj_type.
 * addApplications replaces all content with a new ArrayList holding the given items.
 * clearApplications empties whatever list is held at that moment, which at first is the caller's
 * own list. Callers pair a position from the click listener with getAt or getTablePoses to reach
 * the item behind a tapped card.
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
import com.ixbemex.outletpartner.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class InvProductInventorAdapter extends RecyclerView.Adapter<InvProductInventorAdapter.TableViewHolder>{

    /**
     * Starts out as the caller's list; after the first addApplications it is a list only this
     * adapter holds, until setPosProducts swaps in another.
     */
    private List<InvProduct> invProducts;
    private Activity context;
    private FragmentManager fragmentManager;
    final InvProductInventorAdapter adapter = this;
    OnItemClickListener mItemClickListener;

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_inventor,parent,false);
        return new TableViewHolder(view);

    }

    public InvProductInventorAdapter(Activity context, FragmentManager fragmentManager, List<InvProduct> invProducts) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.invProducts = invProducts;
    }

    public void clearApplications() {
        // Clears from the front once per item and sends one removal range; with no items it sends
        // nothing.
        int size = this.invProducts.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.invProducts.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void addApplications(List<InvProduct> applications) {
        // The old size must be taken before the swap; e.g. 4 rows replaced by 2 items report a
        // removal of 0..3 and an insertion of 0..1.
        int oldSize = invProducts.size();
        // The given items are added to a fresh list, so later changes to the caller's applications
        // list do not reach this adapter.
        invProducts= new ArrayList<>();
        this.invProducts.addAll(applications);
        notifyItemRangeRemoved(0, oldSize);
        // The previous items are reported removed and every new item is reported inserted from
        // position 0.
        notifyItemRangeInserted(0, applications.size());
    }

    @Override
    public void onBindViewHolder(TableViewHolder holder, int position) {
        String label = invProducts.get(position).getProduct_name();
        holder.tvName.setText(label);


        // The empty-string concatenation makes the quantity text, not a resource id for setText.
        holder.tvNum.setText(invProducts.get(position).getQty() + "");
        // Unlike the stock-check adapter's plain decimal, the price text here comes entirely from
        // Utils.formatCurrency.
        holder.tvPrice.setText(Utils.formatCurrency(invProducts.get(position).getAvg_price()));
        // obj_type 1 shows the product icon; any other value shows the material icon.
        if (invProducts.get(position).getObj_type() == 1){
            holder.ivProduct.setImageResource(R.drawable.ic_product);
        } else {
            holder.ivProduct.setImageResource(R.drawable.ic_material);
        }

    }
    /**
     * Replaces the list without notifying, so the caller has to refresh the RecyclerView to show
     * the new rows.
     */
    public void setPosProducts(List<InvProduct> invProducts){
        this.invProducts=invProducts;
    }

    public List<InvProduct> getTablePoses(){
        return invProducts;
    }
    @Override
    public int getItemCount() {

        return invProducts.size();
    }
    
    /**
     * Only positions 0 to getItemCount() - 1 are valid; anything else throws from List.get.
     */
    public InvProduct getAt(int position){
        return invProducts.get(position);
    }


    public class TableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName, tvNum, tvPrice;
        public ImageView ivProduct;
        public CardView cvItem;
        public TableViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            // The quantity is shown in the view that carries the tvUnit id.
            tvNum = (TextView) itemView.findViewById(R.id.tvUnit);
            ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener the click is ignored; otherwise the card view and the holder's
            // position are passed on.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getPosition());
        }
    }
    public  void SetOnItemClickListener(final InvProductInventorAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
