/*
 * Shows PosProduct names in an ArrayAdapter list, inflating the given layout for every row and
 * reporting taps through an optional listener. The count and the rows come from the adapter's own
 * list field, which setArray can swap. The list handed to the ArrayAdapter superclass stays the
 * one given to the constructor.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.PosProduct;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<PosProduct> {
    private Activity context = null;
    int layout;
    private List<PosProduct> array;
    OnItemClickListener mItemClickListener;

    public SearchAdapter(Activity activity, int layout,
                         List<PosProduct> arraylist) {
        super(activity, layout, arraylist);
        this.context = activity;
        this.layout = layout;
        this.array = arraylist;

    }

    /**
     * Replaces the list used by getCount, getView and getPosProduct.
     */
    public void setArray(List<PosProduct> array) {
        this.array = array;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    public PosProduct getPosProduct(int position) {
        return this.array.get(position);
    }


    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutView = context.getLayoutInflater();

        // A fresh view is inflated on each call and convertView is not used, so rows are never
        // recycled.
        View view = layoutView.inflate(layout, null);

        // A list size is never negative, so only a negative position reaches the else branch and
        // returns a null view.
        if (array.size() >= 0 && position >= 0) {
            // Lấy các view cần xử lý
            TextView txtName = (TextView) view.findViewById(R.id.tvName);

            try {
                // A failure while reading the name, such as a position past the end of the list,
                // is printed and the row keeps the layout's text.
                txtName.setText(array.get(position).name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        // Reports the position this row was built for, which stays correct because
                        // each getView call builds a new row.
                        mItemClickListener.onItemClick(view, position);
                    }
                }
            });

        } else {
            view = null;
        }

        return view;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
