/*
 * Pages the reservation list through OutletService. load fetches page 1 and replaces both the list
 * and the adapter, while loadMore appends later pages to that same list and notifies the adapter.
 * The page number for loadMore comes from the endless scroll listener. Pull-to-refresh and the
 * broadcast receiver both call load, so each one starts paging over from the first page.
 * mReserveList is shared between the two paths, and loadMore only appends once load has produced a
 * non-null list.
 */
package com.ixbemex.outletpartner.activity.reserves;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.ReservesAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.DividerItemDecoration;
import com.ixbemex.outletpartner.customview.EndlessRecyclerOnScrollListener;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OutletReserve;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.List;

/**
 * The outlet's reservations, ten a page, newest first, with pull-to-refresh. While the screen is in
 * front its name is kept in CURRENT_ACTIVITY, so a reservation push (GcmIntentService) reloads it
 * through the "custom-event-name" broadcast instead of raising a notification.
 */
public class ReserveListActivity extends BaseIdentityActivity {
    public static final String TAG = ReserveListActivity.class.getSimpleName();
    /**
     * Every request uses this size, and load always asks for page 1 of it.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView recList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EndlessRecyclerOnScrollListener recyclerOnScrollListener;
    /**
     * This list is set from each load response, possibly to null. loadMore appends into it, which
     * only shows up because the current adapter was built on this same list object.
     */
    private List<OutletReserve> mReserveList;
    private ReservesAdapter mAdapter;

    /**
     * Any broadcast it receives reloads from page 1. It is registered only between onResume and
     * onPause.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });

        recList = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recList.setLayoutManager(llm);
        recList.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.test)));
        // onLoadMore hands its page number straight to loadMore as the page index of the request.
        recyclerOnScrollListener = new EndlessRecyclerOnScrollListener(llm) {
            @Override
            public void onLoadMore(int current_page) {
                loadMore(current_page);
            }
        };
        recList.addOnScrollListener(recyclerOnScrollListener);

        load();
    }

    /**
     * The outlet id is read from preferences on every request, so a change to the stored outlet
     * applies to the next page. When none is stored, -1 is sent.
     */
    private int outletId() {
        return new Preferences(this).getIntValue("OUTLET_ID", -1);
    }

    /** Reloads the first page into a new adapter. */
    protected void load() {
        // With no network no callback will arrive, so the pull-to-refresh spinner, which may
        // already be showing, has to be stopped here.
        if (!ConnectivityNetwork.isConnected(this)) {
            mSwipeRefreshLayout.setRefreshing(false);
            Utils.showNetworkError(this);
            return;
        }
        Utils.showProgressDialog(this);
        OutletService.getOutletReserveList(this, outletId(), 1, PAGE_SIZE, new IResponse<List<OutletReserve>>() {
            @Override
            public void onResponse(List<OutletReserve> response) {
                Utils.hideProgressDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                // A null response also nulls the list. The old adapter stays on screen, but later
                // loadMore calls do nothing until a load succeeds.
                mReserveList = response;
                if (mReserveList != null) {
                    mAdapter = new ReservesAdapter(mReserveList);
                    // The listener is reset together with the new adapter, because the list now
                    // starts again from page 1.
                    recyclerOnScrollListener.reset();
                    recList.setAdapter(mAdapter);
                }
                // Both a null response and an empty first page show the empty-list toast.
                if (mReserveList == null || mReserveList.isEmpty()) {
                    Toast.makeText(ReserveListActivity.this, R.string.reserve_list_empty, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                // A failure keeps the current list and adapter; only the progress dialog and the
                // spinner are cleared.
                Utils.hideProgressDialog();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /** Appends one page to the list. */
    private void loadMore(int pageIndex) {
        // Pages are appended without a progress dialog or a network check. A failure or a null
        // response simply drops that page.
        OutletService.getOutletReserveList(this, outletId(), pageIndex, PAGE_SIZE, new IResponse<List<OutletReserve>>() {
            @Override
            public void onResponse(List<OutletReserve> response) {
                if (response != null && mReserveList != null) {
                    mReserveList.addAll(response);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The preference and the receiver are set up together here and torn down together in
        // onPause. The broadcast path is therefore only used while a receiver exists to reload the
        // list.
        new Preferences(this).putStringValue("CURRENT_ACTIVITY", TAG);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        new Preferences(this).putStringValue("CURRENT_ACTIVITY", "");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }
}
