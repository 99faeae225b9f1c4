/*
 * Shows one stock item passed in the intent, lets the user enter a quantity and a price with a
 * running total, loads the supplier list into a spinner, and posts the item as an inventory entry
 * with in_out 1. The InvProduct from the intent is the shared state. onCreate fills the views from
 * it, the supplier spinner writes the chosen supplier into it, and the Add button writes the
 * quantity and prices before addProductInventory sends it. A true response status closes the
 * screen, and anything else shows a toast.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.InvProduct;
import com.ixbemex.outletpartner.model.InvSupplier;
import com.ixbemex.outletpartner.model.InvUnit;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.util.ArrayList;
import java.util.List;

public class AddProductInventorActivity extends BaseIdentityActivity {

    @Bind(R.id.ivProduct)
    ImageView ivProduct;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvUtil)
    TextView tvUtil;
    @Bind(R.id.etNum)
    EditText etNum;
    @Bind(R.id.etPrice)
    EditText etPrice;
    @Bind(R.id.tvTotalPrice)
    TextView tvTotalPrice;
    @Bind(R.id.spinner)
    Spinner spinner;
    @Bind(R.id.btAdd)
    Button btAdd;

    List<InvUnit> invUnits = new ArrayList<>();
    /**
     * Starts as an empty list so it is never null before the supplier request returns.
     */
    List<InvSupplier> invSuppliers = new ArrayList<>();
    /**
     * Item read from the "InvProduct" intent extra; it is edited in place and is the same object
     * that is posted.
     */
    InvProduct invProduct;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product_inventor);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The extra is a precondition, since every later line in onCreate dereferences invProduct.
        invProduct = (InvProduct) getIntent().getSerializableExtra("InvProduct");
        context = getApplicationContext();
        tvName.setText(invProduct.getProduct_name());
        tvUtil.setText(invProduct.getUnit_name());
        // A zero quantity shows an empty field instead of "0.0". Otherwise Java's double-to-string
        // is used, so 5 appears as "5.0".
        etNum.setText(invProduct.getQty() == 0.0 ? "" : invProduct.getQty() + "");
        etPrice.setText(invProduct.getAvg_price() == 0.0 ? "" : Utils.formatCurrency(invProduct.getAvg_price()));
        // Total is average price times quantity, so 2.5 units at 4000 gives 10000 before
        // formatting.
        tvTotalPrice.setText(Utils.formatCurrency(invProduct.getAvg_price() * invProduct.getQty()));
        invProduct.getPhoto();
        if (invProduct.getObj_type() == 1) {
            //san pham
            ivProduct.setImageResource(R.drawable.ic_product);
        } else {
            ivProduct.setImageResource(R.drawable.ic_material);
        }
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty. Only the first empty one gets an error, and
                // nothing is sent.
                if (etNum.getText().toString().isEmpty()) {
                    etNum.setError(getString(R.string.require_input_value));
                } else if (etPrice.getText().toString().isEmpty()) {
                    etPrice.setError(getString(R.string.require_input_value));
                } else {
                    // An unparsable quantity falls back to 0 through tryParseDouble's default. The
                    // same price text is parsed twice and stored as both org_price and price.
                    invProduct.setQty(Utils.tryParseDouble(etNum.getText().toString(), 0));
                    invProduct.setOrg_price(Utils.tryParse(etPrice.getText().toString()));
                    invProduct.setPrice(Utils.tryParse(etPrice.getText().toString()));
                    // The adjustment screen below sends 3 through the same service call, so this
                    // value is what separates the two kinds of entry.
                    invProduct.setIn_out(1);
                    addProductInventory(invProduct);
                }
            }
        });
        // The two watchers are identical, so typing in either field recomputes the total.
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are read again instead of using s, because the total needs the other
                // field as well.
                tvTotalPrice.setText(Utils.formatCurrency(Utils.tryParse(etPrice.getText().toString()) * Utils.tryParse(etNum.getText().toString())));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvTotalPrice.setText(Utils.formatCurrency(Utils.tryParse(etPrice.getText().toString()) * Utils.tryParse(etNum.getText().toString())));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The supplier request starts only after the views are filled. Until it returns, the
        // spinner has no adapter and no supplier is set on invProduct.
        getSupplier();
    }

    /**
     * Shows a progress dialog while posting, and both callbacks hide it. A false status or a
     * failure leaves the screen open with a toast, so the user can press Add again.
     */
    private void addProductInventory(InvProduct invProduct) {
        Utils.showProgressDialog(this);
        Utils.hideSoftKeyboard(this);
        InvService.postInventoryInOut(this, invProduct, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                Utils.hideProgressDialog();
                if (response.status) {
                    finish();
                } else {
                    Toast.makeText(AddProductInventorActivity.this, getString(R.string.do_not_add_product_inventory), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                Toast.makeText(AddProductInventorActivity.this, getString(R.string.do_not_add_product_inventory), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests all suppliers using the application context, while the adapter built from the
     * response uses the activity.
     */
    private void getSupplier() {
        Utils.showProgressDialog(this);
        Utils.hideSoftKeyboard(this);
        InvService.getSupplierSelAll(context, new IResponse<List<InvSupplier>>() {
            @Override
            public void onResponse(List<InvSupplier> response) {
                Utils.hideProgressDialog();
                // The list is replaced with the response (a null one counts as empty), and spinner
                // positions map one-to-one onto it by index.
                invSuppliers = response == null ? new ArrayList<InvSupplier>() : response;
                // Names are added in invSuppliers order, so each adapter position equals the list
                // index used by the selection listener.
                List<String> list = new ArrayList<>();
                for (InvSupplier invSupplier : invSuppliers) {
                    list.add(invSupplier.getSupplier_name());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AddProductInventorActivity.this,
                        android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource
                        (android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Supplier id and name are both copied from the element at the index the
                        // spinner reports.
                        invProduct.setSupplier_id(invSuppliers.get(position).getSupplier_id());
                        invProduct.setSupplier_name(invSuppliers.get(position).getSupplier_name());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            @Override
            public void onFailure() {
                // On failure the spinner stays empty, so invProduct keeps whatever supplier fields
                // the intent carried.
                Utils.hideProgressDialog();

            }
        });
    }

    /**
     * The Up arrow enabled in onCreate closes this screen; every other item goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
