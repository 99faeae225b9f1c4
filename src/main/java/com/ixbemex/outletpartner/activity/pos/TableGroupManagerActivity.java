/*
 * Shows one tab per table group, fetched from POSService, in a ViewPager driven by a
 * PagerSlidingTabStrip. getCategoryProduct loads the groups and rebuilds the pager adapter on
 * every call. Opening TableGroupActivity from the menu records the current tab in position; when
 * that screen returns RESULT_OK, the groups are reloaded and the pager moves back to that tab if
 * it still exists. The static fields mContent, mdProducts and isDelete are shared beyond this
 * instance; mdProducts is reset on creation and after a batch of product deletes.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.TableCategoriesAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.PagerSlidingTabStrip;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.POSGroupTable;
import com.ixbemex.outletpartner.model.ProductSimple;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;
import com.ixbemex.outletpartner.webservice.ProductService;

import java.util.ArrayList;
import java.util.List;

public class TableGroupManagerActivity extends BaseIdentityActivity {

    public static final String TAG = TableGroupManagerActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; GROUP
     * is used for the group-editing screen.
     */
    private static final int GROUP = 0, ADD = 1;
    public static Activity mContent;
    public static ArrayList<ProductSimple> mdProducts = new ArrayList<>();
    public static boolean isDelete = false;
    private Context mContext;
    public List<POSGroupTable> posGroupTables;
    /**
     * count and counted track a batch of product deletes; position is the tab index to restore
     * after a reload.
     */
    int count = 0, counted = 0, position = 0;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    @Bind(R.id.pager)
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_table_manager);
        ButterKnife.bind(this);
        mContext = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The list is static, so it is replaced on each creation to drop products marked by an
        // earlier instance.
        mdProducts = new ArrayList<>();

        invalidateOptionsMenu();

        mContent = this;
        mTabs.setTabBackground(R.color.text_dark_1);
        mTabs.setIndicatorColorResource(R.color.text_dark_1);
        mTabs.setTextColor(getResources().getColor(R.color.white_78));
        mTabs.setActiveColor(getResources().getColor(R.color.white), getResources().getColor(R.color.white_78));

        getCategoryProduct();

    }

    @Override
    protected void onDestroy() {
        if (mContent == this) {
            mContent = null;
        }
        super.onDestroy();
    }

    private void getCategoryProduct() {
        Preferences preferences = new Preferences(mContext);

        Utils.showProgressDialog(mContext);
        POSService.getCategoryTable(this, new IResponse<List<POSGroupTable>>() {
            @Override
            public void onResponse(List<POSGroupTable> obj) {
                // The response list is assigned directly, and a new TableCategoriesAdapter is
                // built on every call, so each reload recreates the tab pages from the fresh data.
                posGroupTables = obj;
                mViewPager.setAdapter(new TableCategoriesAdapter(mContext,
                        getSupportFragmentManager(), posGroupTables));
                // The strip's current position is reset before the pager is attached, so the strip
                // starts at the first tab and setCurrentItem then moves to the saved one. Example:
                // position 3 with only 3 groups after a delete fails the size check, so the pager
                // stays on tab 0.
                mTabs.currentPosition = 0;
                mTabs.setViewPager(mViewPager);
                try {
                    if (position < obj.size())
                        mViewPager.setCurrentItem(position);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "getCategoryProduct", ex);
                }
                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_table_manager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_manager:
                // Saves the current tab before leaving, so the reload in onActivityResult can
                // return to it.
                position = mViewPager.getCurrentItem();
                Intent intent = new Intent(mContext, TableGroupActivity.class);
                startActivityForResult(intent, GROUP);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * First counts the products marked delete into counted, then sends one delete request per
     * marked product. Each reply with status true increments count, and only when count equals
     * counted are the tabs reloaded, mdProducts emptied, isDelete cleared and the menu redrawn.
     * Example: three marked products that all succeed give count 1, 2, 3, and only the third reply
     * triggers the reload. A failed or unsuccessful reply never increments count, so the reload is
     * then skipped.
     */
    private void deleteProduct() {
        count = 0;
        counted = 0;
        for (ProductSimple product : mdProducts) {
            if (product.delete) {
                counted++;
            }
        }
        for (ProductSimple product : mdProducts) {
            if (product.delete) {
                ProductService.deleteProduct(mContext, product.id, new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic obj) {
                        if (obj != null) {
                            if (obj.status) {
                                synchronized (this) {
                                    count++;
                                }
                                if (counted == count) {
                                    getCategoryProduct();
                                    mdProducts = new ArrayList<>();
                                    isDelete = false;
                                    invalidateOptionsMenu();
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
    }


    /**
     * GROUP and ADD both reload the groups only when the child returned RESULT_OK.
     * TableGroupActivity sets that after any add, update or removal, so backing out without
     * changes keeps the current tabs; other request codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCodeActivity, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult", requestCodeActivity + "");
        switch (requestCodeActivity) {
            case GROUP:
                if (resultCode == RESULT_OK) {
                    getCategoryProduct();
                }
                break;
            case ADD:
                if (resultCode == RESULT_OK) {
                    getCategoryProduct();
                }
                break;
            default:
                super.onActivityResult(requestCodeActivity, resultCode, data);
                break;
        }
    }

}
