/*
 * Shows client report entries in a RecyclerView, one card per entry, with the entry's name on one
 * line and its member name on the other. The list is held by reference, and setPosOrderReports
 * swaps in a new one. That method does not notify the adapter, so the caller must refresh the
 * view. Each view holder sends taps on its card to the listener set through
 * SetOnItemClickListener, passing the holder's position at the time of the tap.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.PosClientReport;

import java.util.List;

public class POSClientReportAdapter extends RecyclerView.Adapter<POSClientReportAdapter.ProductViewHolder>{
    private Activity context;
    private FragmentManager fragmentManager;

    private List<PosClientReport> posClientReports;
    /**
     * Each view holder reads this field when its card is tapped, so a listener set after the
     * holders exist still gets taps. While it is null, taps are ignored.
     */
    OnItemClickListener mItemClickListener;


    public POSClientReportAdapter(Activity context, FragmentManager fragmentManager, List<PosClientReport> posClientReports) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.posClientReports = posClientReports;
    }

    /**
     * Only the reference is replaced. Rows already on screen keep their old text until the adapter
     * is notified.
     */
    public void setPosOrderReports(List<PosClientReport> posOrderReports) {
        this.posClientReports = posOrderReports;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mem_pos, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        String label = posClientReports.get(position).getName();
        holder.tvName.setText(label);

        holder.tvType.setText(posClientReports.get(position).getMember_name());
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int postion);
    }

    @Override
    public int getItemCount() {
        return posClientReports.size();
    }

    public void SetOnItemClickListener(final POSClientReportAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public TextView tvType;
        public RadioButton radioButton;
        public CardView cvItem;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            // The row layout's radio button is hidden for every row in this list.
            radioButton.setVisibility(View.GONE);

            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getPosition is read at tap time, so the index matches the row the holder shows
                // now, not the row it showed when it was created.
                mItemClickListener.onItemClick(view, this.getPosition());
            }
        }
    }
}
