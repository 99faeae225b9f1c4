/*
 * Shows the inventory product list in a one-column grid and lets the user narrow it by name from a
 * search box in the action bar. onResume reloads the full list from InvService each time the
 * screen becomes visible, stores it in invProducts, then reapplies the last search text held in
 * find, so a typed query survives a reload. filterList always rebuilds the adapter contents from
 * invProducts, so invProducts holds the full set and the adapter holds the visible subset. Tapping
 * a row opens AddProductInventorActivity with that row's product.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.InvMaterialListProductAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.InvProduct;
import com.ixbemex.outletpartner.utils.DataFind;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.util.ArrayList;
import java.util.List;

public class InventorListProductActivity extends BaseIdentityActivity {
  RecyclerView recyclerView;
  Context mContext;
  InvMaterialListProductAdapter invMaterialListProductAdapter;
  /**
   * Full, unfiltered result of the last load; each successful response replaces it rather than
   * merging into it.
   */
  List<InvProduct> invProducts = new ArrayList<>();
  /**
   * Last search text; it starts empty, so the first load shows every product.
   */
  String find = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_inventory);
    ButterKnife.bind(this);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.addItemDecoration(new MarginDecoration(this));
    recyclerView.setHasFixedSize(true);
    // A span count of one makes the grid behave as a vertical list.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
    mContext = getApplicationContext();
    invMaterialListProductAdapter =
        new InvMaterialListProductAdapter(this, getSupportFragmentManager(), invProducts);
    recyclerView.setAdapter(invMaterialListProductAdapter);
    invMaterialListProductAdapter.SetOnItemClickListener(new InvMaterialListProductAdapter.OnItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        Intent intent = new Intent(InventorListProductActivity.this, AddProductInventorActivity.class);
        // Reads the product from the adapter rather than from invProducts, so the position matches
        // the filtered rows the user actually sees.
        intent.putExtra("InvProduct", invMaterialListProductAdapter.getAt(position));
        startActivity(intent);
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    // Fetching here rather than in onCreate also refreshes the list when the user returns from
    // AddProductInventorActivity.
    getAllTable(mContext, recyclerView);
  }

  private void getAllTable(Context context, final RecyclerView recyclerView) {
    Utils.showProgressDialog(this);
    Utils.hideSoftKeyboard(this);
    InvService.getProductInventory(context, 0, new IResponse<List<InvProduct>>() {
      @Override public void onResponse(List<InvProduct> response) {
        Utils.hideProgressDialog();
        // A null response leaves the current rows untouched, as does onFailure, which only
        // dismisses the progress dialog.
        if (response != null) {
          synchronized (this) {
            try {
              invMaterialListProductAdapter.clearApplications();
            } catch (Exception e) {
            }
            invProducts = response;
            invMaterialListProductAdapter.addApplications(invProducts);
            invMaterialListProductAdapter.notifyDataSetChanged();
            // Reapplies the saved query, so the rows just added are replaced by the filtered
            // subset of the new data.
            filterList(find);
          }
        }
      }

      @Override public void onFailure() {
        Utils.hideProgressDialog();

      }
    });
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_search, menu);
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    searchView.setQueryHint(getString(R.string.search_hint));
    SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
      @Override public boolean onQueryTextChange(String newText) {
        // Saved so that a later reload in onResume filters by the same text.
        find = newText;
        filterList(newText);
        return false;
      }

      @Override public boolean onQueryTextSubmit(String query) {
        // Submitting adds no filtering of its own; the list already follows each keystroke through
        // onQueryTextChange.
        return false;
      }
    };
    searchView.setOnQueryTextListener(textChangeListener);
    return true;
  }

  /**
   * Keeps the products whose converted name contains the converted query, in list order. For an
   * empty query the whole invProducts list is used whatever the match results were. The adapter is
   * then cleared and refilled, so it never keeps rows from an earlier filter.
   */
  private void filterList(String strFind) {
    List<InvProduct> found = new ArrayList<>();
    for (InvProduct invProduct : invProducts) {
      if (getStringHave(strFind, invProduct.getProduct_name())) {
        found.add(invProduct);
      }
    }
    if (strFind.isEmpty()) found = invProducts;
    try {
      invMaterialListProductAdapter.clearApplications();
    } catch (Exception e) {
    }
    invMaterialListProductAdapter.addApplications(found);
    invMaterialListProductAdapter.notifyDataSetChanged();
  }

  private boolean getStringHave(String strFind, String product_name) {
    // Both the name and the query pass through DataFind.convertString before a substring test;
    // indexOf >= 0 accepts a match at any position, including the start.
    return DataFind.convertString(product_name).indexOf(DataFind.convertString(strFind)) >= 0;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The action-bar Up button closes this screen; other items go to the superclass.
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
