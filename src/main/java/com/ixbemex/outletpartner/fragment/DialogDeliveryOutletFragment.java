/*
 * Read-only dialog showing the table of an outlet order. onCreateView reads the table from mData,
 * so setData must be called before the view is built. The close icon is the only control wired.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;

/**
 * Delivery details of an order served at the outlet: its table (mData "DELIVERY_TABLE", set by
 * OrderDetailsActivity). The close icon dismisses it.
 */
public class DialogDeliveryOutletFragment extends BaseDialogFragment implements View.OnClickListener {

    public static DialogDeliveryOutletFragment newInstance() {
        return new DialogDeliveryOutletFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background hides the default dialog frame, so only the inflated
            // layout is seen.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_delivery_outlet, container, false);
        TextView tvTableNo = (TextView) view.findViewById(R.id.tvTableNo);
        // Without mData the field keeps the layout's own text; a Bundle without the key shows "".
        if (mData != null) tvTableNo.setText(mData.getString("DELIVERY_TABLE", ""));
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.ivClose) dismiss();
    }
}
