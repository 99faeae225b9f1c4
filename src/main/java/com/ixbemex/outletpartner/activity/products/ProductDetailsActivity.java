/*
 * Shows one product that it fetches by id. onCreate reads the id and title from the intent and
 * finds the views, and onResume requests the product every time the screen returns. A loaded
 * product fills the text fields, an image pager with its dot indicator, and an optional list of
 * price rows. The edit menu opens ProductEditActivity with the product as JSON, and a RESULT_OK
 * from it becomes this activity's result. The previous and next buttons step through the images,
 * bounded by the loaded image list.
 */
package com.ixbemex.outletpartner.activity.products;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.ImageSlideAdapter;
import com.ixbemex.outletpartner.customview.CirclePageIndicator;
import com.ixbemex.outletpartner.interfaces.ILayoutCallback;
import com.ixbemex.outletpartner.interfaces.IPageIndicator;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Photo;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProductService;

import java.util.ArrayList;

public class ProductDetailsActivity extends IdentityActivity implements View.OnClickListener {

  public static final String TAG = ProductDetailsActivity.class.getSimpleName();
  /**
   * Request code that onActivityResult uses to recognise the edit screen's reply.
   */
  private static final int EDIT = 0;
  public static final String PRODUCT_ID = "PRODUCT_ID";
  public static final String PRODUCT_NAME = "PRODUCT_NAME";
  private int productId;
  /**
   * Null until the first successful load.
   */
  private PosProduct product;
  private Context mContext;

  private TextView tvName;
  private TextView tvProductCode;
  private TextView tvDescription;
  private TextView tvCategory;
  private TextView tvStatus;

  private ViewPager mViewPager;
  private ActionBar mActionBar;
  private IPageIndicator mIndicator;
  private int code;
  private ArrayList<String> mImageList;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_product_details);

    mContext = this;
    // -1 marks a missing id extra.
    productId = getIntent().getIntExtra(PRODUCT_ID, -1);
    String name = getIntent().getStringExtra(PRODUCT_NAME);

    // Without an id no views are set up and the activity closes.
    if (productId == -1) finish();
    else {
      Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);
      setSupportActionBar(mToolbar);
      mActionBar = getSupportActionBar();
      mActionBar.setDisplayHomeAsUpEnabled(true);
      mActionBar.setTitle(name);

      mViewPager = (ViewPager)findViewById(R.id.view_pager);
      mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);

      findViewById(R.id.ivPrev).setOnClickListener(this);
      findViewById(R.id.ivNext).setOnClickListener(this);

      tvName = (TextView)findViewById(R.id.tvName);
      tvProductCode = (TextView)findViewById(R.id.tvProductCode);
      tvDescription = (TextView)findViewById(R.id.tvDesc);
      tvCategory = (TextView)findViewById(R.id.tvCategory);
      tvStatus = (TextView)findViewById(R.id.tvStatus);
    }
  }

  /**
   * Reloads on every resume, so returning from the edit screen shows the server's current data.
   */
  @Override protected void onResume() {
    super.onResume();
    load(productId);
  }

  private void load(int productId) {
    // When offline, no request is made: a network error is shown and the screen closes.
    if (ConnectivityNetwork.isConnected(mContext)) {
      Utils.showProgressDialog(mContext);
      ProductService.getProduct(mContext, productId, new IResponse<PosProduct>() {
        @Override public void onResponse(PosProduct response) {
          // A null product closes the screen. The dialog is hidden on success, on a null response
          // and on failure alike.
          if (response != null) {
            product = response;
            // The server's name replaces the title passed in the intent.
            mActionBar.setTitle(product.name);
            showInformationProduct(product);
          }
          else finish();
          Utils.hideProgressDialog();
        }

        @Override public void onFailure() {
          Utils.hideProgressDialog();
          finish();
        }
      });
    }
    else
    {
      Utils.showNetworkError(mContext);
      finish();
    }
  }

  private void showInformationProduct(PosProduct product) {
    tvName.setText(product.name);
    tvProductCode.setText(product.code);
    tvCategory.setText(product.category_name);
    // The description is rendered as HTML; a null description shows as empty text.
    tvDescription.setText(Html.fromHtml(product.desc == null ? "" : product.desc));
    tvStatus.setText(product.status_name);

    // Rebuilt on each load; onClick reads its size to bound navigation.
    mImageList = new ArrayList<>();
    for (Photo item : product.photos) {
      mImageList.add(item.url);
    }

    mViewPager.setAdapter(new ImageSlideAdapter(this, mImageList));
    mIndicator.setViewPager(mViewPager);

    // Without prices the price section keeps its layout visibility and the method ends here.
    if(product.product_prices == null|| product.product_prices.size() == 0) return;
    LinearLayout layout = (LinearLayout)findViewById(R.id.linSubs);
    layout.setVisibility(View.VISIBLE);
    // One row per price; the divider is hidden on the last row so the list has no trailing line.
    Utils.fillLinearLayout(mContext, layout,
        R.layout.item_product_sub_view, product.product_prices,
        new ILayoutCallback<PosProductPrice>() {

          @Override public View getView(PosProductPrice o, View view, boolean isFirst,
              boolean isLast) {
            TextView tvName = (TextView)view.findViewById(R.id.tvName);
            TextView tvPrice = (TextView)view.findViewById(R.id.tvPrice);
            tvName.setText(o.name);
            tvPrice.setText(Utils.formatCurrency(o.price));
            if(isLast)
              view.findViewById(R.id.divider).setVisibility(View.GONE);
            return view;
          }
        });
  }

  /**
   * Only the edit reply is handled. A RESULT_OK there is passed on with no data, so this
   * activity's caller also receives RESULT_OK.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {

      case EDIT:
        if(resultCode == RESULT_OK)
        {
          setResult(RESULT_OK);
        }
        break;
    }
  }

  private void edit() {
    // Taps before the product has loaded do nothing.
    if(product == null) return;
    Intent intent = new Intent(mContext, ProductEditActivity.class);
    // Sends the product as last loaded.
    intent.putExtra("PRODUCT", new Gson().toJson(product));
    startActivityForResult(intent, EDIT);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_edit, menu);
    return true;
  }

  /**
   * Home and edit return true; other items return the superclass's result.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;

    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      case R.id.edit:
        this.edit();
        break;

      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }

  @Override public void onClick(View v) {
    int index;
    switch (v.getId()) {
      case R.id.ivPrev:
        // Clicks before images load, or when the product has none, do nothing.
        if(mImageList == null || mImageList.size() == 0) return;
        index = mViewPager.getCurrentItem() - 1;
        // Clamps at the first image: from item 0 the index stays 0.
        if(index < 0) index = 0;
        mViewPager.setCurrentItem(index, true);
        break;

      case R.id.ivNext:
        if(mImageList == null || mImageList.size() == 0) return;
        index = mViewPager.getCurrentItem() + 1;
        // Clamps at the last image: with 3 images and item 1 showing, index becomes 2, and 2 >= 2
        // keeps it at 2.
        if(index >= mImageList.size()-1) index = mImageList.size()-1;
        mViewPager.setCurrentItem(index, true);
        break;
    }
  }
}
