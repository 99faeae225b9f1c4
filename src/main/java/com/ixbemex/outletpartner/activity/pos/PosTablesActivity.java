/*
 * Shows the tables returned by POSService in one of two modes: tabs of table groups in a
 * ViewPager, or a single grid where each group starts with a full-width header row. The chosen
 * mode lives in the field type and is persisted under the CURRENT_VIEW preference. showViewOption
 * sets up the visible views and adapters before each reload. Every reload goes through
 * POSService.getAllTable, whose callback rebuilds tablePoses via setData for the grid. In
 * getAllTable() the callback also groups the same response into posGroupTables for the tabs,
 * caches them and calls the attached fragments. Reloads start on resume, on swipe refresh, from
 * loadTabs, from the layout menu toggle and from a local broadcast that is registered while the
 * activity is resumed.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.activity.orders.OrderListActivity;
import com.ixbemex.outletpartner.activity.reserves.ReserveListActivity;
import com.ixbemex.outletpartner.adapters.POSTableAdapter;
import com.ixbemex.outletpartner.adapters.TableTabsAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.customview.PagerSlidingTabStrip;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.QuickReturnInterface;
import com.ixbemex.outletpartner.model.POSGroupTable;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.ArrayList;
import java.util.List;

public class PosTablesActivity extends BaseIdentityActivity
        implements SwipeRefreshLayout.OnRefreshListener, QuickReturnInterface {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.pager)
    ViewPager mViewPager;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;
    Context mContext;
    GridLayoutManager gridLayoutManager;
    TableTabsAdapter tableTabsAdapter;
    int type = 0; // 0 shows the tabbed pager, 1 shows the grid list
    /**
     * Index of the current tab page. The page listener keeps it in sync, and it is reapplied after
     * each tab reload so the pager returns to the same group.
     */
    public int position = 0;
    /**
     * Tab data: one entry per run of consecutive tables sharing a group id, rebuilt on each
     * getAllTable response.
     */
    public List<POSGroupTable> posGroupTables = new ArrayList<>();
    private POSTableAdapter posTableAdapter;
    /**
     * Grid data: tables interleaved with header items marked is_group, as built by setData. The
     * span lookup reads it by adapter position.
     */
    private List<TablePos> tablePoses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_table);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The application context is used for preferences and adapters, so they are not tied to
        // this activity instance.
        mContext = getApplicationContext();
        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setHasFixedSize(true);
        // When Utils.getSW returns 7.0 or more the grid has 3 columns; below that it has 2.
        if (Utils.getSW(this) >= 7.0) {
            gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        } else {
            gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        // Header items span every column so each group name sits on its own row, while each table
        // takes one cell. For example, with 3 columns a header returns 3 and a table returns 1.
        // The threshold here must match the column count chosen above, or headers would not fill
        // their row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return tablePoses.get(position).is_group() ? Utils.getSW(PosTablesActivity.this) >= 7.0 ? 3 : 2 : 1;
            }
        });
        Preferences preferences = new Preferences(mContext);
        // Restores the last stored mode; 0 is used when nothing is stored.
        type = preferences.getIntValue("CURRENT_VIEW", 0);
        showViewOption(type);
    }

    /**
     * Makes one of the two layouts visible, attaches a new adapter for it built from the current
     * lists, and writes the mode back to CURRENT_VIEW. Only the tab branch wires the swipe refresh
     * listener and styles the tab strip.
     */
    private void showViewOption(int type) {
        if (type == 1) {
            recyclerView.setVisibility(View.VISIBLE);
            mTabs.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            posTableAdapter = new POSTableAdapter(this, getSupportFragmentManager(), tablePoses);
            recyclerView.setAdapter(posTableAdapter);
            Preferences preferences = new Preferences(mContext);
            preferences.putIntValue("CURRENT_VIEW", 1);
        } else {
            recyclerView.setVisibility(View.GONE);
            mTabs.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setOnRefreshListener(this);
            // The refresh spinner's end offset is the button_size_x2 dimension converted to int,
            // plus 15 pixels.
            swipeRefreshLayout.setProgressViewOffset(false, 0,
                    (int) getResources().getDimension(R.dimen.button_size_x2) + 15);
            swipeRefreshLayout.setColorScheme(android.R.color.holo_red_light,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

            mTabs.setTabBackground(R.color.text_dark_1);
            mTabs.setIndicatorColorResource(R.color.text_dark_1);
            mTabs.setTextColor(getResources().getColor(R.color.white_78));
            mTabs.setActiveColor(getResources().getColor(R.color.white), getResources().getColor(R.color.white_78));
            // The adapter starts from whatever posGroupTables holds now, which is empty before the
            // first response.
            tableTabsAdapter = new TableTabsAdapter(mContext, getSupportFragmentManager(), posGroupTables);
            mViewPager.setAdapter(tableTabsAdapter);
            tableTabsAdapter.notifyDataSetChanged();
            mTabs.setViewPager(mViewPager);
            // Resets the strip's current position before the pager is moved to the saved page.
            mTabs.currentPosition = 0;
            mViewPager.setCurrentItem(position);
            mTabs.setOnPageChangeListener(mTabsOnPageChangeListener);
            Preferences preferences = new Preferences(mContext);
            preferences.putIntValue("CURRENT_VIEW", 0);
        }

    }

    /**
     * Loads all tables and refreshes both data sets. setData builds the grid list, then the loop
     * below groups the same response into posGroupTables for the tabs. The progress dialog is
     * hidden on both success and failure. A null response leaves the current data untouched.
     */
    private void getAllTable() {
        Utils.showProgressDialog(this);
        POSService.getAllTable(this, new IResponse<List<TablePos>>() {
            @Override
            public void onResponse(List<TablePos> response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    setData(response);

                    POSGroupTable posGroupTable = new POSGroupTable();
                    // i is the index of the previous table in response and j the index of the last
                    // group added; both start at -1 so the first table always opens a group. Only
                    // adjacent tables are compared, so grouping depends on order. Group ids 5, 5,
                    // 7 give group 5 with two tables and group 7 with one, while 5, 7, 5 gives
                    // three groups.
                    int i = -1;
                    int j = -1;
                    posGroupTables = new ArrayList<>();
                    for (TablePos tablePos : response) {
                        if (i != -1) {
                            if (tablePos.getTable_group_id() == response.get(i).getTable_group_id()) {
                                posGroupTable.getTablePoses().add(tablePos);
                                // Writes back the same group object at j; the add on the line
                                // above has already changed it in place.
                                posGroupTables.set(j, posGroupTable);
                            } else {
                                posGroupTable = new POSGroupTable();
                                posGroupTable.setName(tablePos.getTable_group_name());
                                posGroupTable.setPos_group_table_id(tablePos.getTable_group_id());
                                posGroupTable.getTablePoses().add(tablePos);
                                posGroupTables.add(posGroupTable);
                                j++;
                            }
                        } else {
                            posGroupTable = new POSGroupTable();
                            posGroupTable.setName(tablePos.getTable_group_name());
                            posGroupTable.setPos_group_table_id(tablePos.getTable_group_id());
                            posGroupTable.getTablePoses().add(tablePos);
                            posGroupTables.add(posGroupTable);
                            j++;
                        }
                        i++;
                    }
                    tableTabsAdapter.setPosGroupTables(posGroupTables);
                    if (tableTabsAdapter == null) {
                        tableTabsAdapter = new TableTabsAdapter(mContext, getSupportFragmentManager(), posGroupTables);
                    }
                    // Notifies the adapter of the new groups and hands the pager to the tab strip
                    // again.
                    tableTabsAdapter.notifyDataSetChanged();
                    mTabs.setViewPager(mViewPager);
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main thread, after the pager has taken the new pages.
                            mViewPager.setCurrentItem(position);
                        }
                    });
                    PreferencesPosOrder preferencesPosOrder = new PreferencesPosOrder(mContext);
                    // Caches the grouped tables through PreferencesPosOrder after each non-null
                    // response.
                    preferencesPosOrder.cachingPOSTableList(posGroupTables);
                    try {
                        // Every fragment the support manager lists gets onActivityResult with
                        // request and result code 932 and an empty intent. Each call is wrapped on
                        // its own, so an exception in one fragment does not stop the rest. The
                        // outer catch covers any exception while fetching or iterating the list.
                        List<Fragment> fragments = getSupportFragmentManager().getFragments();
                        for (Fragment fragment : fragments) {
                            try {
                                Intent intent = new Intent();
                                fragment.onActivityResult(932, 932, intent);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {

                    }
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Flattens the response for the grid. A header TablePos with is_group true and the group name
     * goes before the first table, and before each table whose group id differs from the previous
     * one. For example, ids 5, 5, 7 give header, table, table, header, table. An empty response
     * gives an empty list. Each call assigns a new list object to tablePoses.
     */
    private void setData(List<TablePos> response) {
        tablePoses = new ArrayList<>();
        int i = -1;
        for (TablePos tablePos : response) {
            if (i != -1) {
                if (tablePos.getTable_group_id() == response.get(i).getTable_group_id()) {
                    tablePoses.add(tablePos);
                } else {
                    TablePos tablePos1 = new TablePos();
                    tablePos1.setTable_group_name(tablePos.getTable_group_name());
                    tablePos1.setIs_group(true);
                    tablePoses.add(tablePos1);
                    tablePoses.add(tablePos);
                }
            } else {
                TablePos tablePos1 = new TablePos();
                tablePos1.setTable_group_name(tablePos.getTable_group_name());
                tablePos1.setIs_group(true);
                tablePoses.add(tablePos1);
                tablePoses.add(tablePos);
            }
            i++;
        }
    }

    /**
     * Grid reload: empties the grid adapter, rebuilds tablePoses and adds them to the adapter. The
     * try around clearApplications catches the exception when posTableAdapter is still null,
     * because it is only created once grid mode has been shown.
     */
    private void getAllTable(Context context) {
        Utils.showProgressDialog(this);
        POSService.getAllTable(context, new IResponse<List<TablePos>>() {
            @Override
            public void onResponse(List<TablePos> response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    try {
                        posTableAdapter.clearApplications();
                    } catch (Exception e) {

                    }
                    setData(response);

                    posTableAdapter.addApplications(tablePoses);
                    posTableAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });

    }

    /**
     * Same grid reload as above. It also passes the new list through setTablePoses and stops the
     * swipe spinner on both success and failure.
     */
    private void getAllTableUpdate(Context context) {
        Utils.showProgressDialog(this);
        POSService.getAllTable(context, new IResponse<List<TablePos>>() {
            @Override
            public void onResponse(List<TablePos> response) {
                Utils.hideProgressDialog();
                swipeRefreshLayout.setRefreshing(false);
                if (response != null) {
                    try {
                        posTableAdapter.clearApplications();
                    } catch (Exception e) {

                    }
                    setData(response);

                    posTableAdapter.addApplications(tablePoses);
                    posTableAdapter.setTablePoses(tablePoses);
                    posTableAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Both callbacks store the page index in position. While dragging, onPageScrolled reports the
     * leftmost visible page, so position can point at the page being left until onPageSelected
     * fires.
     */
    private ViewPager.OnPageChangeListener mTabsOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
            position = i;

        }

        @Override
        public void onPageSelected(int i) {
            position = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_all_table, menu);
        // Item index 2 is treated as the layout toggle. Its title follows the stored mode,
        // action_layout for 0 and action_layout_ otherwise, which is the same pairing
        // onOptionsItemSelected keeps when toggling.
        MenuItem menuItem = menu.getItem(2);
        Preferences preferences = new Preferences(mContext);
        type = preferences.getIntValue("CURRENT_VIEW", 0);
        if (type == 0) {
            menuItem.setTitle(getString(R.string.action_layout));
        } else {
            menuItem.setTitle(getString(R.string.action_layout_));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each navigation item starts its screen from the application context and the method
        // returns true. Ids not matched here go to the superclass.
        if (id == R.id.action_order) {
            Intent intent = new Intent(getApplicationContext(), ViewReportOrderActivity.class);
            PosTablesActivity.this.startActivity(intent);
        } else if (id == R.id.action_order_online) {
            Intent intent = new Intent(getApplicationContext(), OrderListActivity.class);
            PosTablesActivity.this.startActivity(intent);
        } else if (id == R.id.action_reserve) {
            Intent intent = new Intent(getApplicationContext(), ReserveListActivity.class);
            PosTablesActivity.this.startActivity(intent);
        } else if (id == R.id.action_client) {
            Intent intent = new Intent(getApplicationContext(), ViewReportClientActivity.class);
            PosTablesActivity.this.startActivity(intent);
        } else if (id == R.id.action_layout) {
            // Flips between the two modes: updates the title, the visible layout and the stored
            // mode through showViewOption, then reloads. Switching to tab mode runs both loaders,
            // so the grid list and the tab groups are both refilled.
            if (type == 0) {
                item.setTitle(getString(R.string.action_layout_));
                type = 1;
                showViewOption(type);
                getAllTable();
            } else {
                item.setTitle(getString(R.string.action_layout));
                type = 0;
                showViewOption(type);
                getAllTableUpdate(mContext);
                getAllTable();
            }
        } else if (id == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showViewOption(type);
        if (type == 1) {
            getAllTableUpdate(mContext);
        } else {
            getAllTable();
        }
        Preferences preferences = new Preferences(mContext);
        preferences.putStringValue("CURRENT_ACTIVITY", this.getClass().getSimpleName());
        // Re-reads the mode that showViewOption has just written from type.
        type = preferences.getIntValue("CURRENT_VIEW", 0);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Sets CURRENT_ACTIVITY to an empty string and unregisters the receiver registered in
        // onResume.
        Preferences preferences = new Preferences(mContext);
        preferences.putStringValue("CURRENT_ACTIVITY", "");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * A local broadcast with action custom-event-name triggers a reload in the current mode. The
     * message extra is read, but it does not change what is loaded.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("message");
            if (type == 1) {
                getAllTableUpdate(mContext);
            } else {
                getAllTable();
            }
        }
    };

    @Override
    public void onRefresh() {
        showViewOption(type);
        if (type == 1) {
            getAllTableUpdate(mContext);
        } else {
            getAllTable();
        }
        Preferences preferences = new Preferences(mContext);
        preferences.putStringValue("CURRENT_ACTIVITY", this.getClass().getSimpleName());
        type = preferences.getIntValue("CURRENT_VIEW", 0);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));
    }

    @Override
    public void loadTabs() {
        try {
            showViewOption(type);
            if (type == 1) {
                getAllTableUpdate(mContext);
            } else {
                getAllTable();
            }
            Preferences preferences = new Preferences(mContext);
            preferences.putStringValue("CURRENT_ACTIVITY", this.getClass().getSimpleName());
            type = preferences.getIntValue("CURRENT_VIEW", 0);
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                    new IntentFilter("custom-event-name"));
        } catch (Exception e) {

        }
    }

}
