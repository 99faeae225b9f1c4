/*
 * Lists POS clients, each with a name and mobile number. Both the card and its edit button send
 * taps to the same OnItemClickListener with the row position, so the listener tells them apart by
 * the view it receives. getPosClientReport returns the client behind that position.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.PosClient;

import java.util.List;

public class POSClientAdapter extends RecyclerView.Adapter<POSClientAdapter.ProductViewHolder> {

    /**
     * Read on every bind and count by reference, so it must be non-null while shown.
     */
    private List<PosClient> posClientReports;
    private Activity context;
    private FragmentManager fragmentManager;
    
    public POSClientAdapter(Activity context, FragmentManager fragmentManager, List<PosClient> count) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.posClientReports = count;
    }

    /**
     * Has the same effect as setPosClientReports: both only replace the list reference, and
     * neither sends a notification.
     */
    public void setPosOrderReports(List<PosClient> posOrderReports) {
        this.posClientReports = posOrderReports;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_client_pos, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.tvName.setText(posClientReports.get(position).getName());
        // The text view named for a type shows the client's mobile number.
        holder.tvType.setText(posClientReports.get(position).getMobile());
    }

    /**
     * Like List.get, it throws for a position outside the list. It pairs with the position passed
     * to onItemClick.
     */
    public PosClient getPosClientReport(int position){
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
        public Button btEdit;
        public CardView cvItem;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            btEdit = (Button) itemView.findViewById(R.id.btEdit);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            cvItem.setOnClickListener(this);

            // The edit button shares the card's handler, so a tap on either reaches onItemClick
            // with the same position.
            btEdit.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener registered, taps on both the card and the edit button are ignored.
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
     * A single listener serves both the card and the edit button, and a later call replaces it.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
