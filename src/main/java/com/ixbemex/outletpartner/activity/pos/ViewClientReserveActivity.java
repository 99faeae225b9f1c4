/*
 * Lets the user pick a single client for a reservation and returns it as soon as a choice is
 * confirmed. The caller's current client arrives in the "PosClient" extra. getClient fetches all
 * clients and marks the row with the same id, and setViewReport lists them. Confirming add or
 * remove in a row's dialog updates the flags, scans for the selected client, sets result code 1
 * and closes the screen; the confirm button stays hidden. Search keeps its query in find, and
 * filterList narrows the rows by name or mobile.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.POSClientOrderAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogClientFragment;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.interfaces.IDialogClientCallback;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosClient;
import com.ixbemex.outletpartner.utils.DataFind;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.ArrayList;
import java.util.List;

public class ViewClientReserveActivity extends BaseIdentityActivity implements View.OnClickListener{
    RecyclerView mRecyclerView;

    /**
     * Current choice. It is replaced by whatever the result scans find, and an empty PosClient
     * stands for no client.
     */
    PosClient posClient;

    /**
     * Full list from the last fetch. Its selected flags drive every result scan.
     */
    List<PosClient> posClientReports;
    POSClientOrderAdapter posClientReportAdapter;
    String find = "";
    Button btConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_client);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Reads a single PosClient from the "PosClient" extra, the key it replies under. A missing
        // extra becomes an empty PosClient, whose id is then used for matching.
        posClient = (PosClient) getIntent().getSerializableExtra("PosClient");
        if(posClient == null){
            posClient = new PosClient();
        }
        mRecyclerView =findViewById(R.id.list);
        btConfirm =findViewById(R.id.btConfirm);
        // Hidden, so results come only from the row dialogs. Its listener still runs the same scan
        // if the button is ever shown.
        btConfirm.setVisibility(View.GONE);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new MarginDecoration(this));
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting from an empty client means that an empty PosClient is returned when
                // nothing is selected. The loop keeps the last selected row in list order. The
                // loop variable shadows the field, hence the qualified assignment.
                posClient = new PosClient();
                for (PosClient posClient : posClientReports) {
                    if(posClient.is_select() == true ){
                        ViewClientReserveActivity.this.posClient =posClient;
                    }
                }

                Intent intent= new Intent();
                intent.putExtra("PosClient", posClient);

                setResult(1,intent);

                finish();
            }
        });
        // Until this fetch answers, posClientReports and the adapter are null, so filterList
        // returns early.
        getClient(getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        int id =view.getId();
    }


    /**
     * Replaces the list on each response and marks only rows whose id equals posClient's. Every
     * confirmed row dialog ends the activity, so posClient still holds the caller's client when
     * the add dialog triggers a refetch.
     */
    private void getClient(Context context) {
        Utils.showProgressDialog(this);
        POSService.getClient(this, new IResponse<List<PosClient>>() {

            @Override
            public void onResponse(List<PosClient> response) {
                Utils.hideProgressDialog();
                posClientReports = response;

                // mark the client that was already chosen by the caller
                for (PosClient client : posClientReports) {
                        if(client.getClient_id() == posClient.getClient_id()){
                            client.setIs_select(true);
                        }
                }
                // Any exception is swallowed. An empty response skips setViewReport, so the
                // previous adapter and its rows stay on screen.
                try {
                    if(posClientReports.size()>0){
                        setViewReport();
                        if (!find.isEmpty()) {
                            filterList(find);
                        }
                    }
                }catch (Exception e){

                }

            }

            // A failed fetch only hides the progress dialog, and the list and choice stay as they
            // were.
            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    private void setViewReport(){

        posClientReportAdapter = new POSClientOrderAdapter(ViewClientReserveActivity.this,
                getSupportFragmentManager(),
                posClientReports);
        mRecyclerView.setAdapter(posClientReportAdapter);
        // Each tap opens a confirm dialog. Close and negative change nothing; positive updates the
        // flags and ends the screen with a result.
        posClientReportAdapter.SetOnItemClickListener(new POSClientOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                if(posClientReportAdapter.getPosClientReport(position).is_select() == true){
                    DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                        @Override
                        public void close() {

                        }

                        @Override
                        public void positive() {
                            // Clears this row, then the scan below picks any other selected row.
                            // When this was the only one, the caller receives an empty PosClient.
                            posClientReportAdapter.getPosClientReport(position).setIs_select(false);
                            posClientReportAdapter.notifyDataSetChanged();

                            posClient = new PosClient();
                            for (PosClient posClient : posClientReports) {
                                if(posClient.is_select() == true ){
                                    ViewClientReserveActivity.this.posClient =posClient;
                                }
                            }

                            Intent intent= new Intent();
                            intent.putExtra("PosClient", posClient);

                            setResult(1,intent);

                            // finish follows right away, so the redraw above shows only until the
                            // screen closes.
                            finish();

                        }

                        @Override
                        public void negative() {

                        }
                    });
                    // Title and message are fixed text built here, with the client's name quoted.
                    dialogConfirmFragment.setData("Thông báo", "Bạn muốn xóa khách hàng \"" + posClientReportAdapter.getPosClientReport(position).getName()+"\" không?", getString(R.string.yes),getString(R.string.cancel));
                    dialogConfirmFragment.show(getSupportFragmentManager(), "");
                }else{
                    DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                        @Override
                        public void close() {

                        }

                        @Override
                        public void positive() {
                            // Adding a selection clears any existing one first, so the rescan
                            // returns the row that was tapped.
                            for (PosClient client : posClientReports) {
                                client.setIs_select(false);
                            }
                            // This marks the object that the adapter returns for this position,
                            // which is the same object held in posClientReports, so the scan below
                            // finds it.
                            posClientReportAdapter.getPosClientReport(position).setIs_select(true);
                            posClientReportAdapter.notifyDataSetChanged();

                            posClient = new PosClient();
                            for (PosClient posClient : posClientReports) {
                                if(posClient.is_select() == true ){
                                    ViewClientReserveActivity.this.posClient =posClient;
                                }
                            }

                            Intent intent= new Intent();
                            intent.putExtra("PosClient", posClient);

                            setResult(1,intent);

                            finish();

                        }

                        @Override
                        public void negative() {

                        }
                    });
                    dialogConfirmFragment.setData("Thông báo", "Bạn muốn thêm khách hàng \"" + posClientReportAdapter.getPosClientReport(position).getName()+"\"", getString(R.string.yes),getString(R.string.cancel));
                    dialogConfirmFragment.show(getSupportFragmentManager(), "");

                }

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Add opens a client form. Its done callback refetches the list, and getClient marks
        // posClient's row again.
        if (id == R.id.add) {
            DialogClientFragment dialogClientReportFragment = DialogClientFragment.newInstance(new IDialogClientCallback() {

                @Override
                public void done(PosClient posClient) {
                    getClient(getApplicationContext());
                }
            });
            dialogClientReportFragment.show(getSupportFragmentManager(), "");
        }else

        if (id == R.id.report) {
            // Opens ViewReportClientActivity, although onCreateOptionsMenu hides this item.
            Intent intent = new Intent(ViewClientReserveActivity.this, ViewReportClientActivity.class);
            startActivity(intent);
        } else if (id == android.R.id.home) {
            // Up closes without setResult, so the caller gets no client back from this path.
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_client, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.search)
                        .getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The query is stored before filtering so that the next fetch applies it again.
                find = s;
                try {
                    filterList(s);
                }catch (Exception e){

                }
                return false;
            }
        });
        menu.findItem(R.id.report).setVisible(false);
        return true;
    }

    /**
     * Keeps clients whose name or mobile contains the query after DataFind.convertString. Only the
     * adapter's rows change; posClientReports stays complete for the result scans.
     */
    private void filterList(String strFind) {
        if (posClientReports == null || posClientReportAdapter == null) {
            return;
        }
        List<PosClient> found = new ArrayList<PosClient>();
        for (PosClient client : posClientReports) {
            if (getStringHave(strFind, client.getName())
                    || getStringHave(strFind, client.getMobile())) {
                found.add(client);
            }
        }
        // An empty query hands the adapter posClientReports itself rather than the copy.
        if (strFind.isEmpty()) {
            found = posClientReports;
        }

        // Before the list has loaded this returns early, and the query is applied once data arrives.
        posClientReportAdapter.setPosClientReports(found);
        posClientReportAdapter.notifyDataSetChanged();

    }

    private boolean getStringHave(String strFind, String product_name) {
        // A substring test on both converted strings. Despite the parameter name, it is called
        // with names and mobiles.
        return DataFind.convertString(product_name).indexOf(DataFind.convertString(strFind)) >= 0;
    }

}
