package com.ixbemex.outletpartner.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IProgramList;
import com.ixbemex.outletpartner.model.ProgramView;

import java.util.List;

/**
 * Read-only list of programs; a long press on a row reports its position to the callback.
 */
public class ProgramsAdapter extends RecyclerView.Adapter<ProgramsAdapter.ViewHolder> {
    private static final String TAG = ProgramsAdapter.class.getSimpleName();
    private List<ProgramView> mData;
    private IProgramList mCallback;

    public ProgramsAdapter(List<ProgramView> mData, IProgramList callback) {
        this.mData = mData;
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final ProgramView o = mData.get(position);
        viewHolder.vName.setText(o.program_name);
        viewHolder.vCategory.setText(o.category_name);
        viewHolder.vStatus.setText(o.status_name);
        // The position is captured at bind time and is only correct while the list is unchanged
        // since that bind.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mCallback != null) {
                    mCallback.onLongClick(position);
                }
                // Returning false leaves the long press unconsumed, so other handling can still
                // run.
                return false;
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_program2, viewGroup, false);
        return new ViewHolder(itemView);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        protected TextView vName;
        protected TextView vCategory;
        protected TextView vStatus;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View v) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(v);
            vName = (TextView) v.findViewById(R.id.tvName);
            vCategory = (TextView) v.findViewById(R.id.tvType);
            vStatus = (TextView) v.findViewById(R.id.tvStatus);
        }

    }
}
