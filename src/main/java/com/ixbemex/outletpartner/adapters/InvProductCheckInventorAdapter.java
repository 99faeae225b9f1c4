/*
 * Feeds a RecyclerView one card per InvProduct for a stock check, showing the name, the quantity,
 * the average price as a plain decimal and a photo loaded with Picasso. addApplications appends to
 * the current list, so successive loads pile up until clearApplications empties it. Both methods
 * act on the list given to the constructor or setPosProducts, which the adapter holds by
 * reference, so the caller's list changes too. Card clicks reach the listener from
 * SetOnItemClickListener with the holder's position.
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
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.List;

public class InvProductCheckInventorAdapter extends RecyclerView.Adapter<InvProductCheckInventorAdapter.TableViewHolder>{

    /**
     * Held by reference, so this list and the caller's list are one object and edit each other.
     */
    private List<InvProduct> invProducts;
    private Activity context;
    private FragmentManager fragmentManager;
    final InvProductCheckInventorAdapter adapter = this;
    OnItemClickListener mItemClickListener;

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_check_inventor,parent,false);
        return new TableViewHolder(view);

    }

    public InvProductCheckInventorAdapter(Activity context, FragmentManager fragmentManager, List<InvProduct> invProducts) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.invProducts = invProducts;
    }

    /**
     * Removes from the front once per item and reports a single removal range of that size; an
     * empty list sends no notification.
     */
    public void clearApplications() {
        int size = this.invProducts.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.invProducts.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void addApplications(List<InvProduct> applications) {

        // start is the old size; e.g. 10 rows plus 5 appended items makes start 10, and positions
        // 10 to 14 are reported.
        int start = this.invProducts.size();
        this.invProducts.addAll(applications);
        // The range starts after the old items, since the new items sit at the end of the list.
        notifyItemRangeInserted(start, applications.size());
    }

    @Override
    public void onBindViewHolder(TableViewHolder holder, int position) {
        String label = invProducts.get(position).getProduct_name();
        holder.tvName.setText(label);


        // Concatenating the empty string turns the quantity into text, so setText does not treat
        // the number as a resource id.
        holder.tvNum.setText(invProducts.get(position).getQty() + "");
        // toPlainString keeps the price out of exponent notation, so a value held as 1.5E7 prints
        // as 15000000.
        holder.tvPrice.setText(BigDecimal.valueOf(invProducts.get(position).getAvg_price()).toPlainString());

        String url = invProducts.get(position).getPhoto();
        // Picasso's error drawable covers a load that fails later, while the catch covers a call
        // that throws at once, and loads the same nophoto image directly.
        try {
            Picasso.with(context).load(url).error(R.drawable.nophoto).into(holder.ivProduct);
        } catch (Exception e){
            Picasso.with(context).load(R.drawable.nophoto).into(holder.ivProduct);
        }

    }
    /**
     * No notify call is made, so the RecyclerView keeps showing the old rows until it is told or
     * rebinds.
     */
    public void setPosProducts(List<InvProduct> invProducts){
        this.invProducts=invProducts;
    }

    /**
     * Returns the live list, so changes made through it are not announced to the RecyclerView.
     */
    public List<InvProduct> getTablePoses(){
        return invProducts;
    }
    @Override
    public int getItemCount() {

        return invProducts.size();
    }


    public class TableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName, tvNum, tvPrice;
        public ImageView ivProduct;
        public CardView cvItem;
        public TableViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            // The quantity view is bound to the tvUnit id, so the layout's unit slot shows the
            // quantity.
            tvNum = (TextView) itemView.findViewById(R.id.tvUnit);
            ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click that arrives before any listener is set is simply dropped.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getPosition());
        }
    }
    public  void SetOnItemClickListener(final InvProductCheckInventorAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
