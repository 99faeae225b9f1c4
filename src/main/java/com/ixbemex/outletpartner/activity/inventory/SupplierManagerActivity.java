/*
 * Keeps one list of suppliers for the adapter to show. getSuppliers fetches every supplier from
 * InvService under a progress dialog and replaces the adapter's contents. It runs at start and
 * again after the add dialog reports a save, so the screen shows the server's list rather than
 * patching rows locally.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.POSSupplierManagerAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogEditSupplierFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.InvSupplier;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.util.ArrayList;
import java.util.List;

/**
 * The outlet's suppliers: each row can be edited or deleted (POSSupplierManagerAdapter); the add
 * button opens DialogEditSupplierFragment for a new supplier and the list is reloaded once saved.
 */
public class SupplierManagerActivity extends BaseIdentityActivity implements View.OnClickListener {
    /**
     * Given to the adapter at construction; the screen changes the rows only through the adapter's
     * clear and add calls, never by editing this list itself.
     */
    private final List<InvSupplier> invSuppliers = new ArrayList<>();
    private POSSupplierManagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_manager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new POSSupplierManagerAdapter(this, getSupportFragmentManager(), invSuppliers);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btAddSupplier).setOnClickListener(this);
        getSuppliers();
    }

    private void getSuppliers() {
        Utils.showProgressDialog(this);
        InvService.getSupplierSelAll(this, new IResponse<List<InvSupplier>>() {
            @Override
            public void onResponse(List<InvSupplier> response) {
                Utils.hideProgressDialog();
                // The old rows are cleared before the reply is checked, so a null reply leaves the
                // list empty, while onFailure below leaves the previous rows in place.
                adapter.clearApplications();
                if (response != null) adapter.addApplications(response);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btAddSupplier) {
            // The dialog receives a fresh, empty InvSupplier; its positive callback ignores the
            // returned string and reloads the whole list, so the new row appears in the server's
            // order.
            DialogEditSupplierFragment dialog = DialogEditSupplierFragment.newInstance(new IDialogStringValueCallback() {
                @Override
                public void positive(String value) {
                    getSuppliers();
                }
            }, new InvSupplier());
            dialog.show(getSupportFragmentManager(), DialogEditSupplierFragment.TAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen with finish() rather than going through Back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
