/*
 * Shows POS order report rows in a RecyclerView, one card per order with a payment type label, the
 * formatted amount, the order number and the full creation date. The adapter keeps a reference to
 * the list it is given and reads it on every bind, so a list swapped in through setPosOrderReports
 * appears only after the caller refreshes the view. Taps on a card go to the registered
 * OnItemClickListener along with the row position.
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
import com.ixbemex.outletpartner.model.PosOrderReport;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class POSCartReportAdapter extends RecyclerView.Adapter<POSCartReportAdapter.ProductViewHolder> {

    /**
     * Held by reference, not copied. getItemCount and each bind read it, so it must not be null
     * once the RecyclerView asks for items.
     */
    private List<PosOrderReport> posOrderReports;
    private Activity context;
    private FragmentManager fragmentManager;

    public POSCartReportAdapter(Activity context, FragmentManager fragmentManager, List<PosOrderReport> count) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.posOrderReports = count;
    }

    /**
     * Only replaces the reference and sends no change notification, so the caller must refresh the
     * RecyclerView itself.
     */
    public void setPosOrderReports(List<PosOrderReport> posOrderReports) {
        this.posOrderReports = posOrderReports;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cart_report_pos, parent, false);
        return new ProductViewHolder(view);
    }

    public List<PosOrderReport> getPosOrderReports() {
        return posOrderReports;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        // Both branches set the visibility because holders are reused. Without the GONE branch, a
        // row recycled from a deleted order would keep showing the marker.
        if (posOrderReports.get(position).is_delete()){
            holder.viewTrick.setVisibility(View.VISIBLE);
        }
        else {
            holder.viewTrick.setVisibility(View.GONE);
        }
        // The text view named for a table holds the payment type label here, not a table name.
        holder.tvTable.setText(getTypePayment(posOrderReports.get(position).getPayment_type_id()));
        holder.tvPrice.setText(Utils.formatCurrency(posOrderReports.get(position).getAmount()));
        // Concatenating with an empty string turns the order number into text before it reaches
        // setText.
        holder.tvOrderNo.setText("" + posOrderReports.get(position).getOrder_no());
        // The creation date is shown in full here, unlike the carts adapter, which keeps only the
        // time part.
        holder.tvDate.setText(posOrderReports.get(position).getCreate_date());
    }

    /**
     * Maps a payment type code to its label. Codes 1, 2, 3, 5, 7 and 8 each have a label, and any
     * other code gives "-". For example, 5 gives "Coupon", while 4 or 6 gives "-".
     */
    private String getTypePayment(int type) {
        return type == 1 ? "Tiền mặt" : type == 2 ? "Ghi nợ" : type == 3 ? "Thẻ" : type == 5 ? "Coupon" : type == 7 ? "Thanh toán nợ" : type == 8 ? "Điểm" : "-";
    }

    @Override
    public int getItemCount() {
        return posOrderReports.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvOrderNo;
        public TextView tvDate;
        public TextView tvTable;
        public View viewTrick;
        public TextView tvPrice;
        public CardView cvItem;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvOrderNo = (TextView) itemView.findViewById(R.id.tvOrderNo);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvTable = (TextView) itemView.findViewById(R.id.tvTable);
            viewTrick = (View) itemView.findViewById(R.id.viewTrick);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);

            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            // Only the card listens for taps, so the click covers the whole row.
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener registered, a tap does nothing.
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
     * Only one listener is kept. A later call replaces the earlier one, and passing null turns
     * clicks off.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
