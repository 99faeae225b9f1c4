/*
 * Shows each Member of a shared list as a checkbox row with an editable discount percent, and
 * writes edits straight back into those Member objects. getView inflates a fresh item_member row
 * on every call, so each row's listeners are built for that position alone. Ticking the box sets
 * is_enabled and shows the percent fields; typing sets discount through Utils.tryParse, with
 * InputFilterMinMax given the bounds "0" and "100".
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.Member;
import com.ixbemex.outletpartner.utils.InputFilterMinMax;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class MembersAdapter extends BaseAdapter {
    /**
     * Shared with the caller, so the Member objects changed here are the caller's own.
     */
    private List<Member> memberList;
    private Context mContext;


    public MembersAdapter(Context context, List<Member> members){
        mContext = context;
        memberList = members;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed-in view is ignored and a new row is inflated every time, so no recycled row
        // keeps listeners from another position; the cost is one inflation per call.
        view = inflater.inflate(R.layout.item_member, viewGroup, false);


        final Member o = memberList.get(position);

        final CheckBox cbxMember = (CheckBox) view.findViewById(R.id.cbxMember);
        final EditText etPercent = (EditText) view.findViewById(R.id.etPercent);
        final TextView tvPercent = (TextView) view.findViewById(R.id.tvPercent);

        cbxMember.setText(o.member_name);
        // The text is filled in before the watcher is attached, so loading the field does not run
        // tryParse and overwrite discount.
        etPercent.setText(o.discount + "");
        etPercent.setFilters(new InputFilter[]{new InputFilterMinMax("0", "100")});
        etPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String sPercent = s.toString();
                // Runs after every edit, so discount follows the field's current text as parsed by
                // Utils.tryParse.
                o.discount = Utils.tryParse(sPercent);
            }
        });

        cbxMember.setTag(new Integer(position));
        cbxMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                // Same Member as o, because this row was built for this position only.
                memberList.get(position).is_enabled = cb.isChecked();
                if(cb.isChecked()){
                    etPercent.setVisibility(View.VISIBLE);
                    tvPercent.setVisibility(View.VISIBLE);
                }
                else{
                    etPercent.setVisibility(View.INVISIBLE);
                    tvPercent.setVisibility(View.INVISIBLE);
                }
            }
        });

        // setChecked does not fire the OnClickListener, so the fields' visibility has to be set by
        // hand just below.
        cbxMember.setChecked(o.is_enabled);
        // On first display the fields follow the checkbox state from the member. GONE takes no
        // space, unlike the INVISIBLE used after a click.
        if(cbxMember.isChecked()){
            etPercent.setVisibility(View.VISIBLE);
            tvPercent.setVisibility(View.VISIBLE);
        }
        else{
            etPercent.setVisibility(View.GONE);
            tvPercent.setVisibility(View.GONE);
        }

        return view;
    }
}
