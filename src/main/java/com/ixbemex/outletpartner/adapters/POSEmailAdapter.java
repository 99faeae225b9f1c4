/*
 * Shows a list of address strings in a RecyclerView, one item_email row each, with the address and
 * a close icon. The holder turns a tap on the icon into a call to the listener set by
 * SetOnItemClickListener, passing the row's current position. The adapter itself never changes the
 * list, so removing an address is left to the listener, and the row only goes once the adapter is
 * notified.
 */
package com.ixbemex.outletpartner.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;

import java.util.List;

/**
 * The e-mail addresses typed into DialogInputListMailFragment, one row each, in list order. The
 * remove mark of a row reports the row's position to the listener, which removes the address.
 */
public class POSEmailAdapter extends RecyclerView.Adapter<POSEmailAdapter.EmailViewHolder> {
    private FragmentActivity context;
    private FragmentManager fragmentManager;
    private List<String> emails;
    private OnItemClickListener mItemClickListener;

    public POSEmailAdapter(FragmentActivity context, FragmentManager fragmentManager, List<String> emails) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.emails = emails;
    }

    /**
     * Only swaps the list reference and notifies nothing, so the rows change only after the caller
     * calls notifyDataSetChanged.
     */
    public void setPosOrderReports(List<String> emails) {
        this.emails = emails;
    }

    @Override
    public EmailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_email, parent, false);
        return new EmailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmailViewHolder holder, int position) {
        holder.tvName.setText(emails.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return emails == null ? 0 : emails.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class EmailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public ImageView ivClose;

        public EmailViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivClose = (ImageView) itemView.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the row is being removed or is not laid out yet, so a tap at that
            // moment is dropped instead of reporting a stale index; with no listener set, a tap
            // does nothing.
            if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
