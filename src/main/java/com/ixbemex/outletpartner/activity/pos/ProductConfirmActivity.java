package com.ixbemex.outletpartner.activity.pos;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.POSProductConfirmAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the product queue in a single-column list, loaded once from POSService when the screen
 * opens.
 */
public class ProductConfirmActivity extends BaseIdentityActivity {
    RecyclerView recyclerView;
    Context mContext;
    POSProductConfirmAdapter posProductConfirmAdapter;
    /**
     * This list is handed to the adapter, which starts out empty and is filled when the response
     * arrives.
     */
    List<PosProduct> posProducts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_confirm);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        mContext = getApplicationContext();
        posProductConfirmAdapter = new POSProductConfirmAdapter(ProductConfirmActivity.this, getSupportFragmentManager(), posProducts);
        recyclerView.setAdapter(posProductConfirmAdapter);
        // The list is loaded only here. The screen has no refresh or timer, so it shows what the
        // queue held when it was opened.
        getAllProductQueue(mContext);
    }

    /**
     * Requests the queue with the flag set to true, while ProductQueueActivity asks for it with
     * false. A progress dialog covers the request and is hidden on both success and failure. On
     * failure the list stays empty.
     */
    private void getAllProductQueue(final Context context) {
        Utils.showProgressDialog(this);
        POSService.getProductQueue(this, true, new IResponse<List<PosProduct>>() {
            @Override
            public void onResponse(List<PosProduct> response) {
                Utils.hideProgressDialog();
                // The lock is held on the application context passed in while the response is
                // appended and the list is redrawn.
                synchronized (context) {
                    // The response is appended, not swapped in. That only matters if this method
                    // runs more than once.
                    posProductConfirmAdapter.addApplications(response);
                    posProductConfirmAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
