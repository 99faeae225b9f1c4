/*
 * Builds a no-title dialog that closes on an outside touch or on the close button, listing only
 * the utilities whose is_enabled flag is set. The filter runs each time the view is built, so
 * setUtilityList must be called before the dialog is shown for its entries to appear.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of the utilities an outlet offers (those whose is_enabled is set); "none" when
 * there are none.
 */
public class DialogUtilitiesView extends BaseDialogFragment {
    /**
     * Held by reference and read only when the view is built; null is treated like an empty list.
     */
    private List<Utility> mUtilityList;

    public DialogUtilitiesView() {
    }

    public static DialogUtilitiesView newInstance() {
        return new DialogUtilitiesView();
    }

    public void setUtilityList(List<Utility> utilityList) {
        mUtilityList = utilityList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
        }
        View root = inflater.inflate(R.layout.fragment_utilities_view, container, false);

        // Filtered copy: with three utilities of which one is enabled, the list gets one row and
        // the empty label stays hidden. ArrayAdapter shows each row as the Utility's toString().
        List<Utility> offered = new ArrayList<>();
        if (mUtilityList != null) {
            for (Utility o : mUtilityList) {
                if (o.is_enabled) offered.add(o);
            }
        }
        ListView listView = (ListView) root.findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, offered));
        root.findViewById(R.id.tvEmpty).setVisibility(offered.isEmpty() ? View.VISIBLE : View.GONE);

        root.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }
}
