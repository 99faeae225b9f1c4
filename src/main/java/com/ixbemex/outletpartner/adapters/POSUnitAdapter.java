/*
 * Shows inventory units by name in a RecyclerView, with delete and edit buttons on each row that
 * report back through OnItemClickListener. Binding only sets the name, and the holder wires both
 * buttons to itself. A click passes the row position and an action code, 0 for delete and 1 for
 * edit, so the caller carries out the change.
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
import com.ixbemex.outletpartner.model.InvUnit;

import java.util.List;

public class POSUnitAdapter extends RecyclerView.Adapter<POSUnitAdapter.ProductViewHolder> {

    private Activity context;
    private FragmentManager fragmentManager;
    private List<InvUnit> invUnits;
    OnItemClickListener mItemClickListener;


    public POSUnitAdapter(Activity c, FragmentManager fragmentManager, List<InvUnit> units) {
        context = c;
        this.fragmentManager = fragmentManager;
        invUnits = units;
    }

    /**
     * Replaces the list reference without a notify call, so the view refreshes only after a later
     * notify.
     */
    public void setPosOrderReports(List<InvUnit> units) {
        invUnits = units;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_unit, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final String label = invUnits.get(position).getName();
        holder.tvName.setText(label);

    }

    @Override
    public int getItemCount() {
        return invUnits.size();
    }


    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public TextView btDelete;
        public TextView btEdit;
        public CardView cvItem;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            // Buttons are held in TextView fields, which works because Button extends TextView.
            btDelete = (Button) itemView.findViewById(R.id.btDelete);
            btEdit = (Button) itemView.findViewById(R.id.btEdit);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            btDelete.setOnClickListener(this);
            btEdit.setOnClickListener(this);
        }

        /**
         * Does nothing until SetOnItemClickListener has been called; the view id comparison maps
         * the clicked button to its action code.
         */
        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                if (view.getId() == btDelete.getId()) {
                    mItemClickListener.onItemClick(view, getPosition(),0);
                } else if(view.getId() == btEdit.getId()){
                    mItemClickListener.onItemClick(view, getPosition(),1);
                }
            }
        }
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * action is 0 for delete and 1 for edit, as sent by ProductViewHolder.onClick.
         */
        void onItemClick(View view, int position, int action);
    }
}
