/*
 * Shows product categories as a selectable list in which a single category is highlighted. The
 * highlighted index lives in currentPosition. A tap on a card reports the position to the
 * listener, stores it, and rebinds every row, so the tapped row gets the red rounded background
 * and all others get white. The highlight only moves on tap while a listener is registered.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.PosProductCategory;

import java.util.List;

public class POSCategoryAdapter extends RecyclerView.Adapter<POSCategoryAdapter.CategoryViewHolder> {

    private List<PosProductCategory> productCategories;
    private Activity context;
    private FragmentManager fragmentManager;
    /**
     * Index of the highlighted row. It starts at 0, so the first category is highlighted until
     * another one is chosen.
     */
    int currentPosition = 0;
    CardView crvItem;

    public POSCategoryAdapter(Activity context, FragmentManager fragmentManager, List<PosProductCategory> count) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.productCategories = count;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * Only stores the index and sends no notification, so the highlight moves at the next rebind
     * the caller triggers.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        String label = productCategories.get(position).name;
        TextView name = holder.tvName;
        name.setText(label);

        // Both branches set the background because holders are recycled; otherwise a reused row
        // could keep the red highlight.
        if (currentPosition == position){
            holder.itemCarView.setBackgroundResource(R.drawable.style_rounded_button_red);
        }else{
            holder.itemCarView.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public int getItemCount() {
        return productCategories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public CardView cvItem;
        public RelativeLayout itemCarView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            itemCarView = (RelativeLayout) itemView.findViewById(R.id.itemCategory);
            // Only the card listens for taps, and the whole layout is used as the tap target.
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The highlight changes only inside this check, so without a registered listener taps
            // change nothing. The listener is called while currentPosition still holds the old
            // index.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
                currentPosition = getPosition();
                // Rebinding every row is what clears the old highlight. Refreshing only the tapped
                // row would leave two rows highlighted.
                notifyDataSetChanged();
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    OnItemClickListener mItemClickListener;

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
