/*
 * Feeds a RecyclerView one card per InvTransaction, showing the user, a type label, the balance
 * (followed by a formatted price for type 1), the quantity and the date. addApplications appends
 * rows and notifies only the new range, while clearApplications removes every row with one
 * notification. Both act on the list handed in, which is held by reference, so the caller sees the
 * same changes. Card clicks pass the card view and the holder's position to the listener set
 * through SetOnItemClickListener.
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
import com.ixbemex.outletpartner.model.InvTransaction;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class InvProductInventorHistoryAdapter extends RecyclerView.Adapter<InvProductInventorHistoryAdapter.TableViewHolder>{

    /**
     * The same object as the list passed to the constructor or setPosProducts; edits on either
     * side show on both.
     */
    private List<InvTransaction> invTransactions;
    private Activity context;
    private FragmentManager fragmentManager;
    final InvProductInventorHistoryAdapter adapter = this;
    OnItemClickListener mItemClickListener;

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_inventor_history,parent,false);
        return new TableViewHolder(view);

    }

    public InvProductInventorHistoryAdapter(Activity context, FragmentManager fragmentManager, List<InvTransaction> invTransactions) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.invTransactions = invTransactions;
    }

    public void clearApplications() {
        // Empties the list from the front and sends a single removal range; nothing is sent when
        // it is already empty.
        int size = this.invTransactions.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.invTransactions.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void addApplications(List<InvTransaction> applications) {
        // e.g. an empty adapter given 15 transactions has start 0 and reports positions 0 to 14.
        int start = this.invTransactions.size();
        this.invTransactions.addAll(applications);
        // Reports applications.size() insertions starting at the end where the items were appended.
        notifyItemRangeInserted(start, applications.size());
    }

    @Override
    public void onBindViewHolder(TableViewHolder holder, int position) {
        holder.tvNameUser.setText(invTransactions.get(position).getUser_name());
        // Type 1 and type 2 get their own labels; any other trans_type value gets the third label.
        holder.tvInOut.setText(invTransactions.get(position).getTrans_type() == 1 ? "Nhập hàng": (invTransactions.get(position).getTrans_type() == 2? "Xuất hàng" : "Kiểm hàng"));
        // For trans_type 1 the balance is followed by four spaces and the price from
        // Utils.formatCurrency, so a balance of 12 reads as 12, a gap, then the price; other types
        // show only the balance.
        holder.tvInfo.setText(invTransactions.get(position).getCurr_balance() + (invTransactions.get(position).getTrans_type() == 1 ? "    " + Utils.formatCurrency(invTransactions.get(position).getPrice()) : "") );
        // Appending the empty string makes the quantity text, so setText does not read it as a
        // resource id.
        holder.tvNumInOut.setText(invTransactions.get(position).getQty() + "");
        holder.tvDate.setText(invTransactions.get(position).getDate());

    }
    /**
     * No notification is sent, so the caller must refresh the RecyclerView after swapping the
     * list.
     */
    public void setPosProducts(List<InvTransaction> invTransactions){
        this.invTransactions=invTransactions;
    }

    /**
     * Returns the live list and not a copy.
     */
    public List<InvTransaction> getTablePoses(){
        return invTransactions;
    }
    @Override
    public int getItemCount() {

        return invTransactions.size();
    }


    public class TableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvNameUser, tvInOut, tvInfo, tvNumInOut, tvDate;
        public CardView cvItem;
        public TableViewHolder(View itemView) {
            super(itemView);
            tvNameUser = (TextView) itemView.findViewById(R.id.tvNameUser);
            tvInOut = (TextView) itemView.findViewById(R.id.tvInOut);
            tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
            tvNumInOut = (TextView) itemView.findViewById(R.id.tvNumInOut);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            // Clicks are taken only on the card, which is the view handed to the listener.
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getPosition());
        }
    }
    public  void SetOnItemClickListener(final InvProductInventorHistoryAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
