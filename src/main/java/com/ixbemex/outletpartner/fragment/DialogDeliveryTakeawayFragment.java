/*
 * Read-only dialog showing who collects a takeaway order and when. onCreateView copies three
 * strings from mData into the layout, so setData must be called before the view is built. The
 * close icon is the only control wired to dismiss.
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
 * Delivery details of a takeaway order: customer name, phone and pick-up time (mData
 * "DELIVERY_NAME", "DELIVERY_PHONE", "DELIVERY_TIME", set by OrderDetailsActivity). The close icon
 * dismisses it.
 */
public class DialogDeliveryTakeawayFragment extends BaseDialogFragment implements View.OnClickListener {

    public static DialogDeliveryTakeawayFragment newInstance() {
        return new DialogDeliveryTakeawayFragment();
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
        View view = inflater.inflate(R.layout.fragment_dialog_delivery_takeaway, container, false);
        // If setData was never called, all three fields keep the layout's text. Any key missing
        // from the Bundle blanks only its own field, through the "" default.
        if (mData != null) {
            ((TextView) view.findViewById(R.id.tvName)).setText(mData.getString("DELIVERY_NAME", ""));
            ((TextView) view.findViewById(R.id.tvPhone)).setText(mData.getString("DELIVERY_PHONE", ""));
            ((TextView) view.findViewById(R.id.tvTime)).setText(mData.getString("DELIVERY_TIME", ""));
        }
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.ivClose) dismiss();
    }
}
