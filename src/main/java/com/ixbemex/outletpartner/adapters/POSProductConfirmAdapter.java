/*
 * Lists products awaiting serving confirmation, each with its name, count, table and time, and
 * lets the user confirm one by tapping its card. A tap opens a yes/no dialog. On yes, the item is
 * flagged is_config, a progress dialog is shown, and POSService.confirmProduct sends the item. A
 * success reply removes the item from the list and redraws it; a false status or a failure only
 * shows a toast. clearApplications and addApplications change the same list in place and send
 * range notifications.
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
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.List;

public class POSProductConfirmAdapter extends RecyclerView.Adapter<POSProductConfirmAdapter.TableViewHolder> {
    private Activity context;
    private FragmentManager fragmentManager;
    private List<PosProduct> posProducts;

    /**
     * Holds the adapter so the anonymous callbacks inside confirmProduct can notify it, since this
     * there refers to the callback.
     */
    final POSProductConfirmAdapter adapter = this;

    public POSProductConfirmAdapter(Activity context, final FragmentManager fragmentManager, List<PosProduct> posProducts) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.posProducts = posProducts;
    }

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_confirm, parent, false);
        return new TableViewHolder(view);
    }

    /**
     * Removes the head element size times, then sends a single range-removed notification for all
     * of them. An empty list sends no notification. The list given to the constructor is emptied
     * too, because it is the same object.
     */
    public void clearApplications() {
        int size = this.posProducts.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.posProducts.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Appends to the list and notifies only the new range. For example, 3 existing items plus 2
     * added gives the range starting at 3 with count 2. apps must be non-null.
     */
    public void addApplications(List<PosProduct> apps) {
        int start = posProducts.size();
        posProducts.addAll(apps);
        notifyItemRangeInserted(start, apps.size());
    }

    @Override
    public void onBindViewHolder(final TableViewHolder holder, final int position) {

        String label = posProducts.get(position).product_name;
        holder.tvName.setText(label);
        holder.tvNum.setText(posProducts.get(position).count + "");
        holder.tvTable.setText(posProducts.get(position).table);
        holder.tvTime.setText(posProducts.get(position).time);

        // A new listener is attached on every bind and replaces the one left on a recycled holder.
        // It captures the position of this bind.
        holder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmProduct(position);
            }
        });
    }


    private void confirmProduct(final int position) {
        DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
            @Override
            public void positive() {
                // is_config is set before the request is sent and is not reset on a false status
                // or failure, so the flag stays true in those cases.
                final PosProduct posProduct = posProducts.get(position);
                posProducts.get(position).is_config = true;
                Utils.showProgressDialog(context);
                POSService.confirmProduct(context, posProducts.get(position), new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic objects) {
                        Utils.hideProgressDialog();
                        // A true status is the only result that removes the item. objects must be
                        // non-null here.
                        if (objects.status) {
                            Toast.makeText(context, context.getString(R.string.action_confirm_product_d), Toast.LENGTH_SHORT).show();
                            // Removal and refresh are done together while holding the activity's
                            // lock. The confirmed item itself is removed, so a shift in the list
                            // before the reply does not remove a different row, and the whole list
                            // is redrawn so later rows rebind with their new indexes.
                            synchronized (context) {
                                posProducts.remove(posProduct);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.action_confirm_product_f), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // The progress dialog is hidden in both callbacks, so it closes whether
                        // the request succeeds or fails.
                        Utils.hideProgressDialog();
                        Toast.makeText(context, context.getString(R.string.action_confirm_product_f), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void negative() {

            }

            @Override
            public void close() {

            }
        });
        // The message is a fixed prefix followed by the product name in quotes. The dialog is then
        // shown with an empty tag.
        dialogConfirmFragment.setData(context.getString(R.string.action_confirm), "Hoàn tất phục vụ \"" + posProducts.get(position).product_name + "\"", context.getString(R.string.yes), context.getString(R.string.no));
        dialogConfirmFragment.show(fragmentManager, "");
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<PosProduct> getTablePoses() {
        return posProducts;
    }


    @Override
    public int getItemCount() {
        return posProducts.size();
    }

    public class TableViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvNum;
        public TextView tvTable;
        public TextView tvTime;
        public CardView cvItem;


        public TableViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvTable = (TextView) itemView.findViewById(R.id.tvTable);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            cvItem = (CardView) itemView.findViewById(R.id.cvItem);
        }
    }
}
