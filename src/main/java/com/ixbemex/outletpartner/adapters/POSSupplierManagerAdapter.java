/*
 * Lists suppliers with a 1-based order number and lets each row be edited or deleted through
 * dialogs. Edit writes the dialog's positive result into the row and then refreshes everything.
 * Delete asks for confirmation, calls the supplier delete service behind a progress dialog, and
 * removes the row by supplier id after a successful reply. The list is the caller's own reference.
 * It is changed in place by the bulk clear and add methods and by the dialog callbacks, which lock
 * on the Activity.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogEditSupplierFragment;
import com.ixbemex.outletpartner.fragment.DialogSelectNumberFragment;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.InvSupplier;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.util.List;

public class POSSupplierManagerAdapter extends RecyclerView.Adapter<POSSupplierManagerAdapter.TableViewHolder> {

    /**
     * Lets the anonymous callbacks below reach the adapter, since this inside them refers to the
     * callback.
     */
    final POSSupplierManagerAdapter adapter = this;
    //private var
    private Activity context;
    private FragmentManager fragmentManager;
    /**
     * Held by reference from the constructor, so changes made here are seen by the caller and
     * through getInvSupplieres.
     */
    private List<InvSupplier> invSuppliers;

    public POSSupplierManagerAdapter(Activity context, FragmentManager fragmentManager,
                                     List<InvSupplier> invSuppliers) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.invSuppliers = invSuppliers;
    }

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table_info, parent, false);
        return new TableViewHolder(view);
    }

    /**
     * Removes the first element size times, then reports one removal range; with 4 items that
     * covers positions 0 to 3. An empty list sends no notification.
     */
    public void clearApplications() {
        int size = invSuppliers.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                invSuppliers.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * The parameter shadows the field, so the count passed to the notify call is the size of the
     * added list. For example, 3 existing plus 2 new reports 2 items inserted at position 3.
     */
    public void addApplications(List<InvSupplier> invSuppliers) {
        int start = this.invSuppliers.size();
        this.invSuppliers.addAll(invSuppliers);
        this.notifyItemRangeInserted(start, invSuppliers.size());
    }

    @Override
    public void onBindViewHolder(final TableViewHolder holder, final int position) {
        String table_name = invSuppliers.get(position).getSupplier_name();

        holder.tvName.setText(table_name);
        // Order numbers are position plus one, so the first row shows 1.
        holder.tvOrderNo.setText("" + (position + 1));

        // Listeners are set again on each bind, replacing those of the row's earlier item, and
        // they capture this bind's position.
        holder.imEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addUpTable(position);
            }
        });

        holder.imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTable(invSuppliers.get(position).getSupplier_id(),
                        invSuppliers.get(position).getSupplier_name(), position);
            }
        });
    }

    private void addUpTable(final int position) {
        DialogEditSupplierFragment dialog = DialogEditSupplierFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
                // Locks on the Activity, the same monitor the delete callback holds while it
                // changes the list. The value is stored in the company name field.
                synchronized (context) {
                    invSuppliers.get(position).setCompany_name(value);
                    adapter.notifyDataSetChanged();
                }
            }
        }, invSuppliers.get(position));
        dialog.show(fragmentManager, DialogSelectNumberFragment.class.getSimpleName());
    }

    /**
     * supplierId picks the row to remove once the server replies; table_name only fills the
     * confirmation text.
     */
    private void deleteTable(final int supplierId, String table_name, final int position) {
        DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
            @Override
            public void positive() {
                // The progress dialog opened here is hidden in both onResponse and onFailure.
                Utils.showProgressDialog(context);
                InvService.delSupplier(context, supplierId, new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        Utils.hideProgressDialog();
                        // The row is removed by its supplier id only after the server
                        // reports status true. A false status just shows a failure toast.
                        if (response.status) {
                            Toast.makeText(context, context.getString(R.string.delete_done), Toast.LENGTH_SHORT).show();
                            synchronized (context) {
                                // Matching by id instead of the captured position finds the row
                                // even if the list shifted while the request was pending; only the
                                // first match is removed.
                                for (int i = 0; i < invSuppliers.size(); i++) {
                                    if (invSuppliers.get(i).getSupplier_id() == supplierId) {
                                        invSuppliers.remove(i);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                        Toast.makeText(context, context.getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Declining or closing the dialog leaves the supplier in place.
            @Override
            public void negative() {

            }

            @Override
            public void close() {

            }
        });
        // Sets the title, a message with the supplier name appended, and the yes and no labels
        // before the dialog is shown.
        dialogConfirmFragment.setData(context.getString(R.string.action_delete_supplier),
                context.getString(R.string.config_delete_table) + " " + table_name,
                context.getString(R.string.yes), context.getString(R.string.no));
        dialogConfirmFragment.show(fragmentManager, "");
    }

    /**
     * Returns the live list, not a copy, so callers see later removals and edits.
     */
    public List<InvSupplier> getInvSupplieres() {
        return invSuppliers;
    }

    @Override
    public int getItemCount() {
        return invSuppliers.size();
    }

    public class TableViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvOrderNo;
        public ImageButton imEdit, imDelete;

        /**
         * No click listeners are set here; onBindViewHolder sets them for each row.
         */
        public TableViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            imEdit = (ImageButton) view.findViewById(R.id.imEdit);
            imDelete = (ImageButton) view.findViewById(R.id.imDelete);
            tvOrderNo = (TextView) view.findViewById(R.id.tvOrderNo);
        }
    }
}
