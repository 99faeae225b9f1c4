/*
 * Lists the outlets under the parent id saved in Preferences, opens OutletDetailsActivity on tap
 * and lets a long press change a non-parent outlet's status. load fetches the list on every resume
 * and on pull-to-refresh, replacing both outletList and the adapter. The tap, long-press and
 * status callbacks all index into outletList by adapter position, so it must remain the list the
 * adapter shows. A status change is sent to OutletService and, on success, written into the list
 * item before the adapter redraws. The add menu item starts OutletCreateActivity with the same
 * stored parent id.
 */
package com.ixbemex.outletpartner.activity.outlets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.OutletsAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.DividerItemDecoration;
import com.ixbemex.outletpartner.customview.RecyclerItemClickListener;
import com.ixbemex.outletpartner.interfaces.IOutletList;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Outlet;
import com.ixbemex.outletpartner.model.Status;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.configs.Constants;

import java.util.List;

public class OutletListActivity extends IdentityActivity {
    public static final String TAG = OutletListActivity.class.getSimpleName();

    private Context mContext;

    private RecyclerView recList;
    private OutletsAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set from each load response and also handed to the adapter, so positions from clicks match
     * entries here.
     */
    private List<Outlet> outletList;
    private final Handler mRefreshHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_list);

        mContext = this;

        // Setup toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green, R.color.swipe_blue);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        // Recycler view
        recList = (RecyclerView) findViewById(R.id.list);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setSmoothScrollbarEnabled(true);
        recList.setLayoutManager(llm);
        recList.addItemDecoration(new DividerItemDecoration(this, null));
        recList.addOnItemTouchListener(new RecyclerItemClickListener(mContext,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The row position is used directly as an index into outletList, relying
                        // on the adapter showing that same list.
                        Outlet outlet = outletList.get(position);
                        Intent intent = new Intent(mContext, OutletDetailsActivity.class);
                        intent.putExtra(OutletDetailsActivity.OUTLET_ID, outlet.id);
                        intent.putExtra(OutletDetailsActivity.OUTLET_NAME, outlet.name);
                        startActivity(intent);
                    }
                }));
    }

    private void refreshList() {
        // Waits 5 seconds before calling load, then clears the spinner at once; load only starts
        // the request, so the spinner stops before the new list arrives.
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, Constants.REFRESH_COOLDOWN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so statuses or new outlets changed on other screens show when
        // the user returns.
        load();
    }

    /**
     * Offers the entries of R.array.outlet_status for the outlet at the given position.
     */
    private void showListView(final int position) {
        // The outlet is captured when the dialog opens, so a reload before the choice or the
        // reply cannot make position point to a different outlet.
        final Outlet outlet = outletList.get(position);
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setTitle(getString(R.string.status));
        alt_bld.setItems(R.array.outlet_status, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int outletId = outlet.id;
                // Status ids are the 1-based position in the array: choosing the first entry
                // (which = 0) sends status 1, the third sends 3.
                int statusId = which + 1;

                // Choosing the status the outlet already has sends no request.
                if (statusId != outlet.status_id) {
                    OutletService.updateStatus(mContext, outletId, statusId, new IResponse<Status>() {
                        @Override
                        public void onResponse(Status response) {
                            if (response != null) {
                                // The server's returned name and id are stored, not the chosen
                                // entry, so the row shows what the server accepted.
                                outlet.status_name = response.status_name;
                                outlet.status_id = response.status_id;
                                mAdapter.notifyDataSetChanged();

                                Toast.makeText(mContext, R.string.outlet_list_status_success, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure() {
                            Toast.makeText(mContext, R.string.outlet_list_status_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    private void load() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            Preferences preferences = new Preferences(mContext);
            // The parent id is read from the stored "OUTLET_ID" value, defaulting to -1 if nothing
            // is saved.
            int parent = preferences.getIntValue("OUTLET_ID", -1);
            Utils.showProgressDialog(mContext);
            OutletService.getOutletList(mContext, parent, new IResponse<List<Outlet>>() {
                @Override
                public void onResponse(List<Outlet> response) {
                    // A null response leaves both the previous adapter and outletList in place.
                    if (response != null) {
                        outletList = response;
                        mAdapter = new OutletsAdapter(response, new IOutletList() {
                            @Override
                            public void onLongClick(int position) {
                                // Parent outlets ignore long presses, so their status cannot be
                                // changed from this list.
                                if (!outletList.get(position).is_parent) {
                                    showListView(position);
                                }
                            }
                        });

                        recList.setAdapter(mAdapter);
                    }

                    // Runs for both null and non-null responses, so the dialog always closes after
                    // a reply.
                    Utils.hideProgressDialog();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.add:
                Intent intent = new Intent(OutletListActivity.this, OutletCreateActivity.class);
                Preferences preferences = new Preferences(mContext);
                // Reads the same stored id as load, but the fallback here is 0 rather than -1, and
                // it is passed as the "PARENT" extra.
                int parent = preferences.getIntValue("OUTLET_ID", 0);
                intent.putExtra("PARENT", parent);
                startActivity(intent);
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        mRefreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
