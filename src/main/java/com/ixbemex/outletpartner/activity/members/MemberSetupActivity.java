/*
 * Lets an outlet set up its membership program. It loads every defined member level into a list,
 * and the submit button sends the enabled levels plus two amounts, an invoice value and a payment
 * value, to OutletService.setupMembers. The activity finishes only when the server replies with a
 * true status. As an IKeyboard, it hides the submit button while the soft keyboard is shown and
 * restores it when the keyboard is hidden.
 */
package com.ixbemex.outletpartner.activity.members;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.MembersAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.Member;
import com.ixbemex.outletpartner.model.MemberPoint;
import com.ixbemex.outletpartner.model.Point;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.ArrayList;
import java.util.List;

public class MemberSetupActivity extends IdentityActivity implements View.OnClickListener, IKeyboard {
    public static final String TAG = MemberSetupActivity.class.getSimpleName();
    private Context mContext;
    /**
     * The defined levels from the service; null until the request succeeds, which makes submit do
     * nothing.
     */
    private List<Member> memberList;
    private EditText etInvoice;
    private EditText etPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_setup);

        mContext = this;

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        findViewById(R.id.btnSubmit).setOnClickListener(this);
        etInvoice = (EditText) findViewById(R.id.etInvoice);
        etPayment = (EditText) findViewById(R.id.etPayment);

        // A hint of "0" shows what an empty field counts as once getNumber turns it into a number.
        etInvoice.setHint("0");
        etPayment.setHint("0");

        // Both fields are configured by Utils.setEditPrice, and submit passes their text through
        // StringUtils.removeNonNumeric before parsing.
        Utils.setEditPrice(etInvoice);
        Utils.setEditPrice(etPayment);

        load();
    }

    private void load(){
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);
            OutletService.getOutletMemberDefineList(mContext, new IResponse<List<Member>>() {
                @Override
                public void onResponse(List<Member> response) {
                    Utils.hideProgressDialog();
                    memberList = response;
                    if (memberList != null) {
                        ListView listView = (ListView) findViewById(R.id.list);
                        MembersAdapter membersAdapter = new MembersAdapter(MemberSetupActivity.this, memberList);
                        listView.setAdapter(membersAdapter);
                        Utils.setListViewHeightBasedOnChildren(listView, true);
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
            case R.id.btnSubmit:
                submit();
                break;
        }
    }

    private void submit(){
        Preferences prefs = new Preferences(mContext);
        // -1 is used when no outlet id is stored in preferences.
        int outletId = prefs.getIntValue("OUTLET_ID", -1);

        MemberPoint params = new MemberPoint();
        // memberList is null until the defined list has loaded, so submitting earlier does nothing.
        if (memberList == null)
            return;
        // Only levels whose is_enabled flag is set are sent.
        params.memberList = getActivatedMembers(memberList);
        params.point = new Point();
        // The field text is filtered by StringUtils.removeNonNumeric and then parsed by getNumber.
        params.point.invoice_value = getNumber(StringUtils.removeNonNumeric(etInvoice.getText().toString()));
        params.point.payment_value = getNumber(StringUtils.removeNonNumeric(etPayment.getText().toString()));

        OutletService.setupMembers(mContext, outletId, params, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                // A null response or a false status keeps the screen open with no message; only a
                // true status closes it.
                if(response != null && response.status)
                    finish();
            }

            @Override
            public void onFailure() {
                // On failure the entered values stay in place so the user can resubmit.
                Toast.makeText(mContext, R.string.save_fail_k, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns what Utils.tryParseDouble gives, or 0 if that call throws.
     */
    private double getNumber(String s){
        double d = 0;
        try{
            d = Utils.tryParseDouble(s);
        }catch(Exception err){

        }
        return d;
    }

    /**
     * Builds a new list of the enabled levels in their original order; it is empty when none are
     * enabled, and the input list is left as is.
     */
    private List<Member> getActivatedMembers(List<Member> memberList){
        List<Member> members = new ArrayList<>();
        for(Member member:memberList)
            if(member.is_enabled)
                members.add(member);

        return members;
    }

    @Override
    public void showKeyboard() {
        // The submit button is hidden while the keyboard is up.
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
    }
}
