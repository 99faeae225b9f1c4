/*
 * Records one stock entry for an InvProduct passed in the intent under the key "InvProduct". It
 * prefills the name, unit, quantity and average price, shows a live total of quantity times price,
 * loads suppliers into a spinner, and posts the product through InvService when Add is tapped.
 * invProduct is the shared state: the spinner writes the chosen supplier's id and name into it,
 * and the Add handler writes quantity, prices and in_out just before addProductInventory sends it.
 * getSupplier runs last in onCreate, after the button and text watchers are in place. A successful
 * post closes the screen; a rejected or failed one leaves it open and shows a toast.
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

public class InputProductInventorActivity extends BaseIdentityActivity {
    @Bind(R.id.btAdd)
    Button btAdd;
    @Bind(R.id.spinner)
    Spinner spinner;
    @Bind(R.id.etPrice)
    EditText etPrice;
    @Bind(R.id.tvTotalPrice)
    TextView tvTotalPrice;
    @Bind(R.id.etNum)
    EditText etNum;
    @Bind(R.id.tvUtil)
    TextView tvUtil;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.ivProduct)
    ImageView ivProduct;
    /**
     * Read from the intent in onCreate, changed in place by the spinner and the Add handler, then
     * posted as a whole.
     */
    InvProduct invProduct;
    List<InvUnit> invUnits = new ArrayList<>();
    /**
     * Filled in the same order as the spinner's name list, so a spinner position indexes straight
     * into this list.
     */
    List<InvSupplier> invSuppliers = new ArrayList<>();

    /**
     * Application context, used only for the supplier request.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product_inventor);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The caller must put a serialized InvProduct under "InvProduct". The lines below read it
        // without a null check.
        invProduct =(InvProduct) getIntent().getSerializableExtra("InvProduct");
        context=getApplicationContext();
        tvName.setText(invProduct.getProduct_name());
        tvUtil.setText(invProduct.getUnit_name());
        // A stored quantity of 0 shows an empty field rather than "0", so an untouched entry fails
        // the Add check.
        etNum.setText(invProduct.getQty() == 0 ? "" : "" + invProduct.getQty());
        etPrice.setText(invProduct.getAvg_price() == 0 ? "" : Utils.formatCurrency(invProduct.getAvg_price()));
        // The initial total uses the stored average price, not the formatted field text. For
        // example, avg_price 2.5 and qty 4 show formatCurrency(10.0).
        tvTotalPrice.setText(Utils.formatCurrency(invProduct .getAvg_price() * invProduct.getQty()));
        String linkImage = invProduct.getPhoto();
        // obj_type 1 shows the product icon; every other value shows the material icon. The photo
        // link read above is not used for the image.
        if (invProduct.getObj_type() == 1) {
            ivProduct.setImageResource(R.drawable.ic_product);
        } else {
            ivProduct.setImageResource(R.drawable.ic_material);
        }

        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity is rejected when empty or when it parses to 0, so a non-numeric or
                // zero entry also fails; a fraction such as 0.5 is accepted.
                if (etNum.getText().toString().isEmpty() || Utils.tryParseDouble(etNum.getText().toString()) == 0) {
                    etNum.setError(getString(R.string.require_input_value));

                } else if (etPrice.getText().toString().isEmpty()) {
                    etPrice.setError(getString(R.string.require_input_value));

                } else {
                    invProduct.setQty(Utils.tryParseDouble(etNum.getText().toString(),0));
                    // org_price and price both come from the same entered text, so a single entry
                    // sets both values.
                    invProduct.setOrg_price(Utils.tryParse(etPrice.getText().toString()));
                    invProduct.setPrice(Utils.tryParse(etPrice.getText().toString()));
                    invProduct.setIn_out(1);
                    addProductInventory(invProduct);
                }
            }
        });

        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputed on each change to either field from the current text of both fields,
                // so the total follows whichever field was edited. The etPrice watcher below uses
                // the same formula.
                tvTotalPrice.setText(Utils.formatCurrency(Utils.tryParse(etPrice.getText().toString()) * Utils.tryParse(etNum.getText().toString())));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tvTotalPrice.setText(Utils.formatCurrency(Utils.tryParse(etPrice.getText().toString()) * Utils.tryParse(etNum.getText().toString())));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        getSupplier();

    }

    /**
     * Shows a progress dialog and posts the product. Both callbacks hide the dialog before acting,
     * so it never stays up after a reply or a failure.
     */
    private void addProductInventory(final InvProduct invProduct) {
        Utils.showProgressDialog(this);
        Utils.hideSoftKeyboard(this);
        InvService.postInventoryInOut(this, invProduct, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                Utils.hideProgressDialog();
                // Only a true status closes the screen. A reply with a false status is handled the
                // same way as a network failure.
                if (response.status){
                    finish();
                }else {
                    Toast.makeText(InputProductInventorActivity.this,getString(R.string.do_not_add_product_inventory),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                Toast.makeText(InputProductInventorActivity.this,getString(R.string.do_not_add_product_inventory),Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Loads every supplier, fills the spinner with their names, and attaches the listener that
     * copies the chosen supplier into invProduct.
     */
    private void getSupplier() {
        Utils.showProgressDialog(this);
        Utils.hideSoftKeyboard(this);
        InvService.getSupplierSelAll(context, new IResponse<List<InvSupplier>>() {
            @Override
            public void onResponse(List<InvSupplier> response) {
                Utils.hideProgressDialog();
                // A null response becomes an empty list, so the loop and adapter still run, and
                // the spinner is simply left empty.
                invSuppliers=response == null ? new ArrayList<InvSupplier>() : response;
                List<String> list = new ArrayList<>();
                for (InvSupplier supplier : invSuppliers) {
                    list.add(supplier.getSupplier_name());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(InputProductInventorActivity.this, android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // i is a valid index here because list and invSuppliers were built in the
                        // same order from the same response.
                        invProduct.setSupplier_id(invSuppliers.get(i).getSupplier_id());
                        invProduct.setSupplier_name(invSuppliers.get(i).getSupplier_name());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            }

            @Override
            public void onFailure() {
                // On failure no adapter is set, so invProduct keeps whatever supplier id and name
                // it arrived with.
                Utils.hideProgressDialog();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The action-bar up button closes this screen and reports the item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
