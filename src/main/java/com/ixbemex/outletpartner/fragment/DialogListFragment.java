/*
 * Shows a titled dialog that lists items by name and reports the tapped item to an
 * IDialogListCallback. The factory stores the title, empty text and callback, and setItems stores
 * the list. onCreateView reads all of these once to fill the views, so setItems must come before
 * the view is made. A tap closes the dialog first and then passes the item at the tapped position
 * to select.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogListCallback;
import com.ixbemex.outletpartner.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one item from a list: a tap reports the item and closes the dialog. With no items the
 * dialog shows the empty message instead of the list.
 */
public class DialogListFragment extends BaseDialogFragment {
    /**
     * Optional; with a null callback a tap only closes the dialog.
     */
    private IDialogListCallback mCallback;
    private String title;
    private String emptyMessage;
    private List<Item> items;

    public DialogListFragment() {
    }

    public static DialogListFragment newInstance(String title, String emptyMessage, IDialogListCallback callback) {
        DialogListFragment f = new DialogListFragment();
        f.title = title;
        f.emptyMessage = emptyMessage;
        f.mCallback = callback;
        return f;
    }

    /**
     * Call before the dialog is shown; the list is read when the view is made. Null means no items.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.fragment_dialog_list, container, false);
        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) root.findViewById(R.id.tvMessage);
        ListView list = (ListView) root.findViewById(R.id.list);

        tvTitle.setText(title);

        // Null becomes an empty list, so the name loop and the click lookup never touch null. The
        // same list backs both the adapter names and the lookup, so their positions line up.
        final List<Item> shown = items == null ? new ArrayList<Item>() : items;
        // With no items the message replaces the list. The adapter is still set below, but it has
        // no rows.
        if (shown.isEmpty()) {
            tvMessage.setText(emptyMessage);
            tvMessage.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }

        // Names are copied in item order, so row 3 of the adapter maps back to shown.get(3).
        List<String> names = new ArrayList<>();
        for (Item item : shown) {
            names.add(item.name);
        }
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dismiss();
                if (mCallback != null)
                    mCallback.select(shown.get(position));
            }
        });
        return root;
    }
}
