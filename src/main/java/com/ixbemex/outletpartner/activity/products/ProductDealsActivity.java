/*
 * Lets the user pick products by category and returns the picks to the calling screen. On creation
 * it requests the categories for the outlet id stored in preferences, then builds one pager page
 * per category and attaches the styled tab strip. The pages themselves are not built here: the
 * Done button reads the shared static list ProductManagerActivity.mdProducts (emptied on
 * creation), keeps the items whose delete flag is set, and hands them back as a JSON array with
 * RESULT_OK.
 */
package com.ixbemex.outletpartner.activity.products;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.ProductCategoriesAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.PagerSlidingTabStrip;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProductService;

import java.util.ArrayList;
import java.util.List;

public class ProductDealsActivity extends IdentityActivity implements View.OnClickListener {

    public static final String TAG = ProductDealsActivity.class.getSimpleName();

    @Bind(R.id.tabs) PagerSlidingTabStrip mTabs;
    @Bind(R.id.pager) ViewPager mViewPager;
    @Bind(R.id.btDone) Button btDone;
    /**
     * Null until the category request returns a non-null list, then the same list the pager
     * adapter was built from.
     */
    public List<PosProductCategory> categories;

    private Context mContext;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_select);
        ButterKnife.bind(this);

        mContext = this;
        ProductManagerActivity.mdProducts = new ArrayList<>();
        Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.product));

        // The click listener is attached after the request starts, but the request only shows a
        // dialog and returns, so Done is usable while categories load.
        getCategoryProduct();
        btDone.setOnClickListener(this);
    }

    private void getCategoryProduct(){
        Utils.showProgressDialog(mContext);
        Preferences prefs = new Preferences(mContext);
        // OUTLET_ID falls back to 0 when nothing is stored. The progress dialog opened above is
        // closed in both callbacks, so it never stays up after the request ends.
        ProductService.getCategories(mContext, prefs.getIntValue("OUTLET_ID", 0), new IResponse<List<PosProductCategory>>() {
            @Override public void onResponse(List<PosProductCategory> response) {
                // A null response leaves the pager without an adapter and the tabs unset, but the
                // dialog is still dismissed below.
                if (response != null) {
                    categories = response;
                    mViewPager.setAdapter(new ProductCategoriesAdapter(mContext,
                            getSupportFragmentManager(), categories));
                    // The tab strip is styled and attached only after the adapter is set, so it is
                    // linked to a pager that already has pages.
                    mTabs.setTabBackground(R.color.text_dark_1);
                    mTabs.setIndicatorColorResource(R.color.text_dark_1);
                    mTabs.setTextColor(getResources().getColor(R.color.white_78));
                    mTabs.setActiveColor(getResources().getColor(R.color.white),getResources().getColor(R.color.white_78));
                    mTabs.setViewPager(mViewPager);
                }
                Utils.hideProgressDialog();
            }

            @Override public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * The toolbar's up arrow behaves like Back; every other item goes to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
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


    @Override
    public void onClick(View v) {
        // Only the Done button is handled; clicks from any other view are ignored.
        switch (v.getId()){
            case R.id.btDone:
                submit();
                break;
        }
    }

    /**
     * Builds the result from the static list rather than from this activity's fields. With three
     * products where only one has delete set, the extra "PRODUCTS" holds a one-element JSON array;
     * with none set it holds "[]".
     */
    private void submit(){
        List<PosProduct> products = new ArrayList<>();
        // ProductManagerActivity.mdProducts holds this screen's picks: onCreate empties it.
        for(PosProduct item : ProductManagerActivity.mdProducts){
            if(item.delete){
                products.add(item);
            }
        }
        Intent i = new Intent();
        i.putExtra("PRODUCTS", new Gson().toJson(products));
        setResult(RESULT_OK, i);
        finish();
    }
}
