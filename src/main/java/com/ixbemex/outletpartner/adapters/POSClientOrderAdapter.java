/*
 * Lists POS clients to choose from for an order, showing each name and mobile number. Rows whose
 * PosClient has is_select true get a green card and a delete icon after the mobile number. The
 * selection state lives in the PosClient objects, not in the adapter; the adapter only reflects it
 * when a row is bound, so a change to is_select shows only after that row is bound again. Taps on
 * a card reach OnItemClickListener with the position, and getPosClientReport resolves that
 * position to its client.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.PosClient;

import java.util.List;

public class POSClientOrderAdapter extends RecyclerView.Adapter<POSClientOrderAdapter.ProductViewHolder> {

    /**
     * Held by reference and read on every bind, so is_select changes made on these objects appear
     * after a refresh.
     */
    private List<PosClient> posClientReports;
    private Activity context;
    private FragmentManager fragmentManager;

    public POSClientOrderAdapter(Activity context, FragmentManager fragmentManager, List<PosClient> count) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.posClientReports = count;
    }

    public void setPosOrderReports(List<PosClient> posOrderReports) {
        this.posClientReports = posOrderReports;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mem_pos, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.tvName.setText(posClientReports.get(position).getName());
        holder.tvType.setText(posClientReports.get(position).getMobile());

        // Both branches set the colour and the drawable, so a recycled holder never keeps the
        // selected look from another client.
        if (posClientReports.get(position).is_select()) {
            holder.cvItem.setCardBackgroundColor(Color.parseColor("#54C571"));
            // The drawable goes on the right side of the mobile number text, and zeros leave the
            // other three sides empty.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bt_circle_delete,0);
        } else {
            holder.cvItem.setCardBackgroundColor(Color.WHITE);
            // Passing all zeros removes the delete icon that a recycled holder may still carry.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
        }
    }

    public PosClient getPosClientReport(int position) {
        return posClientReports.get(position);
    }

    @Override
    public int getItemCount() {
        return posClientReports.size();
    }

    public void setPosClientReports(List<PosClient> posClientReports) {
        this.posClientReports = posClientReports;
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
            // The radio button is hidden for every row, so selection shows only through the card
            // colour and the icon.
            radioButton.setVisibility(View.GONE);
            // Only the card listens. The delete icon is drawn inside tvType and has no listener of
            // its own here.
            cvItem.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // A tap does nothing until a listener is registered.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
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
