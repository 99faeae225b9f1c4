/*
 * A read-only list of members, where each row shows the name and the discount written as "~ " plus
 * the value plus "%". Unlike MembersAdapter, it reuses convertView. The ViewHolder is stored as
 * the view's tag when a row is first inflated and read back for recycled rows, so findViewById
 * runs once per row view rather than once per bind.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.Member;

import java.util.List;

public class MembersAdapter2 extends BaseAdapter {
    private List<Member> memberList;
    private Context mContext;


    public MembersAdapter2(Context context, List<Member> members){
        mContext = context;
        memberList = members;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return memberList == null ? 0 : memberList.size();
    }

    @Override
    public Object getItem(int i) {
        return memberList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Caches the two TextViews of a row, so a recycled row skips the view lookups.
     */
    static class ViewHolder {
        TextView tvItem;
        TextView tvPercent;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_textview_member, viewGroup, false);

            holder = new ViewHolder();
            holder.tvItem = (TextView) view.findViewById(R.id.tvItem);
            holder.tvPercent = (TextView) view.findViewById(R.id.tvPercent);
            view.setTag(holder);
        } else {
            // A recycled view always came through the branch above, so its tag is a ViewHolder.
            holder = (ViewHolder) view.getTag();
        }

        Member o = memberList.get(position);
        holder.tvItem.setText(o.member_name);
        // The discount is concatenated as it is, with no formatting or rounding.
        holder.tvPercent.setText("~ " + o.discount + "%");

        return view;
    }
}
