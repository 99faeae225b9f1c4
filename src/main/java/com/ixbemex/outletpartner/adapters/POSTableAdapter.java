/*
 * Binds a list of POS tables to a RecyclerView, where rows flagged as groups render as headers and
 * all other rows render as table cards. For a table card, onBindViewHolder reads the table's first
 * order to fill in the waiter name, person count and a display time, and writes the reformatted
 * date and time back onto the TablePos. It also sums the order amounts and picks one of three
 * backgrounds. Tapping a card settles which order the table refers to and caches the table through
 * PreferencesPosOrder. It then opens OldCartActivity for an existing order, or asks for a number
 * and opens ProductOrder when there is no order and the addOrder permission is granted. The list
 * is the caller's and is changed in place.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.pos.OldCartActivity;
import com.ixbemex.outletpartner.activity.pos.ProductOrder;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.fragment.DialogListClientFragment;
import com.ixbemex.outletpartner.fragment.DialogListLOrderFragment;
import com.ixbemex.outletpartner.fragment.DialogSelectNumberFragment;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class POSTableAdapter extends RecyclerView.Adapter<POSTableAdapter.TableViewHolder> {
    /**
     * View types returned by getItemViewType: 0 for group header rows and 1 for table rows;
     * onCreateViewHolder inflates a different layout for each but wraps both in TableViewHolder.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    /**
     * Used from click handlers for resources, strings, the preferences cache and starting
     * activities.
     */
    private Activity context;
    private FragmentManager fragmentManager;
    /**
     * Held by reference, so clearApplications and addApplications edit the caller's list, and
     * onBindViewHolder writes per-order fields back into its elements.
     */
    private List<TablePos> tablePoses;
    /**
     * Set through SetOnItemClickListener; only TableViewHolder.onClick reads it.
     */
    OnItemClickListener mItemClickListener;


    public POSTableAdapter(Activity c, FragmentManager fragmentManager, List<TablePos> orderReports) {
        context = c;
        this.fragmentManager = fragmentManager;
        tablePoses = orderReports;
    }

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        RecyclerView.ViewHolder viewHolder;
        // Group rows get the item_table_group layout; the type comes from getItemViewType, which
        // checks is_group for the same position.
        if (viewType ==  ITEM_VIEW_TYPE_HEADER) {
            View contactView = inflater.inflate(R.layout.item_table_group, parent, false);
            viewHolder = new TableViewHolder(contactView);
        } else {
            View contactView = inflater.inflate(R.layout.item_table, parent, false);
            viewHolder = new TableViewHolder(contactView);
        }

        // Return a new holder instance
        return (TableViewHolder) viewHolder;
    }

    /**
     * Empties the list by removing index 0 once per element, then sends a single range-removed
     * notification for the old size; an empty list sends no notification.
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
     * Appends and notifies only the new range, e.g. a list of 5 plus 3 new items reports positions
     * 5 to 7 as inserted.
     */
    public void addApplications(List<TablePos> applications) {
        int start = this.tablePoses.size();
        this.tablePoses.addAll(applications);
        this.notifyItemRangeInserted(start, applications.size());
    }

    /**
     * Swaps the backing list without a notify call, so the RecyclerView keeps its old rows until a
     * later notify or rebind.
     */
    public void setTablePoses(List<TablePos> tablePoses) {
        this.tablePoses = tablePoses;
    }

    @Override
    public void onBindViewHolder(TableViewHolder viewHolder, int position) {
        if (viewHolder instanceof TableViewHolder) {
            TableViewHolder holder;
            // Group rows only set the name, using a fixed label when the group name is empty; no
            // other view in the holder is touched.
            if (tablePoses.get(position).is_group()) {
            viewHolder.tvName.setText(tablePoses.get(position).getTable_group_name().isEmpty() ? "Nhóm" : tablePoses.get(position).getTable_group_name());
            } else {
                LogUtils.d("Position", position + "", "");
                holder = (TableViewHolder) viewHolder;
                // Cleared first because holders are recycled and the amount is set again only when
                // the table has an order.
                holder.tvAmount.setText("");
                final TablePos tablePos = tablePoses.get(position);

                String label = tablePos.getTable_name();
                int id = tablePos.getTable_id();
                int pos_order_id = tablePos.getPos_order_id();
                String name_user = tablePos.getUser_name();
                // The size of the client list picks between the two branches below, while the
                // number actually shown comes from per_num.
                final int num = tablePos.getClient_list().size();
                String time = tablePos.getPos_time_order();
                // With at least one order, the first order supplies the person count, the waiter
                // name and the order time, overriding the table's own values.
                if (tablePos.getOrder_list().size() > 0) {
                    tablePos.setPer_num(tablePos.getOrder_list().get(0).getPer_num());
                    name_user = tablePos.getOrder_list().get(0).getUser_name();
                    // The first order's date is parsed as month/day/year with a 12-hour clock and
                    // AM/PM marker; if parsing fails, date stays at the current moment.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

                    Date date = new Date();
                    try {
                        date = inputFormat.parse(tablePos.getOrder_list().get(0).getPos_date_order() );
                    } catch (ParseException e) {
                        // keep the current date when the order date can't be parsed
                    }
                    SimpleDateFormat formater = new SimpleDateFormat("HH:mm", Locale.US);
                    SimpleDateFormat formaterDate = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                    // Converts to 24-hour time, e.g. a parsed 02:05 PM becomes 14:05, and stores
                    // both parts back on the TablePos, so a later tap reads this HH:mm value from
                    // getPos_time_order.
                    time = formater.format(date);
                    tablePos.setPos_date_order(formaterDate.format(date) );
                    tablePos.setPos_time_order(time);
                }


                final TextView tvName = holder.tvName;
                final TextView tvNumClient = holder.tvNumClient;
                final LinearLayout cvItem = holder.layout;
                // Hidden by default and shown again only for a table with an order, so a recycled
                // row does not keep another table's waiter, time and amount.
                holder.layoutOrder.setVisibility(View.GONE);
                tvName.setText(label);

                if (id == tablePos.getTable_id() && tvName.getText().equals(label)) {
                    // The icon is cleared first so a recycled row does not keep the user icon from
                    // a table that had clients.
                    tvNumClient.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (num > 0) {
                        Drawable img = context.getResources().getDrawable(R.drawable.ic_user);
                        tvNumClient.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                        if (tablePos.getPer_num() > 0) {
                            tvNumClient.setText(tablePos.getPer_num() + " " + context.getString(R.string.client));
                        } else {
                            tvNumClient.setText("");
                        }
                        // A table counts as occupied when it has a pos_order_id or any order in
                        // its list; an occupied table shows waiter, time, total and the t3
                        // background, while t4 marks clients without an order.
                        if (pos_order_id > 0 || tablePos.getOrder_list().size() > 0) {
                            holder.tvNameUser.setText(name_user);
                            holder.layoutOrder.setVisibility(View.VISIBLE);
                            holder.tvTime.setText(time);

                            // is_cooker_status puts an error icon to the right of the time; the
                            // else branch clears it for recycled rows.
                            if (tablePos.is_cooker_status()) {
                                holder.tvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error ,0);
                            } else {
                                holder.tvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0 ,0);
                            }

                            // The total is the sum of every order's amount, e.g. orders of 120000
                            // and 35000 show formatCurrency(155000).
                            double amount = 0;
                            for (TablePos pos : tablePos.getOrder_list()) {
                                amount += pos.getAmount();
                            }
                            holder.tvAmount.setText(Utils.formatCurrency(amount));
                            cvItem.setBackgroundResource(R.drawable.t3);
                        } else {
                            cvItem.setBackgroundResource(R.drawable.t4);
                        }

                        // The client-list dialog is wired only when the table has clients. The
                        // listener is removed in the no-client branch, so a recycled view does
                        // not keep an earlier one.
                        tvNumClient.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!tablePos.is_group()) {
                                    DialogListClientFragment dialog = DialogListClientFragment.newInstance(new IDialogCallback() {
                                        @Override
                                        public void confirm() {

                                        }

                                        @Override
                                        public void confirm_value(int value) {
                                        }
                                    }, tablePos.getClient_list());
                                    dialog.show(fragmentManager, DialogSelectNumberFragment.class.getSimpleName());
                                }
                            }
                        });
                    } else {
                        // With no clients the count view is made inert; with an order the row
                        // still gets t3 and the order details, and without one it gets t5 and
                        // empty text.
                        tvNumClient.setOnClickListener(null);
                        tvNumClient.setClickable(false);
                        if (pos_order_id > 0 || tablePos.getOrder_list().size() > 0) {
                            holder.tvNameUser.setText(name_user);
                            holder.layoutOrder.setVisibility(View.VISIBLE);
                            holder.tvTime.setText(time);

                            if (tablePos.is_cooker_status()) {
                                holder.tvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error ,0);
                            } else {
                                holder.tvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0 ,0);
                            }

                            double amount = 0;
                            for (TablePos pos : tablePos.getOrder_list()) {
                                amount += pos.getAmount();
                            }
                            holder.tvAmount.setText(Utils.formatCurrency(amount));
                            cvItem.setBackgroundResource(R.drawable.t3);
                            if (tablePos.getPer_num() > 0) {
                                tvNumClient.setText(tablePos.getPer_num() + " " + context.getString(R.string.client));
                            } else {
                                tvNumClient.setText("");
                            }
                        } else {
                            tvNumClient.setText("");
                            cvItem.setBackgroundResource(R.drawable.t5);
                        }

                    }

                    // The row tap decides which order the table refers to before caching it; the
                    // listener is replaced on every bind, so it closes over this row's TablePos.
                    cvItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With several orders the user picks one in DialogListLOrderFragment,
                            // and the picked value is handled in confirm_value.
                            if (tablePos.getOrder_list().size() > 1) {
                                DialogListLOrderFragment dialogListLOrderFragment = DialogListLOrderFragment.newInstance(new IDialogCallback() {
                                    @Override
                                    public void confirm() {

                                    }

                                    @Override
                                    public void confirm_value(int value) {
                                        PreferencesPosOrder preferencesMain = new PreferencesPosOrder(context);
                                        String time = tablePos.getPos_time_order();
                                        // Prepends today's "dd/MM/yyyy " to the stored time (without a
                                        // date an earlier tap put there) before caching.
                                        tablePos.setPos_time_order(getDateTime() + time.substring(time.lastIndexOf(' ') + 1));
                                        // The picked value replaces pos_order_id; a 0 leads to the
                                        // new-order flow below, and any other value leads to
                                        // OldCartActivity.
                                        tablePos.setPos_order_id(value);
                                        // The table is cached before either activity starts; the
                                        // intents carry at most the Num extra, not the table.
                                        preferencesMain.cachingPOSTable(tablePos);

                                        if (tablePos.getPos_order_id() == 0) {
                                            // Without the addOrder permission the tap does nothing
                                            // further.
                                            if (Utils.checkPermissionFunction("addOrder", context)) {
                                                DialogSelectNumberFragment dialog = DialogSelectNumberFragment.newInstance(new IDialogStringValueCallback() {
                                                    @Override
                                                    public void positive(String value) {
                                                        Intent intent = new Intent(context, ProductOrder.class);
                                                        // The value entered in DialogSelectNumberFragment,
                                                        // which opens at 0 and shows the table name, is
                                                        // passed as the Num extra.
                                                        intent.putExtra("Num", value);
                                                        context.startActivity(intent);
                                                    }
                                                }, 0, tablePos.getTable_name());
                                                dialog.show(fragmentManager, DialogSelectNumberFragment.class.getSimpleName());
                                            }
                                        } else {
                                            // Nếu có thì chuyển qua giỏ hàng đơn hàng cũ
                                            Intent intent = new Intent(context, OldCartActivity.class);
                                            context.startActivity(intent);
                                        }
                                    }
                                }, tablePos.getOrder_list());
                                dialogListLOrderFragment.show(fragmentManager, "");
                            } else {
                                // With exactly one order, its id is copied onto the table; with no
                                // orders the table keeps its own pos_order_id, so 0 leads to a new
                                // order.
                                if (tablePos.getOrder_list().size() == 1) {
                                    TablePos p = tablePos.getOrder_list().get(0);
                                    tablePos.setPos_order_id(p.getPos_order_id());
                                }
                                PreferencesPosOrder preferencesMain = new PreferencesPosOrder(context);
                                String time = tablePos.getPos_time_order();
                                // For a stored 14:05 with no space, lastIndexOf gives -1, so the
                                // whole string is kept and today's date plus a space is prepended;
                                // a later tap finds that space and keeps only 14:05, so the date
                                // is never doubled.
                                tablePos.setPos_time_order(getDateTime() + time.substring(time.lastIndexOf(' ') + 1));
                                preferencesMain.cachingPOSTable(tablePos);
                                // Same branching as the dialog path: 0 goes to the
                                // permission-checked new-order flow, and any other id goes to
                                // OldCartActivity.
                                if (tablePos.getPos_order_id() == 0) {
                                    if (Utils.checkPermissionFunction("addOrder", context)) {
                                        DialogSelectNumberFragment dialog = DialogSelectNumberFragment.newInstance(new IDialogStringValueCallback() {
                                            @Override
                                            public void positive(String value) {
                                                Intent intent = new Intent(context, ProductOrder.class);
                                                intent.putExtra("Num", value);
                                                context.startActivity(intent);
                                            }
                                        }, 0, tablePos.getTable_name());
                                        dialog.show(fragmentManager, DialogSelectNumberFragment.class.getSimpleName());
                                    }
                                } else {
                                    // Nếu có thì chuyển qua giỏ hàng đơn hàng cũ
                                    Intent intent = new Intent(context, OldCartActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns today's date as dd/MM/yyyy followed by one space, ready to be joined with an HH:mm
     * time.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.TAIWAN );
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime()) + " ";
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onBindViewHolder, which also branches on is_group to choose between
        // header and table binding.
        if (tablePoses.get(position).is_group()) {
            return ITEM_VIEW_TYPE_HEADER;
        }else{
            return ITEM_VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return tablePoses.size();
    }


    /**
     * One holder class serves both layouts; group rows only use tvName.
     */
    public class TableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvName;
        public TextView tvAmount;
        public TextView tvNumClient;
        public TextView tvNameUser;
        public TextView tvTime;

        public LinearLayout layoutOrder;
        public LinearLayout layout;

        public TableViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvNumClient = (TextView) itemView.findViewById(R.id.tvNumClient);
            tvNameUser = (TextView) itemView.findViewById(R.id.tvNameUser);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);

            layoutOrder = (LinearLayout) itemView.findViewById(R.id.layoutOrder);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);

        }

        /**
         * Forwards to mItemClickListener with the holder's position when a listener has been set.
         */
        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Returns the span from date2 to date1 (second argument minus first) as days, hours and
     * minutes, e.g. 9,000,000 ms gives "2H 30M " with a trailing space. Parts that are not above 0
     * are dropped, so a span under a minute, or one where date1 is earlier, yields an empty
     * string.
     */
    public String getTimeBetween(String date2, String date1) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);

        long time1 = 0;
        long time2 = 0;
        try {
            // Both strings use yyyy/MM/dd HH:mm, the date and time formats onBindViewHolder writes
            // back; on a parse error the stack trace is printed and any time not yet parsed stays
            // 0.
            time1 = formater.parse(date1).getTime();
            time2 = formater.parse(date2).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = time1 - time2;

        // Each unit is taken modulo the next larger one, so 26 hours gives "1D 2H " rather than
        // "26H ".
        long seconds = diff / 1000 % 60;
        long minutes = (diff / (60 * 1000)) % 60;
        long hours = (diff / (60 * 60 * 1000)) % 24;
        long days = (diff / (24 * 60 * 60 * 1000));

        return (days > 0 ? days + "D " : "")
                +( hours > 0 ? hours + "H " : "")
                +( minutes > 0 ? minutes + "M " : "")
                ;
    }
}
