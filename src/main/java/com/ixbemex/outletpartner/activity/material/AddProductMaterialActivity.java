/*
 * Lists inventory products that can still be given a material list, lets the user search them, and
 * opens the chosen one in AddMaterialProductActivity. onResume fetches products through
 * InvService.getProductInventory, drops those with obj_type 2 or an existing material list, and
 * hands the rest to the adapter. filterList then reapplies the search text held in find. The
 * search box's text listener updates find and calls filterList, so invProducts keeps the full
 * type-filtered list while the adapter shows the searched subset.
 */
package com.ixbemex.outletpartner.activity.material;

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
import com.ixbemex.outletpartner.adapters.InvListProductAddInventorAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.InvProduct;
import com.ixbemex.outletpartner.utils.DataFind;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.util.ArrayList;
import java.util.List;

public class AddProductMaterialActivity extends BaseIdentityActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setHasFixedSize(true);
        // A one-column vertical grid, so items are laid out as a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));

        // Application context used by the service call in onResume; onCreate runs first, so it is
        // set before that call needs it.
        mContext = getApplicationContext();

        invListProductAddInventorAdapter = new InvListProductAddInventorAdapter(AddProductMaterialActivity.this, getSupportFragmentManager(), invProducts);
        recyclerView.setAdapter(invListProductAddInventorAdapter);
        invListProductAddInventorAdapter.SetOnItemClickListener(new InvListProductAddInventorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(AddProductMaterialActivity.this, AddMaterialProductActivity.class);
                // The item is read from the adapter rather than from invProducts, so the position
                // matches the searched list currently on screen.
                intent.putExtra("InvProduct", invListProductAddInventorAdapter.getAt(position));
                startActivity(intent);
            }
        });
    }

    Context mContext;
    InvListProductAddInventorAdapter invListProductAddInventorAdapter;

    /**
     * Last search text, kept so that a reload in getAllTable reapplies the same search instead of
     * showing the whole list.
     */
    String find = "";

    /**
     * Products left after the type filter; filterList searches this list, not the adapter's
     * current contents.
     */
    List<InvProduct> invProducts = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the front, so the list is fetched again
        // after AddMaterialProductActivity closes.
        getAllTable(mContext, recyclerView);
    }

    private void getAllTable(final Context context,
                             final RecyclerView recyclerView) {
        Utils.showProgressDialog(AddProductMaterialActivity.this);
        Utils.hideSoftKeyboard(AddProductMaterialActivity.this);
        InvService.getProductInventory(context, 2, new IResponse<List<InvProduct>>() {
            @Override
            public void onResponse(List<InvProduct> response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    // This locks the anonymous IResponse object, not the activity, so it does not
                    // serialise against filterList.
                    synchronized (this) {
                        try {
                            invListProductAddInventorAdapter.clearApplications();
                        } catch (Exception ignored) {
                        }
                        // Items are removed from this copy while response is being iterated;
                        // removing from response itself inside the loop would throw
                        // ConcurrentModificationException.
                        invProducts = new ArrayList<>();
                        invProducts.addAll(response);
                        // Only plain products without a material list can be added
                        for (InvProduct invProduct : response) {
                            if (invProduct.getObj_type() == 2 || invProduct.isHas_material()) {
                                invProducts.remove(invProduct);
                            }
                        }
                        invListProductAddInventorAdapter.addApplications(invProducts);
                        invListProductAddInventorAdapter.notifyDataSetChanged();

                        // Reapplies the current search so a reload keeps the user's filter rather
                        // than showing every product.
                        filterList(find);
                    }
                }
            }

            @Override
            public void onFailure() {

                // On failure the list keeps whatever it showed before.
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; the list is already
                // filtered as the user types.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                find = newText;
                filterList(newText);
                return false;
            }
        });

        return true;
    }

    /**
     * Keeps each product whose converted name contains the converted query, then replaces the
     * adapter contents with the matches.
     */
    private void filterList(String strFind) {
        List<InvProduct> found = new ArrayList<>();
        for (InvProduct invProduct : invProducts) {
            if (getStringHave(strFind, invProduct.getProduct_name()))
                found.add(invProduct);
        }

        // An empty query shows all of invProducts, whatever the substring test produced.
        if (strFind.isEmpty()) found = invProducts;
        try {
            // Errors from clearing are swallowed so the adapter is still refilled below.
            invListProductAddInventorAdapter.clearApplications();
        } catch (Exception ignored) {
        }
        invListProductAddInventorAdapter.addApplications(found);
        invListProductAddInventorAdapter.notifyDataSetChanged();
    }

    private boolean getStringHave(String strFind, String product_name) {
        // Both strings go through DataFind.convertString before the substring test, so matching
        // compares their converted forms; any index of 0 or more counts as a match.
        return DataFind.convertString(product_name).indexOf(DataFind.convertString(strFind)) >= 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to the caller.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
