/*
 * Settings screen whose single switch, when turned on, downloads the full product catalogue and
 * rebuilds the local database copy of categories, products and prices. onCreate binds the views,
 * creates the DBAdapter and attaches the switch listener. The listener calls getCategoryProduct,
 * whose callback writes to the database and then turns the switch back off. Setting the switch to
 * false fires the listener again with isChecked false, which does nothing, so the switch acts as a
 * one-shot trigger.
 */
package com.ixbemex.outletpartner.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.SYNService;

import java.util.List;

public class Setting extends BaseIdentityActivity {
    DBAdapter dbAdapter;
    Context mContext;
    @Bind(R.id.switch1)
    Switch switch1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // ButterKnife.bind must run after setContentView so that switch1 exists before the
        // listener is attached below.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = getApplicationContext();
        dbAdapter = new DBAdapter(mContext);

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    getCategoryProduct();
                }

            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home, and it just closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Downloads the product catalogue and replaces the local copy; the switch resets when done.
    private  void getCategoryProduct(){
        // The outlet id is read once, before the request, and is captured for the callback. If the
        // preference is unset, categories are stored with outlet 0.
        final  int outlet_id = new Preferences(mContext).getIntValue("OUTLET_ID", 0);
        Utils.showProgressDialog(this);
        SYNService.getAllCategoryProduct(mContext, new IResponse<List<PosProductCategory>>() {
            @Override
            public void onResponse(List<PosProductCategory> response) {
                if (response != null) {
                    dbAdapter.open();
                    // Existing product data is deleted before inserting, so a successful response
                    // replaces the catalogue rather than merging into it. A null response skips
                    // this block and leaves the old data untouched.
                    dbAdapter.deleteDataProduct();
                    for (PosProductCategory posProductCategory:response) {
                        Log.d("dbAdapter" , " insertCategoryProduct 00000000000000"  );
                        dbAdapter.insertCategoryProduct(posProductCategory,outlet_id);
                        for (PosProduct posProduct:posProductCategory.product_list) {
                            // Each product is stamped with its parent category's id before insert,
                            // because the link comes only from nesting in the response.
                            posProduct.category_id = posProductCategory.category_id;
                            dbAdapter.insertProduct(posProduct);
                            for (PosProductPrice posProductPrice:posProduct.product_prices) {
                                dbAdapter.insertPrice(posProductPrice);
                            }
                        }

                    }

                    dbAdapter.close();

                }
                // Reached for both null and non-null responses. Unchecking fires the listener
                // again with false, which is a no-op.
                switch1.setChecked(false);
                Utils.hideProgressDialog();

            }

            @Override
            public void onFailure() {
                switch1.setChecked(false);
                Utils.hideProgressDialog();

            }
        });
    }
}
