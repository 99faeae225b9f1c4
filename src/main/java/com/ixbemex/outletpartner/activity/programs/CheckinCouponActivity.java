/*
 * Editing screen for check-in coupon rules: a frequency number plus a list of condition rows, each
 * linking a member entry to a coupon. Existing values arrive as intent extras, with the conditions
 * as a JSON list, and are decoded into conditionList, which the adapter displays and the callbacks
 * change in place. load() fills the member and coupon choice lists from the server, and the coupon
 * dialog writes the picked coupon into the tapped row. On submit the rows that pass getList() are
 * encoded back to JSON and returned with the frequency as the activity result, so the caller reads
 * the same two keys it sent.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.CouponConditionsAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogListFragment;
import com.ixbemex.outletpartner.interfaces.IDialogListCallback;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IMethodCouponCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.CheckinCoupon;
import com.ixbemex.outletpartner.model.Coupon;
import com.ixbemex.outletpartner.model.Item;
import com.ixbemex.outletpartner.model.Member;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.ProgramService;

import java.util.ArrayList;
import java.util.List;

public class CheckinCouponActivity extends AppCompatActivity implements View.OnClickListener, IKeyboard {

    public static final String TAG = CheckinCouponActivity.class.getSimpleName();

    /**
     * Key used both for the incoming frequency and for the one returned in the result intent.
     */
    public static final String FREQUENCY = "FREQUENCY";

    /**
     * Key for the conditions JSON, used in both directions like FREQUENCY.
     */
    public static final String CONDITIONS = "CONDITIONS";

    private Context mContext;

    private EditText etFrequency;

    private List<CheckinCoupon> conditionList;

    private ListView listCondition;

    private CouponConditionsAdapter conditionsAdapter;

    private int frequency;

    /**
     * Choice lists for the selection dialogs. They start empty and grow only as server responses
     * arrive in load().
     */
    private List<Item> members = new ArrayList<>(), coupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_method_coupon);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mContext = this;
        etFrequency = (EditText) findViewById(R.id.etFrequency);
        findViewById(R.id.btnAdd).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // -1 stands for no frequency passed. The frequency becomes 0 and the field stays blank, so
        // submit() rejects the form until the user types a value. For example, an extra of 5 shows
        // "5" in the field.
        frequency = getIntent().getIntExtra(FREQUENCY, -1);
        String json = getIntent().getStringExtra(CONDITIONS);
        if (frequency == -1)
            frequency = 0;
        else
            etFrequency.setText(frequency + "");
        // Gson yields null for a missing CONDITIONS extra, so the null check below covers both an
        // absent and an empty list.
        conditionList = new Gson().fromJson(json, new TypeToken<List<CheckinCoupon>>() {
        }.getType());
        // A new form always starts with one row whose member_id is 0 and whose name comes from a
        // string resource, so the list is never empty when first shown.
        if (conditionList == null || conditionList.size() == 0) {
            conditionList = new ArrayList<>();
            CheckinCoupon o = new CheckinCoupon();
            o.member_id = 0;
            o.member_name = getString(R.string.check_in_coupon_member);
            conditionList.add(o);
        }
        listCondition = (ListView) findViewById(R.id.listCondition);
        conditionsAdapter = new CouponConditionsAdapter(mContext, conditionList, new IMethodCouponCallback() {
            @Override
            public void member(int position) {
                showMembersDialog(position);
            }

            // Tapping a row's coupon opens the coupon picker for that row's position.
            @Override
            public void coupon(int position) {
                showCouponsDialog(position);
            }

            // The adapter removes the row itself. This only re-measures the ListView so its height
            // follows the new row count.
            @Override
            public void remove(int position) {
                Utils.setListViewHeightBasedOnChildren(listCondition);
            }

        });
        listCondition.setAdapter(conditionsAdapter);
        Utils.setListViewHeightBasedOnChildren(listCondition);

        // Runs only once, from onCreate, so the choice lists are not reloaded when the activity
        // resumes.
        load();
    }

    /**
     * Does nothing without a network connection, which leaves both choice lists empty. Each
     * request adds entries through its own callback, and failures are ignored.
     */
    private void load() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            // The outlet id comes from stored preferences, falling back to -1 if it was never
            // saved, and is passed as is to both requests.
            int outletId = (new Preferences(mContext)).getIntValue("OUTLET_ID", -1);

            // Each member becomes an Item carrying its id and name, with is_enabled false,
            // appended to members.
            OutletService.getOutletMembers(mContext, outletId, new IResponse<List<Member>>() {
                @Override
                public void onResponse(List<Member> response) {
                    if (response != null)
                        for (Member member : response) {
                            Item item = new Item();
                            item.id = member.member_id;
                            item.name = member.member_name;
                            item.is_enabled = false;
                            members.add(item);
                        }
                }

                @Override
                public void onFailure() {

                }
            });

            // Coupons are turned into Items the same way and appended to coupons, which the coupon
            // picker shows.
            ProgramService.getCoupons(mContext, outletId, new IResponse<List<Coupon>>() {
                @Override
                public void onResponse(List<Coupon> response) {
                    if (response != null)
                        for (Coupon pro : response) {
                            Item item = new Item();
                            item.id = pro.id;
                            item.name = pro.name;
                            item.is_enabled = false;
                            coupons.add(item);
                        }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    private void showMembersDialog(final int position) {
        DialogListFragment dialog = DialogListFragment.newInstance(getString(R.string.check_in_coupon_rank), getString(R.string.require_program), new IDialogListCallback() {
            @Override
            public void select(Item item) {
                CheckinCoupon o = conditionList.get(position);
                o.member_id = item.id;
                o.member_name = item.name;
                conditionsAdapter.notifyDataSetChanged();
            }
        });
        dialog.setItems(members);
        dialog.show(getSupportFragmentManager(), DialogListFragment.class.getSimpleName());
    }

    /**
     * Opens a picker over the coupons list. Picking an item copies its id and name into the row at
     * the given position and redraws the list.
     */
    private void showCouponsDialog(final int position) {
        DialogListFragment dialog = DialogListFragment.newInstance("Coupon", getString(R.string.require_coupon), new IDialogListCallback() {
            @Override
            public void select(Item item) {
                CheckinCoupon o = conditionList.get(position);
                o.coupon_id = item.id;
                o.coupon_name = item.name;
                conditionsAdapter.notifyDataSetChanged();
            }
        });
        dialog.setItems(coupons);
        dialog.show(getSupportFragmentManager(), DialogListFragment.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    /**
     * btnAdd appends a fresh CheckinCoupon and re-measures the list. btnSubmit validates and
     * returns the result.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                submit();
                break;
            case R.id.btnAdd:
                conditionList.add(new CheckinCoupon());
                conditionsAdapter.notifyDataSetChanged();
                Utils.setListViewHeightBasedOnChildren(listCondition);
                break;
        }
    }

    /**
     * Builds a new list with the rows whose coupon_id and member_id both differ from -1, in their
     * original order. The rows themselves are not copied.
     */
    private List<CheckinCoupon> getList() {
        List<CheckinCoupon> list = new ArrayList<>();
        for (CheckinCoupon o :
                conditionList) {
            if (o.coupon_id != -1 && o.member_id != -1)
                list.add(o);
        }
        return list;
    }

    private void submit() {
        // The frequency is parsed before validation. An empty field is still caught by the length
        // check below whatever tryParse returns.
        frequency = Utils.tryParse(etFrequency.getText().toString());
        List<CheckinCoupon> conditions = getList();
        // Rejects the form when no row passes getList() or the frequency field is empty, and shows
        // the request-information message instead.
        if (conditions.size() == 0 || etFrequency.getText().toString().length() == 0) {
            Utils.showRequestInformation(mContext);
        } else {
            // The result carries the parsed frequency and only the rows kept by getList(), as JSON
            // under CONDITIONS. RESULT_OK and finish() hand it back to the caller.
            Intent result = new Intent();
            result.putExtra(FREQUENCY, frequency);
            result.putExtra(CONDITIONS, new Gson().toJson(conditions));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Hides the submit button while the keyboard is shown and restores it in hideKeyboard, so it
     * is visible only while the keyboard is down.
     */
    @Override
    public void showKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
    }
}
