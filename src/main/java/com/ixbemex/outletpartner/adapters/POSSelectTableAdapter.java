/*
 * Shows restaurant tables for selection, with group entries as header rows and the tables
 * themselves as items. A table row's background shows its state: orange when it has an open order,
 * green when it has clients but no order, and white when it has neither. The client-count label
 * gets an icon and a click that opens DialogListClientFragment with that table's clients. Taps on
 * the row layout go to the optional OnItemClickListener with the row position.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.DialogListClientFragment;
import com.ixbemex.outletpartner.fragment.DialogSelectNumberFragment;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.LogUtils;

import java.util.List;

public class POSSelectTableAdapter extends RecyclerView.Adapter<POSSelectTableAdapter.TableViewHolder> {
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    OnItemClickListener mItemClickListener;
    private Activity context;
    private FragmentManager fragmentManager;
    private List<TablePos> tablePoses;

    public POSSelectTableAdapter(Activity context, FragmentManager fragmentManager, List<TablePos> tablePoses) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.tablePoses = tablePoses;
    }

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        TableViewHolder viewHolder;
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            View contactView = inflater.inflate(R.layout.item_table_group, parent, false);
            viewHolder = new TableViewHolder(contactView);
        } else {
            View contactView = inflater.inflate(R.layout.item_table, parent, false);
            viewHolder = new TableViewHolder(contactView);
        }
        return viewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        // is_group entries use the group layout and all others use the table layout, matching the
        // branches in onBindViewHolder.
        return tablePoses.get(position).is_group() ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(TableViewHolder viewHolder, int position) {
        //if header show header view else show view for data
        if (viewHolder instanceof TableViewHolder) {
            if (tablePoses.get(position).is_group()) {
                // A group with an empty name falls back to a fixed default label.
                viewHolder.tvName.setText(tablePoses.get(position).getTable_group_name().isEmpty() ? "Nhóm" : tablePoses.get(position).getTable_group_name());
            } else {
                LogUtils.d("Position", position + "", "");
                final TablePos tablePos = tablePoses.get(position);
                String label = tablePos.getTable_name();
                int id = tablePos.getTable_id();
                // num is the number of clients attached to the table and decides which
                // colour/state branch applies below.
                int num = tablePos.getClient_list().size();
                int orderId = tablePos.getPos_order_id();
                // Populate the data into the template view using the data object
                TextView tvName = viewHolder.tvName;
                TextView tvNumClient = viewHolder.tvNumClient;
                LinearLayout cvItem = viewHolder.cvItem;
                tvName.setText(label);
                if (id == tablePos.getTable_id() && tvName.getText().equals(label)) {
                    // Holders are recycled, so the icon, text, listener and clickability are reset
                    // first. Otherwise a previous table's client icon or dialog click would remain
                    // on a table without clients.
                    tvNumClient.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    tvNumClient.setText("");
                    tvNumClient.setOnClickListener(null);
                    tvNumClient.setClickable(false);
                    // Tables with clients show the client icon and open the client list when the
                    // label is tapped.
                    if (num > 0) {
                        Drawable img = context.getResources().getDrawable(R.drawable.ic_allprofile);
                        tvNumClient.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                        // The client count text is set only when per_num is positive; otherwise it
                        // stays empty.
                        if (tablePos.getPer_num() > 0) {
                            tvNumClient.setText(tablePos.getPer_num() + " " + context.getString(R.string.client));
                        }
                        // A positive order id marks the table as having an open order (orange).
                        // Otherwise it is only occupied (green).
                        if (orderId > 0) {
                            cvItem.setBackgroundColor(context.getResources().getColor(R.color.swipe_orange));
                        } else {
                            cvItem.setBackgroundColor(context.getResources().getColor(R.color.swipe_green));
                        }
                        // tablePos is final and captured, so the dialog lists the clients of the
                        // table bound at this moment. Both callbacks are empty, so choosing in the
                        // dialog has no effect here.
                        tvNumClient.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogListClientFragment dialog = DialogListClientFragment.newInstance(new IDialogCallback() {
                                    @Override
                                    public void confirm() {

                                    }

                                    @Override
                                    public void confirm_value(int position) {

                                    }
                                }, tablePos.getClient_list());
                                // The dialog is tagged with DialogSelectNumberFragment's simple
                                // class name.
                                dialog.show(fragmentManager, DialogSelectNumberFragment.class.getSimpleName());
                            }
                        });
                    } else if (tablePos.getPos_order_id() > 0) {
                        cvItem.setBackgroundColor(context.getResources().getColor(R.color.swipe_orange));
                        if (tablePos.getPer_num() > 0) {
                            tvNumClient.setText(tablePos.getPer_num() + " " + context.getString(R.string.client));
                        }
                    } else {
                        // A table with no clients and no order is drawn on white with an empty
                        // label.
                        tvNumClient.setText("");
                        cvItem.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return tablePoses.size();
    }

    public void SetOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class TableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public TextView tvNumClient;
        public LinearLayout cvItem;

        public TableViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNumClient = (TextView) itemView.findViewById(R.id.tvNumClient);
            cvItem = (LinearLayout) itemView.findViewById(R.id.layout);
            // The row layout is looked up by id and may be absent. In that case no click listener
            // is attached and the row cannot report taps.
            if (cvItem != null) {
                cvItem.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }
}
