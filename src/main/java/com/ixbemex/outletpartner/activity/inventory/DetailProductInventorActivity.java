/*
 * Shows one inventory item: its name, quantity, average price, an icon chosen by object type, and
 * a list of its transactions. The item arrives as the serialized "InvProduct" extra in onCreate,
 * which also builds the list over an empty detail object. Each onResume asks InvService for the
 * item's detail by product id, and the response replaces the quantity, price and list contents.
 * The options menu passes the same item on to the input or check screens. The fetch relies on
 * mContext, recyclerView and the adapter, which are set in onCreate, so onCreate must run before
 * onResume.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.InvProductInventorHistoryAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.InvDetailProduct;
import com.ixbemex.outletpartner.model.InvProduct;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

public class DetailProductInventorActivity extends BaseIdentityActivity {

    /**
     * Application context set in onCreate and passed to the service request on every resume.
     */
    Context mContext;

    @Bind(R.id.ivProduct)
    ImageView ivProduct;

    @Bind(R.id.tvName)
    TextView tvName;

    @Bind(R.id.tvUnit)
    TextView etNum;

    @Bind(R.id.tvPrice)
    TextView etPrice;

    RecyclerView recyclerView;

    InvProductInventorHistoryAdapter invProductInventorHistoryAdapter;

    /**
     * Starts empty so the adapter can be built from its transaction list before any response
     * arrives. Each successful response replaces it.
     */
    InvDetailProduct invDetailProduct = new InvDetailProduct();
    /**
     * Replaced by the intent extra in onCreate. Its product id keys every fetch, and it is
     * forwarded to the input and check screens.
     */
    InvProduct invProduct = new InvProduct();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_product_inventor);
        ButterKnife.bind(this);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        mContext = getApplicationContext();

        // The caller must supply this extra. Without it invProduct is null, and the setText calls
        // below throw.
        invProduct = (InvProduct) getIntent().getSerializableExtra("InvProduct");
        tvName.setText(invProduct.getProduct_name());
        // Concatenating with an empty string hands setText a CharSequence. A bare int would
        // instead be read as a string resource id.
        etNum.setText("" + invProduct.getQty());
        etPrice.setText(Utils.formatCurrency(invProduct.getAvg_price()));

        // An object type of 1 shows the product icon; any other value shows the material icon.
        if (invProduct.getObj_type() == 1)
            ivProduct.setImageResource(R.drawable.ic_product);
        else
            ivProduct.setImageResource(R.drawable.ic_material);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setHasFixedSize(true);

        // A grid with a span count of 1, laid out vertically, shows the transactions as a single
        // column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        // The adapter starts with the transactions of the still-empty detail object. The real
        // entries are added in getAllTransaction.
        invProductInventorHistoryAdapter = new InvProductInventorHistoryAdapter(this, getSupportFragmentManager(), invDetailProduct.getTransaction());
        recyclerView.setAdapter(invProductInventorHistoryAdapter);
    }

    @Override
    protected void onResume() {
        // Fetching here reloads the figures every time the screen returns to the front, including
        // after the input or check screens opened from the menu close.
        getAllTransaction(mContext, recyclerView);
        super.onResume();
    }

    /**
     * Shows a progress dialog and hides the keyboard, then requests the item's detail by product
     * id. The callback hides the dialog and, for a non-null response, refreshes the fields and
     * list.
     */
    private void getAllTransaction(Context context, RecyclerView recyclerView) {
        Utils.showProgressDialog(this);
        Utils.hideSoftKeyboard(this);

        InvService.getInventoryItemSel(context, invProduct.getProduct_id(), new IResponse<InvDetailProduct>() {
            @Override
            public void onResponse(InvDetailProduct response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    // The lock is taken on the anonymous IResponse instance, not on the activity.
                    synchronized (this) {
                        try {
                            // The clear and the quantity update share one try. If either throws,
                            // the stack trace is printed and the price and list updates below
                            // still run.
                            invProductInventorHistoryAdapter.clearApplications();
                            etNum.setText("" + response.getQty());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        etPrice.setText(Utils.formatCurrency(response.getAvg_price()));

                        // The response becomes the current detail. Its transactions are added to
                        // the emptied adapter, and notifyDataSetChanged redraws the list.
                        invDetailProduct = response;
                        invProductInventorHistoryAdapter.addApplications(invDetailProduct.getTransaction());
                        invProductInventorHistoryAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure() {
                // On failure only the dialog is hidden. The fields keep the values from the intent
                // or from the last successful response.
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inventory_in_out, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the items handled here; any other item's result comes from the
        // superclass.
        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.in) {
            // The input and check screens each receive the current item under the same
            // "InvProduct" key this screen reads.
            Intent intent = new Intent(this, InputProductInventorActivity.class);
            intent.putExtra("InvProduct", invProduct);
            startActivity(intent);
        } else if (id == R.id.check) {
            Intent intent = new Intent(this, CheckProductInventorActivity.class);
            intent.putExtra("InvProduct", invProduct);
            startActivity(intent);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;

    }
}
