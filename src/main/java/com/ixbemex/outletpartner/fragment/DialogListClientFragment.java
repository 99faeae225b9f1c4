/*
 * Lists the clients at a table in a RecyclerView. newInstance stores the callback and the
 * PosClient list in fields. onCreateView builds an anonymous adapter whose rows use RowHolder. The
 * title depends on whether the list is empty. Tapping a row calls confirm_value with that row's
 * position and leaves the dialog open. The btnNo button closes the dialog and then calls
 * confirm().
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
import com.ixbemex.outletpartner.model.PosClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows who is seated at a table: one row per client with the name, phone and member rank. A tap
 * on a row reports its position through confirm_value; Close dismisses and reports confirm().
 */
public class DialogListClientFragment extends DialogFragment {
    public static final String TAG = DialogListClientFragment.class.getSimpleName();
    private IDialogCallback mCallback;
    /**
     * Starts empty, so a null list from newInstance still gives a working adapter and the "no
     * clients" title.
     */
    private List<PosClient> clients = new ArrayList<>();

    public static DialogListClientFragment newInstance(IDialogCallback callback, List<PosClient> clients) {
        DialogListClientFragment f = new DialogListClientFragment();
        f.mCallback = callback;
        // The list is kept as given, not copied, so the positions reported back index into the
        // caller's own list.
        if (clients != null) f.clients = clients;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_pos_list, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // The title is chosen once, when the view is built.
        tvTitle.setText(clients.isEmpty() ? getString(R.string.no_clients_i) : getString(R.string.clients_at_table_i));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RowHolder>() {
            @Override
            public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_text, parent, false));
            }

            @Override
            public void onBindViewHolder(RowHolder holder, final int position) {
                PosClient client = clients.get(position);
                holder.tvName.setText(client.getName());
                // Example: mobile 555 with member name Gold gives "555 - Gold". A null or empty
                // member name leaves just the mobile.
                String detail = client.getMobile();
                if (client.getMember_name() != null && !client.getMember_name().isEmpty()) {
                    detail = detail + " - " + client.getMember_name();
                }
                holder.tvDetail.setText(detail);
                // A new listener is set on each bind and captures the position at bind time. A row
                // tap does not dismiss, so the caller decides whether the dialog stays.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) mCallback.confirm_value(position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return clients.size();
            }
        });
        view.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before calling confirm, so the caller acts after the dialog is on its way
                // out.
                dismiss();
                if (mCallback != null) mCallback.confirm();
            }
        });
        return view;
    }

    /**
     * Caches the two TextViews of item_list_text, so binding does no view lookups.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvDetail;

        RowHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDetail = (TextView) itemView.findViewById(R.id.tvDetail);
        }
    }
}
