/*
 * Shows the inventory products that belong on the material screen and sends each tap to the
 * matching editor. onResume fetches products through InvService.getProductInventory and keeps
 * every item except those with obj_type 1 and no material list. Tapping an item with obj_type 1
 * opens AddMaterialProductActivity with the product, while any other obj_type is converted into an
 * InvMaterial and opened in AddUpMaterialActivity for editing. The menu opens
 * AddUpMaterialActivity blank for a new material, or AddProductMaterialActivity to pick a product.
 */
package com.ixbemex.outletpartner.activity.material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.InvMaterialAdapter;
import com.ixbemex.outletpartner.adapters.InvMaterialListProductAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.InvMaterial;
import com.ixbemex.outletpartner.model.InvProduct;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.util.ArrayList;
import java.util.List;

public class MaterialActivity extends BaseIdentityActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));

        mContext = getApplicationContext();

        // The adapter starts with the empty invProducts list; getAllProduct later gives it items
        // through addApplications.
        invMaterialListProductAdapter = new InvMaterialListProductAdapter(MaterialActivity.this, getSupportFragmentManager(), invProducts);
        recyclerView.setAdapter(invMaterialListProductAdapter);
        invMaterialListProductAdapter.SetOnItemClickListener(new InvMaterialListProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is read against invProducts, the list last handed to the adapter, since
                // this screen has no search filter.
                if (invProducts.get(position).getObj_type() != 1) {
                    Intent intent = new Intent(MaterialActivity.this, AddUpMaterialActivity.class);
                    // Sent as an InvMaterial so AddUpMaterialActivity receives a non-null extra
                    // and opens in edit mode with this unit preselected.
                    intent.putExtra("InvMaterial", convertProductToMaterial(invProducts.get(position)));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MaterialActivity.this, AddMaterialProductActivity.class);
                    intent.putExtra("InvProduct", invProducts.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Maps product fields onto a material: product_id becomes material_id, the name, unit id, unit
     * name and obj_type carry over, and qty starts at 0.0. For example, a product with id 12 and
     * unit_id 4 yields material_id 12 and unit_id 4, so the editor's spinner selects the unit with
     * id 4.
     */
    private InvMaterial convertProductToMaterial(InvProduct invProduct) {
        InvMaterial invMaterial = new InvMaterial();
        invMaterial.setQty(0.0);
        invMaterial.setUnit_id(invProduct.getUnit_id());
        invMaterial.setMaterial_name(invProduct.getProduct_name());
        invMaterial.setMaterial_id(invProduct.getProduct_id());
        invMaterial.setObj_type(invProduct.getObj_type());
        invMaterial.setUnit_name(invProduct.getUnit_name());
        return invMaterial;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_material, menu);
        return true;
    }


    Context mContext;
    InvMaterialAdapter invMaterialAdapter;
    InvMaterialListProductAdapter invMaterialListProductAdapter;
    List<InvMaterial> invMaterials = new ArrayList<>();
    List<InvProduct> invProducts = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again each time the screen returns, so the list is reloaded after any of the
        // screens it opens closes.
        getAllProduct(mContext, recyclerView);
    }

    private void getAllTable(final Context context) {
        Utils.showProgressDialog(MaterialActivity.this);
        Utils.hideSoftKeyboard(MaterialActivity.this);
        InvService.getMaterialSelAll(context, new IResponse<List<InvMaterial>>() {
            @Override
            public void onResponse(List<InvMaterial> response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    synchronized (this) {
                        try {
                            invMaterialAdapter.clearApplications();
                        } catch (Exception ignored) {
                        }
                        invMaterials = response;
                        invMaterialAdapter.addApplications(invMaterials);
                        invMaterialAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure() {

                Utils.hideProgressDialog();
            }
        });
    }

    private void getAllProduct(final Context context,
                               final RecyclerView recyclerView) {
        Utils.showProgressDialog(MaterialActivity.this);
        Utils.hideSoftKeyboard(MaterialActivity.this);
        InvService.getProductInventory(context, 2, new IResponse<List<InvProduct>>() {
            @Override
            public void onResponse(List<InvProduct> response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    synchronized (this) {
                        try {
                            invMaterialListProductAdapter.clearApplications();
                        } catch (Exception ignored) {
                        }
                        // A fresh copy is filtered while response is iterated, since removing from
                        // the list being iterated would throw ConcurrentModificationException.
                        invProducts = new ArrayList<>();
                        invProducts.addAll(response);
                        // Hide plain products that have no material list
                        for (InvProduct invProduct : response) {
                            // Trace: obj_type 1 without materials is removed, obj_type 1 with
                            // materials stays, and any other obj_type stays whatever has_material
                            // says. A product with obj_type 1 and no material list passes
                            // AddProductMaterialActivity's filter, so it appears there rather than
                            // here.
                            if (!invProduct.isHas_material() && invProduct.getObj_type() == 1) {
                                invProducts.remove(invProduct);
                            }
                        }
                        invMaterialListProductAdapter.addApplications(invProducts);
                        invMaterialListProductAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure() {
                // On failure the old list stays on screen.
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
        } else if (id == R.id.add_material) {
            Intent intent = new Intent(this, AddUpMaterialActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.add_product) {
            Intent intent = new Intent(this, AddProductMaterialActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
