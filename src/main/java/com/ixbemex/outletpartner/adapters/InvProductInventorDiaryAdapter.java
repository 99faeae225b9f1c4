/*
 * Feeds a RecyclerView one card per InvProductHistory entry, showing the user name, a fixed label
 * for the transaction type and the date. addApplications appends entries and clearApplications
 * removes them all at once. Both act on the list passed to the constructor or setPosProducts,
 * which the adapter holds by reference, so the caller's list changes along with them. Card clicks
 * reach the listener set through SetOnItemClickListener, with the holder's position, and are
 * ignored while no listener is set.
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
import com.ixbemex.outletpartner.model.InvProductHistory;

import java.util.List;

public class InvProductInventorDiaryAdapter extends RecyclerView.Adapter<InvProductInventorDiaryAdapter.TableViewHolder>{

    /**
     * Held by reference: the caller's list and this field are the same object.
     */
    private List<InvProductHistory> invProductHistories;
    private Activity context;
    private FragmentManager fragmentManager;
    final InvProductInventorDiaryAdapter adapter = this;
    OnItemClickListener mItemClickListener;

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_inventor_diary,parent,false);
        return new TableViewHolder(view);

    }

    public InvProductInventorDiaryAdapter(Activity context, FragmentManager fragmentManager, List<InvProductHistory> invProductHistories) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.invProductHistories = invProductHistories;
    }

    public void clearApplications() {
        // Deletes index 0 once per item, then reports one range; an empty list triggers no
        // notification.
        int size = this.invProductHistories.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.invProductHistories.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void addApplications(List<InvProductHistory> applications) {
        // e.g. 20 shown entries and 10 new ones make start 20, so positions 20 to 29 are
        // announced.
        int start = this.invProductHistories.size();
        this.invProductHistories.addAll(applications);
        // Notifies the appended range, starting where the items were appended.
        notifyItemRangeInserted(start, applications.size());
    }

    @Override
    public void onBindViewHolder(TableViewHolder holder, int position) {
        holder.tvNameUser.setText(invProductHistories.get(position).getUser_name());
        // trans_type 1 and 2 each have their own label; every other value, including 0 or an
        // unknown code, falls through to the third label.
        holder.tvInOut.setText(invProductHistories.get(position).getTrans_type() == 1 ? "Nhập hàng": (invProductHistories.get(position).getTrans_type() == 2? "Xuất hàng" : "Kiểm hàng"));
        // The date string is shown exactly as the model holds it; no formatting happens here.
        holder.tvDate.setText(invProductHistories.get(position).getDate());

    }
    /**
     * Swaps the list without a notify call, so the rows stay stale until the caller refreshes the
     * view.
     */
    public void setPosProducts(List<InvProductHistory> invProductHistories){
        this.invProductHistories=invProductHistories;
    }

    /**
     * Returns the live list; changes made through it bypass the adapter's notifications.
     */
    public List<InvProductHistory> getTablePoses(){
        return invProductHistories;
    }
    @Override
    public int getItemCount() {

        return invProductHistories.size();
    }


    public class TableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvNameUser, tvInOut, tvDate;
        public CardView cvItem;
        public TableViewHolder(View itemView) {
            super(itemView);
            tvNameUser = (TextView) itemView.findViewById(R.id.tvNameUser);
            tvInOut = (TextView) itemView.findViewById(R.id.tvInOut);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
            // The card is the only view wired for clicks, so it is the view the listener receives.
            cvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getPosition());
        }
    }
    public  void SetOnItemClickListener(final InvProductInventorDiaryAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
