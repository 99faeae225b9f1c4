/*
 * Lets the user pick one more inventory material to add to a list of materials the caller has
 * already chosen. The chosen list arrives in the "InvMaterial" extra. On every resume, getAllTable
 * fetches all materials from InvService, drops those whose material_id is already chosen, and
 * shows the rest in a single-column grid. Tapping a row opens a quantity dialog. Confirming it
 * sets that quantity, appends the material to the chosen list and finishes with result code 12,
 * returning the enlarged list under the same extra key. The up button returns the chosen list as
 * received, also with code 12.
 */
package com.ixbemex.outletpartner.activity.material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.InvMaterialAddAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogInputMaterialProductFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.InvMaterial;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaterialAddActivity extends BaseIdentityActivity {
    Context mContext;
    /**
     * Materials the user can still pick. The adapter is built on this empty list, and getAllTable
     * later points the field at the service response.
     */
    List<InvMaterial> invMaterials = new ArrayList<>();
    /**
     * Materials already chosen. onCreate replaces it with the caller's list, and the filtering
     * loop in getAllTable reads it, so the extra must be present.
     */
    List<InvMaterial> invMaterialsOld = new ArrayList<>();
    InvMaterialAddAdapter invMaterialAdapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        invMaterialsOld = (List<InvMaterial>) getIntent().getSerializableExtra("InvMaterial");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setHasFixedSize(true);
        // A grid with span count 1 lays the rows out like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        mContext = getApplicationContext();

        invMaterialAdapter = new InvMaterialAddAdapter(this, getSupportFragmentManager(), invMaterials);
        recyclerView.setAdapter(invMaterialAdapter);
        invMaterialAdapter.SetOnItemClickListener(new InvMaterialAddAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                DialogInputMaterialProductFragment dialogInputMaterialProductFragment = DialogInputMaterialProductFragment.newInstance(new IDialogStringValueCallback() {
                    @Override
                    public void positive(String value) {
                        // position is the row tapped when the dialog opened, so the quantity goes
                        // onto that material; the text is parsed by Utils.tryParseDouble.
                        invMaterials.get(position).setQty(Utils.tryParseDouble(value));
                        // The material is appended to the chosen list before it is removed from
                        // the pickable list, because the removal goes through the same object
                        // reference.
                        invMaterialsOld.add(invMaterials.get(position));
                        invMaterials.remove(invMaterials.get(position));
                        invMaterialAdapter.addApplications(invMaterials);
                        invMaterialAdapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.putExtra("InvMaterial", (Serializable) invMaterialsOld);
                        // The caller reads the "InvMaterial" extra back, and code 12 is also what
                        // the up button returns.
                        setResult(12, intent);
                        finish();
                    }
                });
                dialogInputMaterialProductFragment.setData("Thêm nguyên vật liệu", "Định lượng","");
                dialogInputMaterialProductFragment.show(getSupportFragmentManager(), "");
            }
        });

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Fetching in onResume rather than onCreate reloads the pickable list each time the screen
        // comes back to the foreground.
        getAllTable(mContext);
    }

    private void getAllTable(Context context) {
        // The progress dialog shown here is hidden in both onResponse and onFailure.
        Utils.showProgressDialog(this);
        Utils.hideSoftKeyboard(this);

        InvService.getMaterialSelAll(context, new IResponse<List<InvMaterial>>() {
            @Override
            public void onResponse(List<InvMaterial> response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    synchronized (this) {
                        try {
                            // Any exception from clearing the adapter is swallowed so the refresh
                            // still goes ahead.
                            invMaterialAdapter.clearApplications();
                        } catch (Exception ex) {
                        }
                        // invMaterials now refers to the response list itself, so the removals
                        // below change that list.
                        invMaterials = response;
                        // Hide materials that were already chosen
                        List<InvMaterial> invMaterialsTmp = new ArrayList<>();
                        // The loop walks a copy while removing from invMaterials, which avoids
                        // modifying the list it iterates. Example: response ids 1, 2, 3 with
                        // chosen id 2 leaves 1, 3.
                        invMaterialsTmp.addAll(invMaterials);
                        for (InvMaterial materialTmp : invMaterialsTmp) {
                            for (InvMaterial materialOld : invMaterialsOld) {
                                if (materialTmp.getMaterial_id() == materialOld.getMaterial_id()) {
                                    invMaterials.remove(materialTmp);
                                    // Stops at the first chosen match, since one match is enough
                                    // to drop the material.
                                    break;
                                }
                            }
                        }
                        invMaterialAdapter.addApplications(invMaterials);
                        invMaterialAdapter.notifyDataSetChanged();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                // The chosen list goes back as received, so leaving through the up button adds
                // nothing.
                intent.putExtra("InvMaterial", (Serializable) invMaterialsOld);
                setResult(12, intent);
                result = true;
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
