/*
 * Shows one stock item from the intent with its current quantity, lets the user pick a reason and
 * a direction of change, and posts the entered amount as an inventory entry with in_out 3. The
 * direction spinner drives statusQty and the amount field. The Add button reads both to set the
 * sign of the quantity before addProductInventory sends invProduct. The reason spinner writes its
 * position into activity_label whenever the selection changes. A true status closes the screen;
 * anything else shows a toast.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.util.ArrayList;
import java.util.List;

public class CheckProductInventorActivity extends BaseIdentityActivity {
    @Bind(R.id.ivProduct)
    ImageView ivProduct;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvUtil)
    TextView tvUtil;
    @Bind(R.id.etNum)
    EditText etNum;
    @Bind(R.id.tvQty)
    TextView tvQty;
    @Bind(R.id.btAdd)
    Button btAdd;
    @Bind(R.id.spinner)
    Spinner spinner;
    @Bind(R.id.spinner1)
    Spinner spinner1;
    /**
     * Reason labels, indexed 0 to 4; the index is what is stored as activity_label.
     */
    List<String> list;
    /**
     * Direction labels: index 0 locks the amount at 0, index 1 subtracts and index 2 adds.
     */
    List<String> list1;
    InvProduct invProduct;
    Context context;
    /**
     * true keeps the entered amount positive and false negates it. It is set only by spinner1's
     * listener, so before any selection the amount would be sent negated.
     */
    private boolean statusQty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_product_inventor);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        invProduct = (InvProduct) getIntent().getSerializableExtra("InvProduct");
        context = getApplicationContext();
        tvName.setText(invProduct.getProduct_name());
        tvUtil.setText(invProduct.getUnit_name());
        // tvQty shows the current quantity, blank when it is zero, while the user's amount goes in
        // etNum.
        tvQty.setText(invProduct.getQty() == 0.0 ? "" : invProduct.getQty() + "");
        if (invProduct.getObj_type() == 1) {
            //san pham
            ivProduct.setImageResource(R.drawable.ic_product);
        } else {
            ivProduct.setImageResource(R.drawable.ic_material);
        }
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etNum.getText().toString().isEmpty()) {
                    etNum.setError(getString(R.string.require_input_value));
                } else {
                    // For an amount of "3", Giảm (statusQty false) sends -3.0 and Tăng sends 3.0.
                    if (statusQty) {
                        //gia tang
                        invProduct.setQty(Utils.tryParseDouble(etNum.getText().toString(), 0));
                    } else {
                        //gia giam
                        invProduct.setQty(-1 * Utils.tryParseDouble(etNum.getText().toString(), 0));
                    }
                    // The add screen sends 1 through the same call, so this value marks the entry
                    // as an adjustment.
                    invProduct.setIn_out(3);
                    addProductInventory(invProduct);
                }
            }
        });

        list = new ArrayList<String>();
        // Only positions reach the server, so reordering these entries changes what existing
        // activity_label values mean.
        list.add("Bỏ qua");
        list.add("Hết hạn");
        list.add("Loại bỏ");
        list.add("Hư hỏng");
        list.add("Khác");
        list1 = new ArrayList<String>();
        list1.add("Không");
        list1.add("Giảm");
        list1.add("Tăng");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        ArrayAdapter<String> qtyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list1);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qtyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner1.setAdapter(qtyAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored directly, so Hư hỏng is sent as 3.
                invProduct.setActivity_label(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching direction clears the amount, so a value typed for one direction is not
                // carried over to the other.
                if (position == 1) {
                    //giam
                    etNum.setText("");
                    statusQty = false;
                    etNum.setEnabled(true);
                } else if (position == 2) {
                    //tang
                    etNum.setText("");
                    etNum.setEnabled(true);
                    statusQty = true;
                } else if (position == 0) {
                    // Position 0 fills the field with "0" and disables it, so Add posts a zero
                    // change. Setting statusQty to true keeps that zero from being negated.
                    statusQty = true;
                    etNum.setText("0");
                    etNum.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same flow as the add screen: a progress dialog while posting, closing on a true status, and
     * a toast on a false status or failure.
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
                    Toast.makeText(CheckProductInventorActivity.this, getString(R.string.do_not_add_product_inventory), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                Toast.makeText(CheckProductInventorActivity.this, getString(R.string.do_not_add_product_inventory), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The Up arrow enabled in onCreate closes this screen; other items go to the base class.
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
