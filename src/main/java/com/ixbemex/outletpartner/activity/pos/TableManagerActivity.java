/*
 * Lists all POS tables from POSService in a single-column RecyclerView grid. onCreate builds the
 * list and adapter over an empty list, and then getAllTable fetches the tables and replaces the
 * adapter's contents with the response. The add-table button is bound with this activity as its
 * click listener, and the up arrow finishes the activity.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.POSTableManagerAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.ArrayList;
import java.util.List;

public class TableManagerActivity extends BaseIdentityActivity implements View.OnClickListener {

    @Bind(R.id.btAddTable)
    Button btAddTable;

    RecyclerView recyclerView;
    Context mContext;
    /**
     * Starts empty so the adapter can be created before any data arrives; getAllTable later points
     * this field at the response list.
     */
    List<TablePos> tablePoses = new ArrayList<>();


    POSTableManagerAdapter posTableManagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_manager);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setHasFixedSize(true);
        // A span count of 1 places one table per row, so the grid lays out like a vertical list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        btAddTable.setOnClickListener(this);

        // The application context is what reaches POSService; the progress dialog and keyboard
        // calls in getAllTable use the activity itself.
        mContext = getApplicationContext();
        posTableManagerAdapter = new POSTableManagerAdapter(this, getSupportFragmentManager(), tablePoses);
        recyclerView.setAdapter(posTableManagerAdapter);

        getAllTable(mContext, recyclerView);
    }

    /**
     * Shows the progress dialog and hides the soft keyboard before the request. A non-null
     * response clears the adapter's items and adds the new list, so the rows match the latest
     * response. A null response or a failure only dismisses the dialog and leaves the existing
     * rows.
     */
    private void getAllTable(Context mContext, final RecyclerView recyclerView) {
        Utils.showProgressDialog(this);
        Utils.hideSoftKeyboard(this);
        POSService.getAllTable(mContext, new IResponse<List<TablePos>>() {
            @Override
            public void onResponse(List<TablePos> obj) {
                Utils.hideProgressDialog();
                if (obj != null) {
                    synchronized (this) {
                        try {
                            // An exception from clearing is swallowed, so the new list is still
                            // added afterwards.
                            posTableManagerAdapter.clearApplications();
                        } catch (Exception ex) {
                        }
                        tablePoses = obj;
                        posTableManagerAdapter.addApplications(tablePoses);
                        posTableManagerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items appear; the home case below is
        // the one that acts.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btAddTable:
                break;
            default:
                break;

        }
    }
}
