/*
 * Shows an outlet's membership levels and point values, passed in as JSON under JSON_STRING, with
 * levels sorted by discount from highest to lowest. When the network is available, load also
 * fetches every defined member level; when the number of defined levels equals the number in use,
 * the add button is hidden. The add button opens DialogMembers with the defined levels not yet in
 * use. A successful OutletService.addMembers call merges the submitted levels into the shown list,
 * re-sorts it and rechecks whether any level is left to add.
 */
package com.ixbemex.outletpartner.activity.members;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.MembersAdapter2;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogMembers;
import com.ixbemex.outletpartner.interfaces.IDialogMembersCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.Member;
import com.ixbemex.outletpartner.model.MemberPoint;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MemberDetailsActivity extends IdentityActivity implements View.OnClickListener {
    /**
     * Intent extra key holding a MemberPoint serialized by Gson.
     */
    public static final String JSON_STRING = "JSON_STRING";
    public static final String TAG = MemberDetailsActivity.class.getSimpleName();
    private View ivAdd;
    ListView listView;
    MembersAdapter2 membersAdapter;
    /**
     * Parsed from the intent; null when the extra is missing or cannot be parsed.
     */
    private MemberPoint members;
    private TextView tvInvoice;
    private TextView tvPayment;
    private Context mContext;
    /**
     * Every defined member level from the service; stays null until the request succeeds, and also
     * when there is no connection.
     */
    private List<Member> stocks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_details);

        mContext = this;

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        tvInvoice = (TextView) findViewById(R.id.tvInvoice);
        tvPayment = (TextView) findViewById(R.id.tvPayment);
        ivAdd = findViewById(R.id.ivAdd);
        ivAdd.setOnClickListener(this);

        try{
            // Any exception, such as missing extras or malformed JSON, leaves members null, so
            // load shows nothing but still fetches the defined levels.
            members = new Gson().fromJson(getIntent().getExtras().getString(JSON_STRING), MemberPoint.class);
        }catch (Exception err){
            members = null;
        }

        load();
    }

    private void load() {
        // The list and point values are shown only when both parts are present; the inner null
        // checks repeat the outer one.
        if (members != null && members.point != null && members.memberList != null ) {
            if (members.memberList != null) {
                listView = (ListView) findViewById(R.id.list);

                Collections.sort(members.memberList, new Comparator<Member>() {
                    @Override
                    public int compare(Member s1, Member s2) {
                        // Subtracting s1 from s2 sorts by descending discount. Example: discounts
                        // 10 and 20 give 20 first.
                        return s2.discount - s1.discount;
                    }
                });

                membersAdapter = new MembersAdapter2(MemberDetailsActivity.this, members.memberList);
                listView.setAdapter(membersAdapter);
                Utils.setListViewHeightBasedOnChildren(listView);
            }

            if (members.point != null) {
                tvInvoice.setText(Utils.formatCurrency(members.point.invoice_value));
                tvPayment.setText(Utils.formatCurrency(members.point.payment_value));
            }
        }

        // Offline, stocks stays null, the add button stays visible and the dialog is offered an
        // empty list.
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);
            OutletService.getOutletMemberDefineList(mContext, new IResponse<List<Member>>() {
                @Override
                public void onResponse(List<Member> response) {
                    Utils.hideProgressDialog();
                    stocks = response;

                    // Nothing left to add once every defined member is in use
                    if(stocks != null && members != null && members.memberList != null) {
                        // Only the counts are compared. Example: 5 defined levels and 5 in use
                        // hide the add button.
                        if (stocks.size() == members.memberList.size()) {
                            ivAdd.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAdd:
                show();
                break;
        }
    }

    private void show() {
        final DialogMembers dialog = DialogMembers.newInstance(new IDialogMembersCallback() {
            @Override
            public void submit(final List<Member> memberList) {
                Preferences prefs = new Preferences(mContext);
                // The outlet id comes from preferences, with -1 when none is stored.
                OutletService.addMembers(mContext, prefs.getIntValue("OUTLET_ID", -1), memberList, new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        if (response != null) {
                            if (response.status) {

                                // This runs only after the server reports success, and it relies
                                // on members and its memberList having been parsed.
                                members.memberList.addAll(memberList);

                                // Re-sorting keeps the added levels in the same
                                // descending-discount order used in load.
                                Collections.sort(members.memberList, new Comparator<Member>() {
                                    @Override
                                    public int compare(Member s1, Member s2) {
                                        return s2.discount - s1.discount;
                                    }
                                });

                                membersAdapter.notifyDataSetChanged();


                                Utils.setListViewHeightBasedOnChildren(listView);

                                // Adding may have used up the last free level, so the count check
                                // from load is repeated.
                                if(stocks != null && members != null && members.memberList != null) {
                                    if (stocks.size() == members.memberList.size()) {
                                        ivAdd.setVisibility(View.GONE);
                                    }
                                }
                            } else
                                Utils.hideProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // On failure the shown list is left unchanged.
                        Toast.makeText(mContext, R.string.save_fail_k, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // Offer only the defined members that are not yet in use
        List<Member> tmps = new ArrayList<Member>();
        // The list starts from stocks and drops each entry whose member_id is already in use.
        // Example: defined ids 1, 2, 3 with 1 in use offer 2 and 3. With stocks null, the dialog
        // gets an empty list.
        if(stocks != null){
            tmps.addAll(stocks);
            Iterator<Member> ite = tmps.iterator();
            while (ite.hasNext()) {
                Member value = ite.next();
                for(Member m : members.memberList) {
                    if (value.member_id == m.member_id) {
                        ite.remove();
                    }
                }
            }
        }

        dialog.setMembers(tmps);
        dialog.show(getSupportFragmentManager(), DialogMembers.class.getSimpleName());
    }
}
