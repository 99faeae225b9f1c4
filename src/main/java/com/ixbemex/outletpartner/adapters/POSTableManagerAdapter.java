/*
 * Lists POS tables for management, one row per table showing its name and order number with edit
 * and delete buttons. Edit opens DialogEditTableFragment and, on confirm, renames the row in the
 * local list. Delete asks for confirmation, calls POSService.deleteTable, and removes the row
 * locally only when the response reports success. Both callbacks lock on the activity while
 * changing the shared list and then refresh the whole adapter. The list is the caller's, edited in
 * place and returned as is by getTablePoses.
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
import com.ixbemex.outletpartner.fragment.DialogEditTableFragment;
import com.ixbemex.outletpartner.fragment.DialogSelectNumberFragment;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.List;

public class POSTableManagerAdapter extends RecyclerView.Adapter<POSTableManagerAdapter.TableViewHolder> {
    /**
     * Self reference for the anonymous callbacks, where this refers to the callback instead of the
     * adapter.
     */
    final POSTableManagerAdapter adapter = this;
    private Activity context;
    private FragmentManager fragmentManager;
    private List<TablePos> tablePoses;


    public POSTableManagerAdapter(Activity c, FragmentManager fragmentManager, List<TablePos> orderReports) {
        context = c;
        this.fragmentManager = fragmentManager;
        tablePoses = orderReports;
    }

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_table_info, parent, false);
        return new TableViewHolder(view);
    }

    /**
     * Removes index 0 once per element and sends one range-removed notification; an empty list
     * sends none.
     */
    public void clearApplications() {
        int size = this.tablePoses.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.tablePoses.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Appends and notifies only the new range, which starts at the old size.
     */
    public void addApplications(List<TablePos> applications) {
        int start = this.tablePoses.size();
        this.tablePoses.addAll(applications);
        this.notifyItemRangeInserted(start, applications.size());
    }

    @Override
    public void onBindViewHolder(TableViewHolder holder, int position) {
        final String label = tablePoses.get(position).getTable_name();
        final int order = tablePoses.get(position).getOrder_no();
        holder.tvName.setText(label);
        holder.tvOrderNo.setText(order +"");
        // Both listeners capture the position at bind time and are replaced on each bind, so a
        // recycled holder does not keep another row's handlers.
        holder.imEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addUpTable(tablePoses.get(position).getTable_id(), tablePoses.get(position).getOrder_no(), tablePoses.get(position).getTable_name(), position);
            }
        });

        holder.imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTable(tablePoses.get(position).getTable_id(), tablePoses.get(position).getTable_name(), position);
            }
        });



    }

    /**
     * The dialog receives the table id, order number, group id, current name and the whole list;
     * its callback only updates the name locally, and notifyDataSetChanged redraws every row.
     */
    private void addUpTable(int table_id, int order_no, String table_name, int position) {
        DialogEditTableFragment dialog = DialogEditTableFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
                // Locks on the activity, the same monitor the delete callback holds around its
                // list edits.
                synchronized (context) {
                    tablePoses.get(position).setTable_name(value);
                    adapter.notifyDataSetChanged();
                }
            }
        }, table_id, order_no, tablePoses.get(position).getTable_group_id(), table_name, tablePoses);
        dialog.show(fragmentManager, DialogSelectNumberFragment.class.getSimpleName());
    }

    private void deleteTable(int table_id, String table_name, int position) {

        // Deletion starts only from positive(); negative and close do nothing.
        DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
            @Override
            public void positive() {
                // The progress dialog is hidden on both the response and the failure path of the
                // service call.
                Utils.showProgressDialog(context);
                POSService.deleteTable(context, table_id, new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        Utils.hideProgressDialog();
                        // A false status keeps the row and only shows the failure toast.
                        if (response.status) {
                            Toast.makeText(context, context.getString(R.string.action_delete_table_done), Toast.LENGTH_SHORT).show();
                            synchronized (context) {
                                // Looks the row up by its table id, so a shift in the list between
                                // bind and response does not remove a different row.
                                for (int i = 0; i < tablePoses.size(); i++) {
                                    if (tablePoses.get(i).getTable_id() == table_id) {
                                        tablePoses.remove(i);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            Toast.makeText(context, context.getString(R.string.action_delete_table_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                        Toast.makeText(context, context.getString(R.string.action_delete_table_fail), Toast.LENGTH_SHORT).show();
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
        // Title, the message with the table name appended, and the yes/no labels are set before
        // the dialog is shown.
        dialogConfirmFragment.setData(context.getString(R.string.action_delete_table_), context.getString(R.string.config_delete_table) + " " + table_name, context.getString(R.string.yes), context.getString(R.string.no));
        dialogConfirmFragment.show(fragmentManager, "");
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change what the adapter shows.
     */
    public List<TablePos> getTablePoses() {
        return tablePoses;
    }

    @Override
    public int getItemCount() {
        return tablePoses.size();
    }


    public class TableViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageButton imEdit;
        public ImageButton imDelete;
        public TextView tvOrderNo;

        public TableViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imEdit = (ImageButton) itemView.findViewById(R.id.imEdit);
            imDelete = (ImageButton) itemView.findViewById(R.id.imDelete);
            tvOrderNo = (TextView) itemView.findViewById(R.id.tvOrderNo);
        }
    }
}
