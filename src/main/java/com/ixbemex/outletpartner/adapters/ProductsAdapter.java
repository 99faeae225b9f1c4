/*
 * Shows products in a reorderable list with a photo, a status dot, prices and a checkbox that
 * marks products for deletion. Checkbox state is kept in ProductManagerActivity's static product
 * list rather than in this adapter, and each change recomputes that activity's isDelete flag and
 * rebuilds its options menu. Dragging by the handle swaps entries in the list held here, and
 * onItemMoved writes the whole order to the local database. Clicks and long clicks on the card are
 * passed to optional listeners along with the holder's position.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.products.ProductManagerActivity;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.helper.ItemTouchHelperAdapter;
import com.ixbemex.outletpartner.helper.ItemTouchHelperViewHolder;
import com.ixbemex.outletpartner.helper.OnStartDragListener;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    public static final String TAG = ProductsAdapter.class.getSimpleName();
    private Context mContext;
    private List<PosProduct> mProductList;


    private final OnStartDragListener mDragStartListener;

    public ProductsAdapter(Context context, List<PosProduct> productList, OnStartDragListener dragStartListener) {
        mContext = context;
        mProductList = productList;
        mDragStartListener = dragStartListener;
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids, so they change when rows are swapped.
        return i;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_product, parent, false);
        final ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    /**
     * Replaces the list by reference without notifying the view.
     */
    public void setmProductList(List<PosProduct> mProductList) {
        this.mProductList = mProductList;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final PosProduct product = mProductList.get(position);
        try {
            // Loads the photo with a placeholder on load error; if building the request throws,
            // the placeholder drawable is loaded directly instead.
            Picasso.with(mContext).load(product.photo).error(R.drawable.nophoto).into(holder.ivProduct);
        } catch (Exception e) {
            Picasso.with(mContext).load(R.drawable.nophoto).error(R.drawable.nophoto).into(holder.ivProduct);
        }
        holder.tvName.setText(product.name);
        holder.tvPriceRed.setText(Utils.formatCurrency(product.discount));
        holder.tvPriceGray.setText(Utils.formatCurrency(product.price));
        try {
            // Status 1 shows a yellow dot, 2 a green dot, and any other value a red one.
            switch (product.status_id) {
                case 1:
                    holder.ivStatus.setBackgroundResource(R.drawable.circle_yellow);
                    break;
                case 2:
                    holder.ivStatus.setBackgroundResource(R.drawable.circle_green);
                    break;
                default:
                    holder.ivStatus.setBackgroundResource(R.drawable.circle_red);
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getView", e);
        }

        // A non-zero discount shows the discount in red and strikes through the regular price,
        // e.g. 80 in red beside a struck 100; otherwise the red text is hidden and the strike flag
        // cleared. Both branches set the flag because a recycled holder keeps the previous row's
        // paint flags.
        if (product.discount != 0) {
            holder.tvPriceRed.setVisibility(View.VISIBLE);
            holder.tvPriceGray.setPaintFlags(holder.tvPriceGray.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.tvPriceRed.setVisibility(View.GONE);
            holder.tvPriceGray.setPaintFlags(holder.tvPriceGray.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // The previous listener is detached and the box cleared, then checked only if this
        // product's entry is marked.
        holder.cbxCheck.setOnCheckedChangeListener(null);
        holder.cbxCheck.setChecked(false);
        // Linear scan by id: the box is checked when any entry with this product's id has delete
        // set.
        for (PosProduct p : ProductManagerActivity.mdProducts) {
            if (p.id == product.id) {
                if (p.delete) {
                    holder.cbxCheck.setChecked(true);
                }
            }
        }
        // Added only after the programmatic setChecked calls above, so those calls do not fire it.
        holder.cbxCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    boolean isExit = false;
                    // Every entry with this product's id is updated; if none exists, this product
                    // itself is flagged and added, so the shared list gains one entry the first
                    // time a product is toggled.
                    for (PosProduct p : ProductManagerActivity.mdProducts) {
                        if (p.id == product.id) {
                            p.delete = b;
                            isExit = true;
                        }
                    }
                    if (!isExit) {
                        product.delete = b;
                        ProductManagerActivity.mdProducts.add(product);
                    }
                    isExit = false;
                    // isDelete ends true when any entry is flagged and false otherwise; for
                    // example, unchecking the only checked product sets it to false and the menu
                    // is rebuilt.
                    for (PosProduct p : ProductManagerActivity.mdProducts) {
                        if (p.delete) {
                            ProductManagerActivity.isDelete = true;
                            ProductManagerActivity.mContent.invalidateOptionsMenu();
                            isExit = true;
                        }
                    }
                    if (!isExit) {
                        ProductManagerActivity.isDelete = false;
                        ProductManagerActivity.mContent.invalidateOptionsMenu();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "getView", e);
                }

            }
        });
        // Start a drag whenever the handle view is touched
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial touch starts a drag; returning false leaves the event
                // unconsumed.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });


    }

    public List<PosProduct> getmProductList() {
        return mProductList;
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    /**
     * Swipe dismissal leaves both the list and the view unchanged.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void doLoadUpdate() {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the entries in place and tells the view; nothing is saved until onItemMoved.
        Collections.swap(mProductList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // Ignores both positions and writes the order of the whole current list, opening and
        // closing a new database connection on each call.
        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.open();
        dbAdapter.insertPositionProducts(getmProductList());
        dbAdapter.close();
        return true;
    }

    /**
     * Optional; clicks are ignored while it is unset.
     */
    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, View.OnClickListener, View.OnLongClickListener {
        ImageView ivProduct;
        ImageView ivStatus;
        TextView tvName;
        TextView tvPriceRed;
        TextView tvPriceGray;
        public final ImageView handleView;
        CheckBox cbxCheck;
        CardView cvItem;

        public ItemViewHolder(View itemView) {
            super(itemView);

            ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);
            ivProduct.setFocusable(false);
            ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPriceRed = (TextView) itemView.findViewById(R.id.tvPriceRed);
            tvPriceGray = (TextView) itemView.findViewById(R.id.tvPriceGray);
            cbxCheck = (CheckBox) itemView.findViewById(R.id.cbxItem);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            handleView = (ImageView) itemView.findViewById(R.id.handle);

            // Clicks are taken from the card, and this holder handles both the click and the long
            // click.
            cvItem.setOnClickListener(this);
            cvItem.setOnLongClickListener(this);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }

        @Override
        public void onClick(View view) {
            // getPosition reports where the holder is now, not the position it was bound at.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(view, getPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemLongClickListener != null)
                mItemLongClickListener.onItemLongClick(v, getPosition());
            // Returning false leaves the long click unconsumed.
            return false;
        }
    }

    /**
     * Optional; long clicks are passed on only when it is set.
     */
    OnItemLongClickListener mItemLongClickListener;

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void SetOnItemLongClickListener(final OnItemLongClickListener onItemLongClickListener) {
        this.mItemLongClickListener = onItemLongClickListener;
    }
}
