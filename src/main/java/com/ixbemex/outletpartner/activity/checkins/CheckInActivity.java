/*
 * Shows the client visits of the outlet whose id is stored under OUTLET_ID, page by page,
 * optionally narrowed to one table number picked in a spinner. load() fetches page one and
 * replaces both the list and its adapter. The endless scroll listener calls loadMore(), which
 * appends later pages to that same list. Swipe-to-refresh and any "custom-event-name" local
 * broadcast received while the screen is resumed both end in load(). The spinner's entries after
 * "all" come from loadFilter(), which runs alongside the first load(). Tapping a row opens a
 * customer dialog that leads on to the offer screen or to the two payment screens.
 */
package com.ixbemex.outletpartner.activity.checkins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.activity.offers.OfferActivity;
import com.ixbemex.outletpartner.activity.payments.PaymentByCouponActivity;
import com.ixbemex.outletpartner.activity.payments.PaymentByPointActivity;
import com.ixbemex.outletpartner.adapters.CustomersAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.DividerItemDecoration;
import com.ixbemex.outletpartner.customview.EndlessRecyclerOnScrollListener;
import com.ixbemex.outletpartner.customview.RecyclerItemClickListener;
import com.ixbemex.outletpartner.fragment.DialogCustomerFragment;
import com.ixbemex.outletpartner.fragment.DialogPaymentOptions;
import com.ixbemex.outletpartner.interfaces.IDialogCustomerCallback;
import com.ixbemex.outletpartner.interfaces.IPaymentOptionCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OutletGetClientVisit;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.configs.Constants;

import java.util.ArrayList;
import java.util.List;

public class CheckInActivity extends IdentityActivity {

    public static final String TAG = CheckInActivity.class.getSimpleName();

    private Context mContext;
    private RecyclerView recList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays null until the first non-null reply to load(). load() replaces it wholesale and
     * loadMore() appends to it, and row taps read from it by adapter position.
     */
    private List<OutletGetClientVisit> mClientVisitList;
    private CustomersAdapter mAdapter;

    private Spinner spnTableNo;

    private EndlessRecyclerOnScrollListener recyclerOnScrollListener;

    /**
     * Holds the selected spinner position: 0 means all tables, and n > 0 picks mTableList.get(n -
     * 1). For example, position 2 sends the second table number returned by getTableList.
     */
    private int filter = 0;
    /**
     * Holds the table numbers in server order. They are appended to the spinner after the single
     * "all" entry, which is why spinner position i + 1 maps to index i here.
     */
    private List<String> mTableList;
    /**
     * Runs the delayed reloads started by swipe-to-refresh. onDestroy clears it, so a pending
     * reload cannot fire after the activity is gone.
     */
    private final Handler mRefreshHandler = new Handler();


    /**
     * Registered only between onResume and onPause. Any broadcast with action "custom-event-name"
     * arriving in that window reloads page one with the current filter.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("message");
            load();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);
        mContext = this;
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        spnTableNo = (Spinner) findViewById(R.id.spnTableNo);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        recList = (RecyclerView) findViewById(R.id.list);
        recList.setHasFixedSize(true);
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setSmoothScrollbarEnabled(true);
        recList.setLayoutManager(llm);
        recList.addItemDecoration(new DividerItemDecoration(this, null));

        // The client is looked up when the row is tapped, so the actions keep using that client
        // even if a reload replaces the list while the dialog is open.
        recList.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final OutletGetClientVisit client = mClientVisitList.get(position);
                // The offer action and both payment actions send the same three extras: CLIENT_ID,
                // CLIENT_NAME, and CLIENT_MEMBER, the last filled from the client's rank.
                DialogCustomerFragment dialog = DialogCustomerFragment.newInstance(new IDialogCustomerCallback() {
                    @Override
                    public void offer() {
                        Intent intent = new Intent(mContext, OfferActivity.class);
                        intent.putExtra("CLIENT_ID", client.clientId);
                        intent.putExtra("CLIENT_NAME", client.name);
                        intent.putExtra("CLIENT_MEMBER", client.rank);
                        startActivity(intent);
                    }

                    @Override
                    public void pay() {
                        // Paying opens a second dialog on top, whose two choices start the coupon
                        // or the point payment screen for the same captured client.
                        DialogPaymentOptions dialog = DialogPaymentOptions.newInstance(new IPaymentOptionCallback() {
                            @Override
                            public void payByCoupon() {
                                Intent intent = new Intent(mContext, PaymentByCouponActivity.class);
                                intent.putExtra("CLIENT_ID", client.clientId);
                                intent.putExtra("CLIENT_NAME", client.name);
                                intent.putExtra("CLIENT_MEMBER", client.rank);
                                startActivity(intent);
                            }

                            @Override
                            public void payByPoint() {
                                Intent intent = new Intent(mContext, PaymentByPointActivity.class);
                                intent.putExtra("CLIENT_ID", client.clientId);
                                intent.putExtra("CLIENT_NAME", client.name);
                                intent.putExtra("CLIENT_MEMBER", client.rank);
                                startActivity(intent);
                            }
                        });
                        dialog.show(getSupportFragmentManager(), DialogPaymentOptions.class.getSimpleName());
                    }
                });
                // The dialog is given the client's name, rank, photo and check-in total before it
                // is shown.
                dialog.setData(client.name, client.rank, client.photo, client.checkinTotal);
                dialog.show(getSupportFragmentManager(), DialogCustomerFragment.class.getSimpleName());
            }
        }));

        // Requests the page number the listener passes in, 10 rows at a time, for the stored
        // outlet id, or -1 when none is stored.
        recyclerOnScrollListener = new EndlessRecyclerOnScrollListener(llm) {
            @Override
            public void onLoadMore(int current_page) {
                LogUtils.d(TAG, "onLoadMore", "" + current_page);
                Preferences prefs = new Preferences(mContext);
                int outletId = prefs.getIntValue("OUTLET_ID", -1);
                loadMore(outletId, current_page, 10);
            }
        };

        recList.addOnScrollListener(recyclerOnScrollListener);

        // Only the "all" entry exists synchronously. Until loadFilter's reply arrives, position 0
        // is the only choice, so filter cannot point past mTableList.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.item_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(getString(R.string.check_in_all));
        spnTableNo.setAdapter(adapter);
        spnTableNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A spinner also reports its initial selection (position 0). Since filter already
                // starts at 0, that report is skipped here instead of firing a second load() next
                // to the one at the end of onCreate.
                if (filter != position) {
                    filter = position;
                    load();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // loadFilter() and load() are not chained, so either reply may arrive first. The first
        // page always uses filter 0 regardless of that order.
        loadFilter(adapter);

        load();
    }

    /**
     * Builds the table choices from the tableNo of each returned visit, in reply order and without
     * removing duplicates. A null reply or a failure leaves the spinner with only "all".
     */
    private void loadFilter(final ArrayAdapter<String> adapter) {
        Preferences prefs = new Preferences(mContext);
        OutletService.getTableList(mContext, prefs.getIntValue("OUTLET_ID", -1), new IResponse<List<OutletGetClientVisit>>() {
            @Override
            public void onResponse(List<OutletGetClientVisit> response) {
                if (response != null) {
                    mTableList = new ArrayList<>();
                    for (OutletGetClientVisit o : response) {
                        mTableList.add(o.tableNo);
                    }
                    adapter.addAll(mTableList);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Resolves the table number the same way load() does. If the lookup throws, the error is
     * logged and tableNo stays null, so the page is fetched for all tables. The adapter is
     * notified even when the reply is null.
     */
    private void loadMore(int outletId, Integer pageIndex, Integer pageSize) {
        String tableNo = null;
        try {
            if (filter == 0) {
                tableNo = null;
            } else {
                tableNo = mTableList.get(filter - 1);
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "loadMore", ex);
        }
        OutletService.getClientVisit(mContext, outletId, tableNo, pageIndex, pageSize, new IResponse<List<OutletGetClientVisit>>() {
            @Override
            public void onResponse(List<OutletGetClientVisit> response) {
                if (response != null) {
                    mClientVisitList.addAll(response);
                }
                mAdapter.notifyDataSetChanged();
                // loadMore never shows a progress dialog, so it leaves the one of a load() alone.
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Waits 5000 ms before reloading. The swipe indicator is hidden as soon as load() has started,
     * not when its reply arrives.
     */
    private void refreshContent() {
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 5000L);
    }

    /**
     * Does nothing at all when there is no connection: no request and no progress dialog. A swipe
     * refresh still clears its indicator after the delay.
     */
    private void load() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            Preferences prefs = new Preferences(mContext);
            String tableNo = null;
            try {
                if (filter == 0) {
                    tableNo = null;
                } else {
                    tableNo = mTableList.get(filter - 1);
                }
            } catch (Exception ex) {
                LogUtils.e(TAG, "loadEdit", ex);
            }
            // The progress dialog is hidden in both onResponse and onFailure, so every request
            // started here closes it.
            Utils.showProgressDialog(mContext);
            OutletService.getClientVisit(mContext, prefs.getIntValue("OUTLET_ID", -1), tableNo, 1, Constants.PAGE_SIZE, new IResponse<List<OutletGetClientVisit>>() {
                @Override
                public void onResponse(List<OutletGetClientVisit> response) {
                    // A null response keeps the current list and adapter on screen.
                    if (response != null) {
                        mClientVisitList = response;
                        mAdapter = new CustomersAdapter(mClientVisitList);
                        recList.setAdapter(mAdapter);
                        // Resets the scroll listener along with the new adapter, because the list
                        // now holds page one again.
                        recyclerOnScrollListener.reset();
                    }
                    Utils.hideProgressDialog();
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
        // The toolbar's home arrow acts like the back button. Every other item goes to the
        // superclass, whose result is returned.
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;

    }

    @Override
    protected void onResume() {
        // Records this screen's class name under CURRENT_ACTIVITY while it is in front. onPause
        // clears it to "", and the broadcast receiver follows the same resume/pause pairing.
        Preferences prefs = new Preferences(mContext);
        prefs.putStringValue("CURRENT_ACTIVITY", this.getClass().getSimpleName());
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        Preferences prefs = new Preferences(mContext);
        prefs.putStringValue("CURRENT_ACTIVITY", "");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops any refresh still waiting in the handler, so neither load() nor
        // setRefreshing(false) runs on a destroyed activity.
        mRefreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
