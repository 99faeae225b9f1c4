/*
 * Lists open POS orders in a RecyclerView, one row per order with table name, formatted amount, a
 * "#"-prefixed order number, user name and the time part of the creation date. Rows read the
 * adapter's list directly, and setPosOrderReports swaps that list without notifying. When a row is
 * tapped, OnItemClickListener receives its position, and get(position) turns that position back
 * into the PosOrderReport behind the row.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.PosOrderReport;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class POSCartsAdapter extends RecyclerView.Adapter<POSCartsAdapter.ProductViewHolder> {

    /**
     * Kept by reference and read on every bind and count, so it must stay non-null while the list
     * is shown.
     */
    private List<PosOrderReport> posOrderReports;
    private Activity context;
    private FragmentManager fragmentManager;

    public POSCartsAdapter(Activity context, FragmentManager fragmentManager, List<PosOrderReport> count) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.posOrderReports = count;
    }

    /**
     * Only replaces the reference; the caller must refresh the RecyclerView for the new rows to
     * show.
     */
    public void setPosOrderReports(List<PosOrderReport> posOrderReports) {
        this.posOrderReports = posOrderReports;
    }

    /**
     * Intended for the position passed to onItemClick. Like List.get, it throws for a position
     * outside the list.
     */
    public PosOrderReport get(int position){
        return posOrderReports.get(position);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cart_view_pos, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.tvTable.setText(posOrderReports.get(position).getTable_name());
        holder.tvPrice.setText(Utils.formatCurrency(posOrderReports.get(position).getAmount()));
        // For example, order number 42 shows as "#42".
        holder.tvOrderNo.setText("#" + posOrderReports.get(position).getOrder_no());
        // The empty-string concatenation makes sure setText always receives a String built from
        // the user name.
        holder.tvUser.setText("" + posOrderReports.get(position).getUser_name());

        // Shows only the part after the first space of create_date, for example "2020-01-01 12:30"
        // becomes "12:30". With a null date or no space the exception is swallowed and the
        // time is left blank.
        try {
            holder.tvDate.setText(posOrderReports.get(position).getCreate_date().split(" ")[1]);
        } catch (Exception e) {
            holder.tvDate.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return posOrderReports.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvOrderNo;
        public TextView tvDate;
        public TextView tvTable;
        public TextView tvUser;
        public TextView tvPrice;
        public RelativeLayout cvItem;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvOrderNo = (TextView) itemView.findViewById(R.id.tvOrderNo);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvTable = (TextView) itemView.findViewById(R.id.tvTable);
            tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            cvItem = (RelativeLayout) itemView.findViewById(R.id.cvItem);
            // The whole row layout is the tap target; no child view has its own listener.
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap does nothing until SetOnItemClickListener has been called.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    OnItemClickListener mItemClickListener;

    /**
     * Keeps a single listener, so each call replaces the previous one.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
