/*
 * Shows the permission groups of the stored outlet and role in a ListView, reloading them on every
 * onResume so that changes made in GroupEditActivity appear on return. The adapter wraps the
 * groupAccounts list itself, so load refreshes by clearing and refilling that list and notifying
 * the adapter. The add menu item opens GroupEditActivity without extras, which it treats as a new
 * group.
 */
package com.ixbemex.outletpartner.activity.accounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.GroupAccountAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.GroupAccount;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends IdentityActivity {
    public static final String TAG = GroupListActivity.class.getSimpleName();
    private Context mContext;
    private List<GroupAccount> groupAccounts;
    private GroupAccountAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_group_list);
        mContext = this;
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.account_category));
        groupAccounts = new ArrayList<>();
        // The adapter keeps this same list instance, so it must be updated in place, never
        // reassigned, for changes to show.
        mAdapter = new GroupAccountAdapter(mContext, groupAccounts);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(mAdapter);
    }

    /**
     * Does nothing when offline, leaving the previous rows. The progress dialog is hidden on both
     * success and failure; a null answer empties the list.
     */
    private void load() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);
            final Preferences prefs = new Preferences(mContext);
            OutletService.getGroups(mContext,
                    prefs.getIntValue("OUTLET_ID", 0),
                    prefs.getIntValue("USER_ROLE_ID", 0),
                    new IResponse<List<GroupAccount>>() {
                        @Override
                        public void onResponse(List<GroupAccount> response) {
                            groupAccounts.clear();
                            if (response != null) {
                                groupAccounts.addAll(response);
                            }
                            mAdapter.notifyDataSetChanged();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.add:
                // No extras are put, so GroupEditActivity opens with groupId 0 and the add title.
                Intent intent = new Intent(mContext, GroupEditActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start as well as after returning from GroupEditActivity; exceptions thrown
        // while starting the load are logged instead of propagating.
        try {
            load();
        } catch (Exception ex) {
            LogUtils.e(TAG, "onResume", ex);
        }
    }
}
