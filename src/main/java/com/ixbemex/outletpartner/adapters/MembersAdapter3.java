/*
 * A RecyclerView form of the editable member list. Each row has a checkbox for is_enabled and a
 * percent field for discount, and both are written back into the shared Member list.
 * onCreateViewHolder inflates item_member and the ViewHolder caches its three views.
 * onBindViewHolder fills them and sets the listeners again each time a holder is bound. The
 * percent is saved when the field gains or loses focus, not on each keystroke.
 */
package com.ixbemex.outletpartner.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.Member;
import com.ixbemex.outletpartner.utils.InputFilterMinMax;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class MembersAdapter3 extends RecyclerView.Adapter<MembersAdapter3.ViewHolder> {
    private List<Member> memberList;


    public MembersAdapter3(List<Member> members){
        memberList = members;
    }

    @Override
    public int getItemCount() {
        return memberList == null ? 0 : memberList.size();
    }

    /**
     * Looks up the views once per inflated row, so binding only sets their values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected CheckBox cbxMember;
        protected EditText etPercent;
        protected TextView tvPercent;

        public ViewHolder(View v) {
            super(v);
            cbxMember = (CheckBox)v.findViewById(R.id.cbxMember);
            etPercent = (EditText)v.findViewById(R.id.etPercent);
            tvPercent = (TextView)v.findViewById(R.id.tvPercent);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Member o = memberList.get(position);

        holder.cbxMember.setText(o.member_name);
        holder.etPercent.setText(o.discount + "");
        holder.etPercent.setFilters(new InputFilter[]{new InputFilterMinMax("0", "100")});
        // The tag carries the bound position, so the focus listener writes to the member this
        // holder currently shows.
        holder.etPercent.setTag(new Integer(position));
        // A view holds one focus listener, so setting it on each bind replaces the one from the
        // holder's previous position.
        holder.etPercent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText et = (EditText)view;
                int pos = (int)et.getTag();
                // Runs on both gaining and losing focus, because b is not checked. The parsed text
                // replaces discount each time.
                memberList.get(pos).discount = Utils.tryParse(et.getText().toString());
            }
        });

        holder.cbxMember.setTag(new Integer(position));
        holder.cbxMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                // The Integer tag set at bind is unboxed here to find the member.
                int pos = (int)cb.getTag();
                // Writes through the list, so the caller's Member sees the change.
                memberList.get(pos).is_enabled = cb.isChecked();
                if(cb.isChecked()){
                    holder.etPercent.setVisibility(View.VISIBLE);
                    holder.tvPercent.setVisibility(View.VISIBLE);
                }
                else{
                    holder.etPercent.setVisibility(View.INVISIBLE);
                    holder.tvPercent.setVisibility(View.INVISIBLE);
                }
            }
        });

        // setChecked fires no click, so the list is not written during binding and the visibility
        // below is set by hand.
        holder.cbxMember.setChecked(o.is_enabled);

        if(holder.cbxMember.isChecked()){
            holder.etPercent.setVisibility(View.VISIBLE);
            holder.tvPercent.setVisibility(View.VISIBLE);
        }
        else{
            // Unchecked rows take no space when first bound, while a click that unchecks a row
            // keeps the space with INVISIBLE.
            holder.etPercent.setVisibility(View.GONE);
            holder.tvPercent.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_member, parent, false);

        return new ViewHolder(itemView);
    }
}
