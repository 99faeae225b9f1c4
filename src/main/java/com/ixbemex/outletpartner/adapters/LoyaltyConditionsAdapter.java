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
import com.ixbemex.outletpartner.model.ConditionLoyalty;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

/**
 * One row per member tier of a loyalty program: the tier's name and the points it needs, edited in
 * place in the shared list. Typing marks the condition edited; clearing the field unmarks it.
 */
public class LoyaltyConditionsAdapter extends BaseAdapter {

    private Context mContext;
    private List<ConditionLoyalty> mData;

    public LoyaltyConditionsAdapter(Context context, List<ConditionLoyalty> data) {
        mContext = context;
        mData = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each row has only its own text watcher.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_condition_loyalty, parent, false);
        final ConditionLoyalty item = mData.get(position);
        TextView tvMember = (TextView) itemView.findViewById(R.id.tvMember);
        EditText etPoint = (EditText) itemView.findViewById(R.id.etPoint);

        tvMember.setText(item.member_name);
        if (item.is_edited)
            etPoint.setText(item.point + "");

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
                item.is_edited = sPoint.length() != 0;
                item.point = Utils.tryParse(sPoint);
            }
        });
        return itemView;
    }
}
