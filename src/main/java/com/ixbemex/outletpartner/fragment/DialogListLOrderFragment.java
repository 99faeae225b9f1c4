/*
 * Shows a RecyclerView of a table's open orders, built from the list given to newInstance, under a
 * fixed title with a No button. The anonymous adapter reuses DialogListClientFragment.RowHolder,
 * whose tvName and tvDetail fields hold the two text lines of item_list_text. Each bind attaches a
 * click listener that dismisses the dialog and sends the bound order's id to confirm_value. No
 * only dismisses, so the callback hears nothing in that case.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of a table's open orders: one row per order with its number, guests,
 * waiter and amount. A tap dismisses the dialog and hands the order's pos_order_id to
 * confirm_value.
 */
public class DialogListLOrderFragment extends DialogFragment {
    public static final String TAG = DialogListLOrderFragment.class.getSimpleName();
    private IDialogCallback mCallback;
    /**
     * Starts empty so getItemCount and onBindViewHolder still work when newInstance got null.
     */
    private List<TablePos> orders = new ArrayList<>();

    public static DialogListLOrderFragment newInstance(IDialogCallback callback, List<TablePos> orders) {
        DialogListLOrderFragment f = new DialogListLOrderFragment();
        f.mCallback = callback;
        // A null list keeps the empty default, which gives a dialog with no rows. Otherwise the
        // caller's list is kept by reference, so changes made to it before binding show up in the
        // rows.
        if (orders != null) f.orders = orders;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_pos_list, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getString(R.string.pick_order_i));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerView.Adapter<DialogListClientFragment.RowHolder>() {
            @Override
            public DialogListClientFragment.RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new DialogListClientFragment.RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_text, parent, false));
            }

            @Override
            public void onBindViewHolder(DialogListClientFragment.RowHolder holder, int position) {
                // Final so the click listener below sends the order bound to this row. A recycled
                // holder gets a fresh listener on its next bind, which replaces the old one.
                final TablePos order = orders.get(position);
                // For example, pos_order_id 12 and per_num 4 give "#12 - 4 " followed by the
                // client string.
                holder.tvName.setText("#" + order.getPos_order_id() + " - " + order.getPer_num() + " " + getString(R.string.client));
                // The second line shows the waiter name, then the amount passed through
                // Utils.formatCurrency.
                holder.tvDetail.setText(order.getUser_name() + " - " + Utils.formatCurrency(order.getAmount()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mCallback != null) mCallback.confirm_value(order.getPos_order_id());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return orders.size();
            }
        });
        // No closes the dialog without calling the callback.
        view.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
