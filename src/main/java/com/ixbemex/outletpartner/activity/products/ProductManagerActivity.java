/*
 * Shows the outlet's products in tabs, one page per product category, and rebuilds the pager from
 * the local database on every resume and whenever a child screen returns RESULT_OK. The add item
 * opens ProductEditActivity and the category item opens ProductGroupActivity. In both cases the
 * current tab is saved so it can be reselected after the reload. The static isDelete flag decides
 * which menu items show. In delete mode the delete item asks for confirmation, then sends one
 * delete request per product marked in the static mdProducts list, and leaves delete mode once all
 * of them have succeeded.
 */
package com.ixbemex.outletpartner.activity.products;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.ProductCategoriesAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.PagerSlidingTabStrip;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProductService;

import java.util.ArrayList;
import java.util.List;

public class ProductManagerActivity extends IdentityActivity {
    public static final String TAG = ProductManagerActivity.class.getSimpleName();
    private Context mContext;
    /**
     * Static reference to the current instance, set in onCreate.
     */
    public static Activity mContent;

    public List<PosProductCategory> mdCategoryProducts;

    /**
     * Products offered for deletion; only those with delete set are sent to the service. It is
     * replaced with a new empty list on creation, on cancel, and after every marked product is
     * deleted.
     */
    public static ArrayList<PosProduct> mdProducts = new ArrayList<>();

    /**
     * Read by onCreateOptionsMenu. When true, only the delete item shows and the home button gets
     * the cancel icon. It is reset to false in onCreate.
     */
    public static boolean isDelete = false;

    /**
     * count holds the successful delete responses so far and counted the number of marked
     * products. deleteProduct compares the two to detect completion.
     */
    int count = 0;
    int counted = 0;

    @Bind(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    @Bind(R.id.pager)
    ViewPager mViewPager;
    ActionBar actionBar;

    /**
     * Tab index saved before launching a child screen, and reapplied after the next reload if it
     * is still in range.
     */
    int position = 0;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private static final int GROUP = 0;
    private static final int ADD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        ButterKnife.bind(this);
        mContext = this;

        // Setup the Toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.product));
        isDelete = false;
        mdProducts = new ArrayList<>();
        // Rebuilds the menu now that isDelete has been cleared.
        invalidateOptionsMenu();
        mContent = this;

        mTabs.setTabBackground(R.color.text_dark_1);
        mTabs.setIndicatorColorResource(R.color.text_dark_1);
        mTabs.setTextColor(getResources().getColor(R.color.white_78));
        mTabs.setActiveColor(getResources().getColor(R.color.white),
                getResources().getColor(R.color.white_78));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the tabs each time the screen returns to the front, not only on
        // first start.
        getCategoryProductSQL();
    }

    @Override
    protected void onDestroy() {
        if (mContent == this) {
            mContent = null;
        }
        super.onDestroy();
    }

    /**
     * Network variant of getCategoryProductSQL. It fetches the categories for the OUTLET_ID outlet
     * and shows a progress dialog until either the response or a failure arrives.
     */
    private void getCategoryProduct() {
        Preferences prefs = new Preferences(mContext);
        int id = prefs.getIntValue("OUTLET_ID", 0);

        Utils.showProgressDialog(mContext);
        ProductService.getCategories(mContext, id, new IResponse<List<PosProductCategory>>() {
            @Override
            public void onResponse(List<PosProductCategory> list) {
                mdCategoryProducts = list;
                mViewPager.setAdapter(new ProductCategoriesAdapter(
                        mContext, getSupportFragmentManager(), mdCategoryProducts));
                mTabs.currentPosition = 0;
                mTabs.setViewPager(mViewPager);
                try {
                    if (position < list.size()) {
                        mViewPager.setCurrentItem(position);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "getCategoryProduct", e);
                }
                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Builds a fresh pager adapter over the categories read from the database, so every page is
     * recreated. The tab strip is reset to 0 and rebound. The saved position is applied only when
     * in range; for example, position 3 with two categories leaves the first tab showing.
     * Exceptions while rebinding are logged, not thrown.
     */
    private void getCategoryProductSQL() {
        Preferences prefs = new Preferences(mContext);
        DBAdapter db = new DBAdapter(getApplicationContext());
        db.open();
        mdCategoryProducts = db.getCategoryProduct();
        db.close();
        mViewPager.setAdapter(new ProductCategoriesAdapter(
                mContext, getSupportFragmentManager(), mdCategoryProducts));
        mTabs.currentPosition = 0;
        try {
            mTabs.setViewPager(mViewPager);
            if (position < mdCategoryProducts.size()) {
                mViewPager.setCurrentItem(position);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getCategoryProduct", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_manager, menu);
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        MenuItem item = menu.findItem(R.id.delete);
        MenuItem itemManager = menu.findItem(R.id.acc_manager);
        MenuItem itemAdd = menu.findItem(R.id.add);
        // Runs again after every invalidateOptionsMenu, so visibility always follows the current
        // isDelete value.
        if (isDelete) {
            actionBar.setHomeAsUpIndicator(R.drawable.actionbar_ic_cancel);
            item.setVisible(true);
            itemManager.setVisible(false);
            itemAdd.setVisible(false);
        } else {
            actionBar.setHomeAsUpIndicator(R.drawable.actionbar_ic_back);
            item.setVisible(false);
            itemManager.setVisible(true);
            itemAdd.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // In delete mode the home button acts as cancel: the selection is dropped, the
                // tabs are rebuilt and isDelete is cleared, without leaving the screen.
                if (isDelete) {
                    mdProducts = new ArrayList<>();
                    invalidateOptionsMenu();
                    getCategoryProductSQL();
                    isDelete = false;
                    return true;
                } else {
                    onBackPressed();
                }
                break;
            case R.id.add:
                // Saves the current tab so the reload after the child screen returns can reopen
                // it.
                position = mViewPager.getCurrentItem();
                Intent addItem = new Intent(mContext, ProductEditActivity.class);
                this.startActivityForResult(addItem, ADD);
                break;
            case R.id.acc_manager:
                position = mViewPager.getCurrentItem();
                Intent addGroup = new Intent(mContext, ProductGroupActivity.class);
                this.startActivityForResult(addGroup, GROUP);
                break;
            case R.id.delete:
                // Only the positive answer starts deletion; close and negative do nothing.
                final DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                    @Override
                    public void close() {

                    }

                    @Override
                    public void positive() {
                        deleteProduct();
                    }

                    @Override
                    public void negative() {

                    }
                });
                dialog.setData(getString(R.string.title_confirm),
                        getString(R.string.product_list_delete),
                        getString(R.string.yes),
                        getString(R.string.button_no));
                dialog.show(getSupportFragmentManager(), DialogConfirmFragment.class.getSimpleName());
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Marked products are counted first so each response can tell whether it is the last one. With
     * none marked, no request is sent and nothing changes. Null, status-false or failed responses
     * never increment count, so in that case the reload and the exit from delete mode do not run.
     */
    private void deleteProduct() {
        count = 0;
        counted = 0;
        for (PosProduct item : mdProducts) {
            if (item.delete) {
                counted++;
            }
        }
        for (PosProduct item : mdProducts) {
            if (item.delete) {
                ProductService.deleteProduct(mContext, item.id, new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic generic) {
                        if(generic != null && generic.status) {
                            synchronized (this) {
                                count++;
                            }
                            DBAdapter db = new DBAdapter(getApplicationContext());
                            db.open();
                            db.deleteProduct(item.id);
                            db.close();
                            // Reached when the success count equals the marked count, for example
                            // on the third success with three products marked. The tabs are then
                            // reloaded from the database, the selection is cleared and the menu
                            // leaves delete mode.
                            if (counted == count) {
                                getCategoryProductSQL();
                                mdProducts = new ArrayList<>();
                                isDelete = false;
                                invalidateOptionsMenu();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult", requestCode + "");
        // Both child screens trigger a reload only on RESULT_OK. Any other request code goes to
        // the superclass.
        switch (requestCode) {
            case GROUP:
                if (resultCode == RESULT_OK) {
                    getCategoryProductSQL();
                }
                break;
            case ADD:
                if (resultCode == RESULT_OK) {
                    getCategoryProductSQL();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
