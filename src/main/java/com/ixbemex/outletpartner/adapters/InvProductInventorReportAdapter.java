/*
 * Feeds a RecyclerView one card per InvProductReport, showing the product name, the average price
 * and four quantities: current, lost, out and in. addApplications appends rows and notifies only
 * the appended range, and clearApplications removes every row with one notification. Both act on
 * the list passed to the constructor or setPosProducts, which the adapter holds by reference, so
 * the caller's list changes with them. A click on a card goes with the holder's position to the
 * listener set through SetOnItemClickListener, when one is set.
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
import com.ixbemex.outletpartner.model.InvProductReport;

import java.math.BigDecimal;
import java.util.List;

public class InvProductInventorReportAdapter extends RecyclerView.Adapter<InvProductInventorReportAdapter.TableViewHolder>{

    /**
     * Held by reference, so the caller's list and this field change together.
     */
    private List<InvProductReport> invProductReports;
    private Activity context;
    private FragmentManager fragmentManager;
    final InvProductInventorReportAdapter adapter = this;
    OnItemClickListener mItemClickListener;

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_inventor_report,parent,false);
        return new TableViewHolder(view);

    }

    public InvProductInventorReportAdapter(Activity context, FragmentManager fragmentManager, List<InvProductReport> invProductReports) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.invProductReports = invProductReports;
    }

    public void clearApplications() {
        // Removes index 0 once per item and reports the whole range at once; an empty list sends
        // no notification.
        int size = this.invProductReports.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.invProductReports.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void addApplications(List<InvProductReport> applications) {
        // e.g. 8 rows plus 4 new reports make start 8, and positions 8 to 11 are announced.
        int start = this.invProductReports.size();
        this.invProductReports.addAll(applications);
        // Notifies the appended range, starting at the old end of the list.
        notifyItemRangeInserted(start, applications.size());
    }

    @Override
    public void onBindViewHolder(TableViewHolder holder, int position) {
        holder.tvName.setText(invProductReports.get(position).getProduct_name());
        // The price is shown in plain decimal form; the other numbers are concatenated with an
        // empty string so they print as text rather than being read as resource ids by setText.
        holder.tvPrice.setText(BigDecimal.valueOf(invProductReports.get(position).getAvg_price()).toPlainString());
        holder.tvQtyCurrent.setText(invProductReports.get(position).getQty_current()  + "");
        holder.tvQtyLost.setText(invProductReports.get(position).getQty_lost()  + "");
        holder.tvQtyOut.setText(invProductReports.get(position).getQty_out()  + "");
        // The incoming quantity goes into the view named tvQtyTotal, so the layout's total slot
        // shows qty_in.
        holder.tvQtyTotal.setText(invProductReports.get(position).getQty_in()  + "");

    }
    /**
     * Replaces the list with no notify call; the shown rows only change once the caller refreshes
     * the view.
     */
    public void setPosProducts(List<InvProductReport> invProductReports){
        this.invProductReports=invProductReports;
    }

    /**
     * Returns the live list; edits made through it are not announced to the RecyclerView.
     */
    public List<InvProductReport> getTablePoses(){
        return invProductReports;
    }
    @Override
    public int getItemCount() {

        return invProductReports.size();
    }


    public class TableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName, tvQtyTotal, tvQtyLost, tvQtyOut, tvQtyCurrent, tvPrice;
        public CardView cvItem;
        public TableViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvQtyTotal = (TextView) itemView.findViewById(R.id.tvQtyTotal);
            tvQtyLost = (TextView) itemView.findViewById(R.id.tvQtyLost);
            tvQtyOut = (TextView) itemView.findViewById(R.id.tvQtyOut);
            tvQtyCurrent = (TextView) itemView.findViewById(R.id.tvQtyCurrent);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            // Only the card listens for clicks, so it is always the view the listener receives.
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set the click is dropped; otherwise the card view and the holder's
            // position are forwarded.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getPosition());
        }
    }
    public  void SetOnItemClickListener(final InvProductInventorReportAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
