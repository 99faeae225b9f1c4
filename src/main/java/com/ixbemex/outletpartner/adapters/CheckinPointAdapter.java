/*
 * List adapter for editable check-in point rows, each showing a member, a program and a point
 * value from a CheckinPoint. Taps on the member and program fields are forwarded to the callback
 * with the row position. Typing in the point field writes straight back into the CheckinPoint
 * object, so the list itself holds the edited state that the caller later reads.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IMethodPointCallback;
import com.ixbemex.outletpartner.model.CheckinPoint;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class CheckinPointAdapter extends BaseAdapter {

    private Context mContext;
    private List<CheckinPoint> mData;
    private IMethodPointCallback mCallback;

    public CheckinPointAdapter(Context context, List<CheckinPoint> data, IMethodPointCallback callback) {
        mContext = context;
        mData = data;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is ignored, so the listeners added
        // below never pile up on a recycled view.
        View itemView = inflater.inflate(R.layout.item_condition_point, parent, false);
        final CheckinPoint item = mData.get(position);
        TextView tvMember = (TextView) itemView.findViewById(R.id.tvMember);
        EditText tvProgram = (EditText) itemView.findViewById(R.id.tvProgram);
        EditText etPoint = (EditText) itemView.findViewById(R.id.etPoint);

        tvMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.member(position);
            }
        });

        tvProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.program(position);
            }
        });

        etPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sPoint = s.toString();
                // An empty field marks the item as unedited; otherwise Utils.tryParse parses the
                // text into point.
                item.is_edited = sPoint.length() != 0;
                item.point = Utils.tryParse(sPoint);
            }
        });

        // The watcher is attached before this setText, so restoring a saved value also runs
        // afterTextChanged and stores the same value again.
        if (item.is_edited) {
            etPoint.setText(item.point + "");
        }

        // An id of -1 means no member has been chosen yet, and the row then shows the
        // check_in_point_rank text instead of a name.
        if (item.member_id != -1) {
            tvMember.setText(item.member_name);
        } else {
            tvMember.setText(R.string.check_in_point_rank);
        }

        if (item.program_id != -1) {
            tvProgram.setText(item.program_name);
        } else {
            tvProgram.setText("");
        }
        return itemView;
    }
}
