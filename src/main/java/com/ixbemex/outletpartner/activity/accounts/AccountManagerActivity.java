/*
 * Shows the outlet's account groups as swipeable tabs and offers menu items for the group list
 * screen and the add-account screen. getGroups rebuilds the pager adapter and tab strip from the
 * server. It runs once from onCreate and again when either child screen returns, through
 * onActivityResult. The position field carries the open tab across that round trip: it is saved
 * when a child screen is launched and restored after the reload if the new list is long enough.
 */
package com.ixbemex.outletpartner.activity.accounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.AccountGroupsAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.PagerSlidingTabStrip;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.GroupAccount;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.List;

public class AccountManagerActivity extends IdentityActivity{
    public static final String TAG = AccountManagerActivity.class.getSimpleName();

    /**
     * Request codes for the two child screens; onActivityResult tells them apart, though both lead
     * to a reload.
     */
    private static final int GROUP = 1;
    private static final int ADD = 0;

    private Context mContext;
    /**
     * Tab index saved before a child screen is opened and reapplied after the next group reload;
     * starts at the first tab.
     */
    private int position = 0;

    @Bind(R.id.pager) ViewPager mViewPager;
    @Bind(R.id.tabs) PagerSlidingTabStrip mTabs;
    private List<GroupAccount> groupAccounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        ButterKnife.bind(this);
        mContext = this;
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setTitle(getString(R.string.account_manager));

        mTabs.setTabBackground(R.color.text_dark_1);
        mTabs.setIndicatorColorResource(R.color.text_dark_1);
        mTabs.setTextColor(getResources().getColor(R.color.white_78));
        mTabs.setActiveColor(getResources().getColor(R.color.white) , getResources().getColor(R.color.white_78));

        getGroups();
    }

    private void getGroups() {
        if(ConnectivityNetwork.isConnected(mContext)){
            Utils.showProgressDialog(mContext);
            Preferences prefs = new Preferences(mContext);
            int outlet_id = prefs.getIntValue("OUTLET_ID", 0);
            int role_id = prefs.getIntValue("USER_ROLE_ID", 0);

            OutletService.getGroups(mContext, outlet_id, role_id, new IResponse<List<GroupAccount>>() {
                @Override
                public void onResponse(List<GroupAccount> response) {
                    AccountManagerActivity.this.groupAccounts = response;
                    // A new adapter is built on every reload, so the tabs always reflect the
                    // latest response.
                    mViewPager.setAdapter(new AccountGroupsAdapter(mContext, getSupportFragmentManager(), groupAccounts));
                    // The strip's current position is reset to the first tab before it is
                    // reattached to the pager.
                    mTabs.currentPosition = 0;
                    mTabs.setViewPager(mViewPager);
                    // Restore the tab that was open before leaving this screen
                    try {
                        // With position 2 and only two groups returned, the check fails and the
                        // pager stays on the first tab.
                        if(position < response.size()){
                            mViewPager.setCurrentItem(position);
                        }
                    }catch (Exception ex){
                        LogUtils.e(TAG, "getGroups", ex);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_manager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;
        switch (item.getItemId()){
            case R.id.acc_manager:
                position = mViewPager.getCurrentItem();
                Intent intent = new Intent(mContext, GroupListActivity.class);
                startActivityForResult(intent, GROUP);
                break;
            case R.id.add:
                position = mViewPager.getCurrentItem();
                // Adding is blocked until at least one group exists, matching AccountEditActivity,
                // which closes itself when the group list is empty.
                if(groupAccounts == null || groupAccounts.size() == 0){
                    Toast.makeText(mContext, R.string.require_account_group, Toast.LENGTH_SHORT).show();
                }else {
                    intent = new Intent(mContext, AccountEditActivity.class);
                    startActivityForResult(intent, ADD);
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes reload the groups whatever the result code, because
        // AccountEditActivity finishes without setting a result.
        switch (requestCode){
            case GROUP:
                getGroups();
                break;
            case ADD:
                getGroups();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
