/*
 * A checkbox list of outlets. Each tick is stored in the OutletSimple's is_enabled and, when a
 * callback is given, reported with the position and the new state. Rows are recycled through a
 * ViewHolder kept in the view's tag. The click listener is attached once, when the row is
 * inflated, and finds its item through the position tag that each getView call refreshes.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.ICheckListCallback;
import com.ixbemex.outletpartner.model.OutletSimple;

import java.util.List;

public class OutletAppliedAdapter extends BaseAdapter {
    private List<OutletSimple> outletList;
    private Context mContext;
    /**
     * Null when the two-argument constructor is used, and checked before each use.
     */
    ICheckListCallback mCallback;


    public OutletAppliedAdapter(Context context, List<OutletSimple> outlets){
        mContext = context;
        outletList = outlets;
        mCallback = null;
    }

    public OutletAppliedAdapter(Context context, List<OutletSimple> outlets, ICheckListCallback callback){
        mContext = context;
        outletList = outlets;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return outletList == null ? 0 : outletList.size();
    }

    @Override
    public Object getItem(int i) {
        return outletList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Holds the row's only view, so a recycled row needs no lookup.
     */
    static class ViewHolder {
        CheckBox cbxItem;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_checkbox, viewGroup, false);

            holder = new ViewHolder();
            holder.cbxItem = (CheckBox)view.findViewById(R.id.cbxItem);
            // Made once per inflated row rather than on every bind, which is why it reads the
            // position from the tag instead of a captured variable.
            holder.cbxItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;
                    // the tag holds the current position, since the view may have been recycled
                    int pos = (int)cb.getTag();
                    outletList.get(pos).is_enabled = cb.isChecked();
                    if(mCallback != null){
                        // Called after the list is updated, so the callback sees the new
                        // is_enabled.
                        mCallback.onClick(pos, cb.isChecked());
                    }
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OutletSimple o = outletList.get(position);

        holder.cbxItem.setText(o.outlet_name);
        // setChecked fires no click, so rebinding neither writes to the list nor calls the
        // callback.
        holder.cbxItem.setChecked(o.is_enabled);
        // Refreshed on every getView, so the one listener made at inflation acts on the row's
        // current position.
        holder.cbxItem.setTag(new Integer(position));

        return view;
    }
}
