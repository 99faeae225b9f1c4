/*
 * Loads the product's current recipe from InvService when the screen opens and keeps it in
 * invMaterials, which is also the list the adapter draws. The add screen receives a copy of the
 * list and sends back a whole new list, which replaces it; quantity edits change the entries in
 * place. Saving posts the list as a JSON array, with the outlet, user and product ids in headers.
 * The screen closes only when the server reports success.
 */
package com.ixbemex.outletpartner.activity.material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.InvListMaterialAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogInputMaterialProductFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.InvMaterial;
import com.ixbemex.outletpartner.model.InvProduct;
import com.ixbemex.outletpartner.utils.AuthUtil;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.volley.ConnectionManager;
import com.ixbemex.outletpartner.volley.ErrorListener;
import com.ixbemex.outletpartner.volley.RequestGSonBodyJSon;
import com.ixbemex.outletpartner.webservice.InvService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The recipe of one product (the "InvProduct" extra): the materials it uses and how much of each.
 * "Add material" opens MaterialAddActivity, which returns the extended list under "InvMaterial"
 * with result code 12; tapping a row changes its quantity; Save stores the recipe on the server.
 */
public class AddMaterialProductActivity extends BaseIdentityActivity implements View.OnClickListener {
    /**
     * Request code for MaterialAddActivity; its reply is recognised by this code together with
     * RESULT_MATERIALS.
     */
    private static final int ADD_MATERIAL = 1;
    /**
     * The result code MaterialAddActivity answers with; onActivityResult accepts only 12, so a
     * plain RESULT_OK or a cancel leaves the recipe unchanged.
     */
    private static final int RESULT_MATERIALS = 12;
    private static final String URL_SAVE = "https://api.outletpos.example/posservice/POS_material_product_addup";

    private Context mContext;
    private InvProduct invProduct;
    /**
     * The recipe being edited; show replaces this reference with a new list and hands that same
     * list to the adapter, so row positions from the adapter index into it.
     */
    private List<InvMaterial> invMaterials = new ArrayList<>();
    private InvListMaterialAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_material_product);
        mContext = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The product extra is required: its name and id are read right away and again when
        // saving.
        invProduct = (InvProduct) getIntent().getSerializableExtra("InvProduct");
        ((TextView) findViewById(R.id.tvName)).setText(invProduct.getProduct_name());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InvListMaterialAdapter(this, getSupportFragmentManager(), invMaterials);
        recyclerView.setAdapter(adapter);
        adapter.SetOnItemClickListener(new InvListMaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                changeQty(position);
            }
        });
        findViewById(R.id.btAddMaterial).setOnClickListener(this);
        findViewById(R.id.btSave).setOnClickListener(this);
        loadRecipe();
    }

    private void loadRecipe() {
        Utils.showProgressDialog(this);
        InvService.getMaterialSelByProduct(this, invProduct.getProduct_id(), new IResponse<List<InvMaterial>>() {
            @Override
            public void onResponse(List<InvMaterial> response) {
                Utils.hideProgressDialog();
                // A null reply keeps the empty starting list, and a failure only hides the
                // progress dialog, so the recipe then starts empty.
                if (response != null) show(response);
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    private void show(List<InvMaterial> materials) {
        // Copies into a new list, so adding or removing entries here leaves the caller's list as
        // it was; the InvMaterial objects themselves are shared, not copied.
        invMaterials = new ArrayList<>(materials);
        adapter.setPosProducts(invMaterials);
        adapter.notifyDataSetChanged();
    }

    /** A new quantity for one material of the recipe. */
    private void changeQty(final int position) {
        // The entry is taken at tap time and captured by the dialog callback, which writes the
        // parsed quantity into that same object; the dialog opens prefilled with the name, unit
        // and formatted current quantity.
        final InvMaterial material = invMaterials.get(position);
        DialogInputMaterialProductFragment dialog = DialogInputMaterialProductFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
                material.setQty(Utils.tryParseDouble(value));
                adapter.notifyDataSetChanged();
            }
        });
        dialog.setData(material.getMaterial_name(), material.getUnit_name(), Utils.formatterNumber(material.getQty()));
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btAddMaterial:
                Intent intent = new Intent(this, MaterialAddActivity.class);
                // A copy of the current list goes to MaterialAddActivity as a Serializable
                // ArrayList, so that screen starts with the materials already chosen.
                intent.putExtra("InvMaterial", (Serializable) new ArrayList<>(invMaterials));
                startActivityForResult(intent, ADD_MATERIAL);
                break;
            case R.id.btSave:
                save();
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_MATERIAL && resultCode == RESULT_MATERIALS && data != null) {
            // The returned list replaces the recipe whole rather than being merged with it; a
            // missing extra leaves the recipe as it is.
            List<InvMaterial> chosen = (List<InvMaterial>) data.getSerializableExtra("InvMaterial");
            if (chosen != null) show(chosen);
        }
    }

    private void save() {
        // An empty recipe is refused locally, before any request is made.
        if (invMaterials.isEmpty()) {
            Toast.makeText(mContext, R.string.require_material_k, Toast.LENGTH_SHORT).show();
            return;
        }
        Preferences prefs = new Preferences(mContext);
        // Auth headers come from the stored token. The outlet and user ids (-1 when not stored)
        // and the product id are added as strings; for example outlet 7, user 3 and product 42
        // send "7", "3" and "42".
        Map<String, String> headers = AuthUtil.getTokenAuth(prefs.getStringValue("TOKEN", ""));
        headers.put("outlet_id", "" + prefs.getIntValue("OUTLET_ID", -1));
        headers.put("user_id", "" + prefs.getIntValue("USER_ID", -1));
        headers.put("product_id", "" + invProduct.getProduct_id());
        // Shared result handler. Success needs a non-null reply with status true and closes the
        // screen. A false status or a failure keeps the screen open with the same message, so the
        // user can retry.
        final IResponse<Generic> callback = new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                Utils.hideProgressDialog();
                if (response != null && response.status) {
                    Toast.makeText(mContext, R.string.recipe_saved_k, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(mContext, R.string.save_fail_k, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                Toast.makeText(mContext, R.string.save_fail_k, Toast.LENGTH_SHORT).show();
            }
        };
        Utils.showProgressDialog(mContext);
        // The body is the recipe serialized by Gson as a JSON array; the Volley listener forwards
        // the reply to the shared handler, and ErrorListener is given the same handler.
        RequestGSonBodyJSon<Generic> request = new RequestGSonBodyJSon<>(Request.Method.POST, URL_SAVE, Generic.class,
                headers, null, new Gson().toJson(invMaterials), new Response.Listener<Generic>() {
            @Override
            public void onResponse(Generic response) {
                callback.onResponse(response);
            }
        }, new ErrorListener(mContext, callback));
        ConnectionManager.getInstance(mContext).addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
