/*
 * Shows each Utility as a checkbox labelled with its name and writes the user's check state
 * straight back into that Utility object. The list handed in therefore holds the edited choices
 * for the caller to read later.
 */
package com.ixbemex.outletpartner.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.Utility;

import java.util.List;

public class UtilitiesAdapter extends RecyclerView.Adapter<UtilitiesAdapter.ViewHolder> {
    private List<Utility> utilityList;

    public UtilitiesAdapter(List<Utility> utilities) {
        utilityList = utilities;
    }

    @Override
    public int getItemCount() {
        return utilityList == null ? 0 : utilityList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Utility o = utilityList.get(position);
        holder.cbxUtility.setText(o.util_name);
        holder.cbxUtility.setChecked(o.is_enabled);
        // The position is stored on the checkbox so the click handler finds the item the box was
        // last bound to, not the one from an earlier bind.
        holder.cbxUtility.setTag(new Integer(position));
        holder.cbxUtility.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // isChecked is read after the click has toggled the box, so the model receives the
                // new state: clicking an unchecked box stores true.
                int pos = (Integer) cb.getTag();
                Utility o =  utilityList.get(pos);
                o.is_enabled = cb.isChecked();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_checkbox, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected CheckBox cbxUtility;

        public ViewHolder(View v) {
            super(v);
            cbxUtility = (CheckBox) v.findViewById(R.id.cbxItem);
        }
    }
}
