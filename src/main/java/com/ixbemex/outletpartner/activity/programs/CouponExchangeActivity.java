/*
 * Lets the user build a list of coupon-exchange rows, each tied to a coupon picked from the
 * outlet's coupons, and returns the chosen rows to the caller as JSON. The caller passes any
 * existing rows as a JSON string extra under EXCHANGE_LIST. onCreate decodes them, makes sure
 * there is at least one row, binds them to CouponExchangeAdapter and calls load() to fetch the
 * coupon choices into items. The adapter calls back to open the coupon picker, which writes the
 * picked id and name into the row at that position. On submit, only rows with a coupon set and
 * marked edited go back under the same extra with RESULT_OK.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.CouponExchangeAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogListFragment;
import com.ixbemex.outletpartner.interfaces.ICouponExchangeCallback;
import com.ixbemex.outletpartner.interfaces.IDialogListCallback;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Coupon;
import com.ixbemex.outletpartner.model.CouponExchange;
import com.ixbemex.outletpartner.model.Item;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;

import java.util.ArrayList;
import java.util.List;

public class CouponExchangeActivity extends AppCompatActivity implements View.OnClickListener, IKeyboard {
    /**
     * EXCHANGE_LIST is the key for both the incoming JSON extra and the JSON sent back as the
     * result.
     */
    public static final String TAG = CouponExchangeActivity.class.getSimpleName(),
            EXCHANGE_LIST = "EXCHANGE_LIST";

    /**
     * Rows shown by the adapter. The adapter and this activity use this same list, so add() and
     * the picker change it in place and then call notifyDataSetChanged.
     */
    private List<CouponExchange> exchangeList;
    /**
     * Coupon choices handed to the picker dialog. load() builds this list, and it stays null until
     * the request returns a non-null response.
     */
    private List<Item> items;
    private Context mContext;
    private CouponExchangeAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_coupon);
        mContext = this;

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        findViewById(R.id.ivAdd).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        listView = findViewById(R.id.list);
        // A missing extra or malformed JSON is swallowed here. exchangeList is then either parsed
        // or null, and the checks below normalise it.
        try {
            String json = getIntent().getStringExtra(EXCHANGE_LIST);
            exchangeList = new Gson().fromJson(json, new TypeToken<List<CouponExchange>>(){}.getType());
        } catch (Exception ignored) { }
        if (exchangeList == null) {
            exchangeList = new ArrayList<>();
        }
        // The screen always starts with at least one blank row to fill in, whether the extra was
        // absent or held an empty array.
        if (exchangeList.size() == 0) {
            CouponExchange exchange = new CouponExchange();
            exchange.is_edited = false;
            exchangeList.add(exchange);
        }
        adapter = new CouponExchangeAdapter(mContext, exchangeList, new ICouponExchangeCallback() {
            @Override
            public void selectCoupon(final int position) {
                showCouponsDialog(position);
            }

            @Override
            public void delete(int position) {
                // Only the list height is recomputed here, because the ListView is sized to fit
                // its rows and must shrink when one goes.
                Utils.setListViewHeightBasedOnChildren(listView);
            }
        });
        listView.setAdapter(adapter);
        // The height is set after the adapter is attached, so it is measured from the initial
        // rows.
        Utils.setListViewHeightBasedOnChildren(listView);
        load();
    }

    /**
     * Opens the picker for one row. position is captured so the selection is written back into
     * that same exchangeList entry.
     */
    private void showCouponsDialog(final int position) {
        DialogListFragment dialog = DialogListFragment.newInstance(getString(R.string.coupon_exchange_select_coupon), getString(R.string.require_coupon), new IDialogListCallback() {
            @Override
            public void select(Item item) {
                CouponExchange exchange = exchangeList.get(position);
                exchange.coupon_id = item.id;
                exchange.coupon_name = item.name;
                // The row object is changed in place, so notifying the adapter is enough to redraw
                // it.
                adapter.notifyDataSetChanged();
            }
        });
        dialog.setItems(items);
        dialog.show(getSupportFragmentManager(), DialogListFragment.class .getSimpleName());
    }

    private void load() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            // The outlet id comes from preferences, with -1 when none is stored, and is sent to
            // the service as it is.
            int outletId = new Preferences(mContext).getIntValue("OUTLET_ID", -1);

            // The progress dialog shown here is hidden in both onResponse and onFailure.
            Utils.showProgressDialog(mContext);
            ProgramService.getCoupons(mContext, outletId, new IResponse<List<Coupon>>() {
                @Override
                public void onResponse(List<Coupon> response) {
                    Utils.hideProgressDialog();
                    if (response != null) {
                        // Each coupon becomes an Item with its id and name and is_enabled set to
                        // false. A null response leaves items as it was.
                        items = new ArrayList<>();
                        for (Coupon coupon : response) {
                            Item item = new Item();
                            item.id = coupon.id;
                            item.name = coupon.name;
                            item.is_enabled = false;
                            items.add(item);
                        }
                    }
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        } else {
            Utils.showNetworkError(mContext);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAdd:
                add();
                break;
            case R.id.btnSubmit:
                submit();
                break;
        }
    }

    /**
     * Appends a blank, unedited row, redraws the list and grows the ListView to fit it.
     */
    private void add() {
        CouponExchange exchange = new CouponExchange();
        exchange.is_edited = false;
        exchangeList.add(exchange);
        adapter.notifyDataSetChanged();
        Utils.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Keeps only rows whose coupon_id is not -1 and whose is_edited is true. For example, three
     * rows where one has no coupon and one was never edited give a one-element list.
     */
    private List<CouponExchange> getExchangeList() {
        List<CouponExchange> list = new ArrayList<>();
        for (CouponExchange exchange : exchangeList) {
            if (exchange.coupon_id != -1 && exchange.is_edited) {
                list.add(exchange);
            }
        }
        return list;
    }

    private void submit() {
        List<CouponExchange> list = getExchangeList();
        // If no row qualifies, the activity stays open and prompts for input instead of returning
        // an empty result.
        if (list.size() == 0) {
            Utils.showRequestInformation(mContext);
        } else {
            Intent result = new Intent();
            result.putExtra(EXCHANGE_LIST, new Gson().toJson(list));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void showKeyboard() {
        // The submit button is hidden while the keyboard is up, and hideKeyboard shows it again.
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
    }
}
