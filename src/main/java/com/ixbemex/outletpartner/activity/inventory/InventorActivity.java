/*
 * Lists the outlet's inventory products in a one-column list and reloads them from InvService each
 * time the screen resumes. The user can narrow the list by name search, by a sort and filter
 * dialog, or by a barcode scan. The full service result is kept in invProducts, while the adapter
 * holds only the rows currently shown; filtering, sorting, the empty-stock view and scan lookup
 * all start from invProducts. The search text is saved in find so a reload reapplies it. Tapping a
 * row opens the detail screen for that row's product.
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
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.activity.qrcode.CustomScannerActivity;
import com.ixbemex.outletpartner.adapters.InvProductInventorAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogListFragment;
import com.ixbemex.outletpartner.google.zxing.integration.android.IntentIntegrator;
import com.ixbemex.outletpartner.google.zxing.integration.android.IntentResult;
import com.ixbemex.outletpartner.interfaces.IDialogListCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.InvProduct;
import com.ixbemex.outletpartner.model.Item;
import com.ixbemex.outletpartner.utils.DataFind;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InventorActivity extends BaseIdentityActivity {
    List<InvProduct> invProducts =new ArrayList<>();
    Context mContext;
    InvProductInventorAdapter invProductInventorAdapter;
    RecyclerView recyclerView;
   /**
    * Last search text. An empty string means no filter.
    */
   String find = "";
     /**
      * Set only when a scan finds a product, and cleared again on the next onResume.
      */
     private boolean is_scan = false;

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
        // Span count 1 with vertical orientation, so the grid behaves as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1,1,false));
        mContext = getApplicationContext();
        invProductInventorAdapter = new InvProductInventorAdapter(InventorActivity.this, getSupportFragmentManager(),invProducts);
        recyclerView.setAdapter(invProductInventorAdapter);
        invProductInventorAdapter.SetOnItemClickListener(new InvProductInventorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(InventorActivity.this, DetailProductInventorActivity.class);
                // Takes the product from the adapter rather than invProducts, so the position
                // matches the filtered rows on screen.
                intent.putExtra("InvProduct",invProductInventorAdapter.getAt(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!is_scan) {
            // Reloads on every resume, so changes made on the detail or add screens show when
            // coming back, except right after a scan hit, which keeps the found item shown once.
            getAllTable(mContext, recyclerView);
        }
        // onActivityResult runs before onResume when returning from the scanner. A hit therefore
        // skips exactly one reload, and resetting the flag here lets later resumes reload as
        // usual.
        is_scan = false;
    }

    private void getAllTable(Context mContext,final RecyclerView recyclerView) {
        Utils.showProgressDialog(this);
        Utils.hideSoftKeyboard(this);
        InvService.getProductInventory(mContext,1, new IResponse<List<InvProduct>>() {
            @Override
            public void onResponse(List<InvProduct> response) {
                Utils.hideProgressDialog();
                if(response!=null) {
                    synchronized (this) {
                        try {
                            invProductInventorAdapter.clearApplications();
                        } catch (Exception e) {

                        }
                        // The service's list replaces invProducts, so later filters, sorts and
                        // scans work on the fresh data.
                        invProducts=response;
                        invProductInventorAdapter.addApplications(invProducts);
                        invProductInventorAdapter.notifyDataSetChanged();
                        // Reapplies the saved search so a reload keeps the current query's filter;
                        // with an empty find the whole response is shown.
                        filterList(find);
                    }
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });

    }

    /**
     * Builds the list of products whose converted name contains the converted query, then replaces
     * the adapter's rows with that list.
     */
    private void filterList(String strFind) {
        List<InvProduct> found = new ArrayList<>();
        for (InvProduct invp : invProducts) {
            if (getStringHave(strFind, invp.getProduct_name())) {
                found.add(invp);
            }
        }
        // An empty query shows every product as it is, whatever the match loop produced.
        if (strFind.isEmpty()) {
            found = invProducts;
        }

        try {
            invProductInventorAdapter.clearApplications();
        } catch (Exception e) {

        }
        invProductInventorAdapter.addApplications(found);
        invProductInventorAdapter.notifyDataSetChanged();
    }

    private boolean getStringHave(String strFind, String product_name) {
        // Both strings go through DataFind.convertString before the substring test. A match
        // anywhere counts, including at index 0.
        if (DataFind.convertString(product_name).indexOf(DataFind.convertString(strFind)) >= 0)
            return true;
        else
            return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_inventory, menu);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling; filtering has
                // already happened on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Saved before filtering so getAllTable can reapply the same query after a reload.
                find = s;
                filterList(s);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so home, scan, sort and add all report the item as handled; only unknown
        // items defer to the superclass.
        boolean result = true;
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.barcode) {
            try {
                // The result of the custom capture activity comes back through onActivityResult
                // below.
                IntentIntegrator qrCodeIntegrator = new IntentIntegrator(this);
                qrCodeIntegrator.setCaptureActivity(CustomScannerActivity.class);
                qrCodeIntegrator.initiateScan();
            } catch (Exception e) {
            }
        } else if (id == R.id.sort) {
            // The dialog's three entries carry ids 1 to 3, and select below branches on those ids.
            List<Item> items = new ArrayList<>();
            Item item1 = new Item();
            item1.id = 1;
            item1.name = "Tất cả";
            Item item2 = new Item();
            item2.id = 2;
            item2.name = "Thấp nhất";
            Item item3 = new Item();
            item3.id = 3;
            item3.name = "Hết tồn kho";

            items.add(item1);
            items.add(item2);
            items.add(item3);
            DialogListFragment dialogListFragment = DialogListFragment.newInstance("Hiển thị", "", new IDialogListCallback() {
                @Override
                public void select(Item item) {
                    if (item.id == 1) {
                        // Option 1 reloads from the service, which also reapplies the saved
                        // search.
                        getAllTable(getApplicationContext(), recyclerView);
                    }
                    if (item.id == 2) {
                        List<InvProduct> invPs = new ArrayList<>();
                        // The sort runs on a copy, so invProducts keeps its service order for
                        // later filters.
                        invPs.addAll(invProducts);
                        Collections.sort(invPs, new MyComparator());
                        // Adds the sorted copy to the adapter without clearing first, unlike
                        // filterList.
                        invProductInventorAdapter.addApplications(invPs);
                        invProductInventorAdapter.notifyDataSetChanged();

                    }
                    if (item.id == 3) {
                        // Option 3 shows only products with no stock left.
                        getEmptyInventor(getApplicationContext(), recyclerView);
                    }
                }
            });
            dialogListFragment.setItems(items);
            dialogListFragment.show(getSupportFragmentManager(), "");
        } else if (id == R.id.add) {
            Intent intent = new Intent(this, InventorListProductActivity.class);
            startActivity(intent);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Copies invProducts, then removes from the copy every product with qty above 0 while looping
     * over the original, so the list being iterated is never changed. For quantities 0, 5 and -1,
     * the copy keeps 0 and -1.
     */
    private void getEmptyInventor(Context applicationContext, RecyclerView recyclerView) {
        List<InvProduct>  invPs =new ArrayList<>();
        invPs.addAll(invProducts);
        for(InvProduct pro :invProducts){
            if(pro.getQty()>0){
                invPs.remove(pro);
            }
        }
        invProductInventorAdapter.addApplications(invPs);
        invProductInventorAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returns null for results that do not come from a scan, and those are ignored here.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            if (scanningResult.getContents() != null) {
                String scanContent = scanningResult.getContents();
                showProduct(scanContent);
            }
        }
    }
    /**
     * Looks for the first product whose barcode equals the scanned text exactly, adds only that
     * product to the adapter, and shows a toast when none matches. dem ends as 0 or 1 because of
     * the break.
     */
    private void showProduct(String barcode) {
        int dem=0;
        for(InvProduct product:invProducts){
            if(product.getBarcode().equals(barcode)){
                List<InvProduct> found=new ArrayList<>();
                found.add(product);
                invProductInventorAdapter.addApplications(found);
                invProductInventorAdapter.notifyDataSetChanged();
                is_scan=true;
                dem++;
                break;
            }
        }
        if(dem==0){
            Toast.makeText(getApplicationContext(), "Không tìm thấy sản phẩm !", Toast.LENGTH_LONG).show();
        }
    }

    // Orders products by ascending quantity.
    public class MyComparator implements Comparator<InvProduct> {
        /**
         * Sorts by ascending quantity. For quantities 3 and 5 it returns -1, so 3 comes first;
         * equal quantities return 0.
         */
        @Override
        public int compare(InvProduct obj1, InvProduct obj2) {
            if (obj1.getQty() < obj2.getQty()) {
                return -1;
            } else if (obj1.getQty() > obj2.getQty()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
