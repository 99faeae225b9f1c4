/*
 * Shows the current outlet's orders in a paged, pull-to-refresh list and keeps that list in step
 * with the server and the details screen. load() fetches the first page of ten orders and builds a
 * fresh adapter over it, while a separate request puts the outlet's order count in the title.
 * Scrolling toward the end calls loadMore(), which appends the next page to the same list. Tapping
 * an order opens OrderDetailsActivity and remembers its index, so the status that comes back can
 * be written into that row. While the screen is in the foreground, a local broadcast triggers
 * load() again and a preference records this screen's name.
 */
package com.ixbemex.outletpartner.activity.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.OrdersAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.DividerItemDecoration;
import com.ixbemex.outletpartner.customview.EndlessRecyclerOnScrollListener;
import com.ixbemex.outletpartner.customview.RecyclerItemClickListener;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OutletCount;
import com.ixbemex.outletpartner.model.OutletOrder;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OrderService;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.configs.Constants;

import java.util.List;

public class OrderListActivity extends com.ixbemex.outletpartner.activity.BaseIdentityActivity {
    public static final String TAG = OrderListActivity.class.getSimpleName();

    /**
     * Request code for the details screen; onActivityResult handles only results with this code
     * and passes all others to the superclass.
     */
    public static final int DETAILS = 0;

    private Context mContext;
    private ActionBar mActionBar;

    private RecyclerView recList;
    /**
     * Backing list shared with mAdapter: load() replaces it with the first page, loadMore()
     * appends to it, and row clicks index into it, so a RecyclerView position is also an index
     * here.
     */
    private List<OutletOrder> mOrderList;
    private OrdersAdapter mAdapter;
    /**
     * Index of the order opened last; onActivityResult reads it to find the row to update.
     */
    private int selected;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept as a field so load() can reset its paging state after the list is rebuilt from page
     * one.
     */
    private EndlessRecyclerOnScrollListener recyclerOnScrollListener;

    /**
     * Registered only between onResume and onPause; any "custom-event-name" local broadcast
     * reloads the list from page one.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            intent.getStringExtra("message");
            load();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        // The spinner that a swipe starts stays visible until refreshList() clears it after its
        // delayed reload.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();

            }
        });



        // Assigned before the callbacks below and load() use it; it is this activity itself.
        mContext = this;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);

        // Shows a count of 0 until the count request in load() answers.
        mActionBar.setTitle(String.format(getString(R.string.title_order_no), 0));

        recList = (RecyclerView) findViewById(R.id.list);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setSmoothScrollbarEnabled(true);
        recList.setLayoutManager(llm);
        recList.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(mContext, R.drawable.test)));
        recList.addOnItemTouchListener(
                new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        LogUtils.d(TAG, "onItemClick", "" + position);
                        OutletOrder order = mOrderList.get(position);

                        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                        intent.putExtra("CLIENT_ID", order.client_id);
                        intent.putExtra("ORDER_ID", order.order_id);
                        intent.putExtra("STATUS", order.status);
                        intent.putExtra("STATUS_ID", order.status_id);
                        intent.putExtra("STATUS_COLOR", order.status_color);
                        intent.putExtra("DELIVERY_METHOD", order.delivery_method);
                        intent.putExtra("DELIVERY_ID", order.delivery_method_id);
                        // The order's identifiers, status and delivery method travel as extras,
                        // and the result comes back to onActivityResult under DETAILS.
                        startActivityForResult(intent, DETAILS);
                        selected = position;
                    }
                })
        );
        // Asks for the next page of ten as the user scrolls toward the end. The page number comes
        // from the listener itself, and reset() in load() restarts it after a full reload.
        recyclerOnScrollListener = new EndlessRecyclerOnScrollListener(llm) {
            @Override
            public void onLoadMore(int current_page) {
                LogUtils.d(TAG, "onLoadMore", "" + current_page);
                Preferences prefs = new Preferences(mContext);
                // -1 is passed on when no outlet id has been stored.
                int outletId = prefs.getIntValue("OUTLET_ID", -1);
                loadMore(outletId, current_page, 10);
            }
        };

        recList.addOnScrollListener(recyclerOnScrollListener);

        load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DETAILS:
                if (resultCode == RESULT_OK) {
                    // Updates the tapped order in place from the extras the details screen
                    // returned. STATUS_ID falls back to the order's current value when it is
                    // absent, while STATUS and STATUS_COLOR are taken as returned.
                    OutletOrder o = mOrderList.get(selected);
                    o.status = data.getStringExtra("STATUS");
                    o.status_color = data.getStringExtra("STATUS_COLOR");
                    o.status_id = data.getIntExtra("STATUS_ID", o.status_id);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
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

    /**
     * Handles a swipe by waiting 5000 ms on the main thread and then calling load() and hiding the
     * swipe spinner. The spinner is cleared as soon as the requests are sent, not when they
     * answer.
     */
    private void refreshList() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, Constants.REFRESH_COOLDOWN);
    }

    /**
     * Appends one page to the existing list and redraws it; a null response or a failure leaves
     * the list unchanged.
     */
    private void loadMore(int outletId, Integer pageIndex, Integer pageSize) {
        OrderService.getOrderSelByOutlet(mContext, outletId, pageIndex, pageSize,
                new IResponse<List<OutletOrder>>() {
                    @Override
                    public void onResponse(List<OutletOrder> response) {
                        if (response != null) {
                            mOrderList.addAll(response);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    /**
     * Full reload. Without a connection it only shows a network error. Otherwise it reads the
     * outlet id, shows a progress dialog and sends two independent requests, one for the first
     * page of orders and one for the order count, whose answers can arrive in either order.
     */
    protected void load() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            Preferences prefs = new Preferences(mContext);
            int outletId = prefs.getIntValue("OUTLET_ID", -1);

            Utils.showProgressDialog(mContext);
            OrderService.getOrderSelByOutlet(mContext, outletId, 1, Constants.PAGE_SIZE,
                    new IResponse<List<OutletOrder>>() {
                        @Override
                        public void onResponse(List<OutletOrder> response) {
                            // The response replaces the list, so a new adapter is built over it
                            // and the endless-scroll listener is reset to count pages from the
                            // first again. A null response keeps the old adapter and shows the
                            // empty-list message.
                            if (response != null) {
                                mOrderList = response;
                                mAdapter = new OrdersAdapter(mOrderList);
                                recyclerOnScrollListener.reset();
                                recList.setAdapter(mAdapter);
                            } else {
                                Toast.makeText(mContext, R.string.order_list_empty, Toast.LENGTH_SHORT).show();
                            }
                            // The progress dialog is hidden after both success and failure of the
                            // order request; the count request never touches it.
                            Utils.hideProgressDialog();
                        }

                        @Override
                        public void onFailure() {
                            Utils.hideProgressDialog();
                        }
                    });

            OutletService.getOutletServicesTransAll(mContext, outletId,
                    new IResponse<OutletCount>() {
                        @Override
                        public void onResponse(OutletCount response) {
                            if (response != null) {
                                // The title shows the count from the server; a null response falls
                                // back to the plain title without a number.
                                mActionBar.setTitle(String.format(getString(R.string.title_order_no), response.numOrder));
                            } else {
                                mActionBar.setTitle(String.format(getString(R.string.title_order)));
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        } else {
            Utils.showNetworkError(mContext);
        }
    }

    /**
     * Marks this screen as current in preferences and starts listening for reload broadcasts.
     * onPause undoes both, so broadcasts sent while the screen is hidden are not handled here.
     */
    @Override
    protected void onResume() {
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

}
