/*
 * Lets the user pick several clients for an order and hands the picked set back to the screen that
 * opened it. The caller's current selection arrives as a list in the "PosClients" extra. getClient
 * fetches every client from POSService, marks those whose client id matches, and setViewReport
 * lists them so that tapping a row asks to add or remove that client. The search box narrows the
 * rows by name or mobile through filterList, and the query is kept in find so each refetch applies
 * it again. The confirm button returns every selected client under the same key with result code
 * 1.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewClientOrderActivity extends BaseIdentityActivity implements View.OnClickListener{
    RecyclerView mRecyclerView;

    /**
     * Selection handed in by the caller and, at each fetch, a snapshot of the selection made so
     * far. Confirm returns this list unchanged only when no server list has arrived.
     */
    List<PosClient> posClients;

    /**
     * Full list from the last successful fetch. The selected flags on these objects are the live
     * selection. Filtered views hold the same objects, so a row toggled while a search is active
     * is still seen when confirm scans this list.
     */
    List<PosClient> posClientReports;
    POSClientOrderAdapter posClientReportAdapter;
    /**
     * Latest search text. It starts empty, so no filter applies until the user types.
     */
    String find = "";
    Button btConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_client);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // An unchecked cast of the extra. A missing extra becomes an empty list, so matching and
        // confirming still work without a caller selection.
        posClients = (List<PosClient>) getIntent().getSerializableExtra("PosClients");
        if(posClients == null){
            posClients = new ArrayList<>();
        }
        mRecyclerView =findViewById(R.id.list);
        btConfirm =findViewById(R.id.btConfirm);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new MarginDecoration(this));
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the result from scratch. Only clients flagged in posClientReports are
                // returned, so a caller's client absent from the fresh server list is dropped. If
                // the server list has not arrived yet, the caller's selection goes back unchanged.
                if (posClientReports != null) {
                    posClients = new ArrayList<PosClient>();
                    for (PosClient posClient : posClientReports) {
                        if(posClient.is_select() == true ){
                            posClients.add(posClient);
                        }
                    }
                }

                Intent intent= new Intent();
                intent.putExtra("PosClients",(Serializable) posClients);
                // Result code 1 is used instead of RESULT_OK (-1), so the caller has to check for
                // 1 to read the list.
                setResult(1,intent);

                finish();
            }
        });
        // The fetch starts at once. Until it answers, posClientReports and the adapter are null,
        // so filterList returns early and confirm returns the caller's own list.
        getClient(getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        int id =view.getId();
    }


    /**
     * Shows a progress dialog and requests all clients. Both callbacks hide the dialog. A failure
     * leaves the current list, adapter and selection as they were.
     */
    private void getClient(Context context) {
        Utils.showProgressDialog(this);
        POSService.getClient(this, new IResponse<List<PosClient>>() {

            @Override
            public void onResponse(List<PosClient> response) {
                Utils.hideProgressDialog();
                // The server list replaces the previous one on every call, including the refetch
                // after adding a client, so the selection made on this screen is first kept in
                // posClients and restored below.
                if (posClientReports != null) {
                    posClients = new ArrayList<PosClient>();
                    for (PosClient posClient : posClientReports) {
                        if (posClient.is_select()) posClients.add(posClient);
                    }
                }
                posClientReports = response;

                // mark the clients chosen so far, by the caller or on this screen
                for (PosClient posClient : posClientReports) {
                    for (PosClient posClient2 : posClients) {
                        // Compares every fetched client with every remembered one. For example, 50
                        // fetched and 3 chosen means 150 id comparisons, and each match sets the
                        // flag on the fresh object.
                        if(posClient.getClient_id() == posClient2.getClient_id()){
                            posClient.setIs_select(true);
                        }
                    }
                }

                // Any exception from building the list or filtering is swallowed. An empty
                // response skips setViewReport, so the previous adapter and its rows stay on
                // screen.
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

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Creates a fresh adapter each time, so scroll position resets after every fetch. getClient
     * applies the current search again afterwards.
     */
    private void setViewReport(){

        posClientReportAdapter = new POSClientOrderAdapter(ViewClientOrderActivity.this,
                getSupportFragmentManager(),
                posClientReports);
        mRecyclerView.setAdapter(posClientReportAdapter);
        // Each tap opens a confirm dialog. Only the positive button changes the row's flag and
        // redraws; close and negative leave it untouched.
        posClientReportAdapter.SetOnItemClickListener(new POSClientOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Selected rows get the remove prompt and unselected rows get the add prompt.
                if(posClientReportAdapter.getPosClientReport(position).is_select() == true){
                    DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                        @Override
                        public void close() {

                        }

                        @Override
                        public void positive() {
                            posClientReportAdapter.getPosClientReport(position).setIs_select(false);
                            posClientReportAdapter.notifyDataSetChanged();

                        }

                        @Override
                        public void negative() {

                        }
                    });
                    // Title and message are fixed text built here rather than string resources,
                    // with the client's name quoted in the message.
                    dialogConfirmFragment.setData("Thông báo", "Bạn muốn xóa khách hàng \"" + posClientReportAdapter.getPosClientReport(position).getName()+"\" không?", getString(R.string.yes),getString(R.string.cancel));
                    dialogConfirmFragment.show(getSupportFragmentManager(), "");
                }else{
                    DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                        @Override
                        public void close() {

                        }

                        @Override
                        public void positive() {
                            posClientReportAdapter.getPosClientReport(position).setIs_select(true);
                            posClientReportAdapter.notifyDataSetChanged();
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


    /**
     * Add opens a client form dialog. When it reports done, the whole list is fetched again, and
     * getClient carries over the selection made on this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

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
            Intent intent = new Intent(ViewClientOrderActivity.this, ViewReportClientActivity.class);
            startActivity(intent);
        } else if (id == android.R.id.home) {
            // Up closes without setResult, so the caller gets no list from this path.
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
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The query is stored before filtering so that a later fetch can apply it again.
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
     * Keeps clients whose name or mobile contains the query, with both sides passed through
     * DataFind.convertString. The result goes to the adapter, while posClientReports itself is
     * never shortened.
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
        // An empty query hands the adapter posClientReports itself rather than the copy built
        // above.
        if (strFind.isEmpty()) {
            found = posClientReports;
        }

        // Before the list has loaded this returns early, and the query is applied once data arrives.
        posClientReportAdapter.setPosClientReports(found);
        posClientReportAdapter.notifyDataSetChanged();

    }

    private boolean getStringHave(String strFind, String product_name) {
        // A substring test on both strings after conversion. Despite the parameter name, it is
        // called with client names and mobiles.
        return DataFind.convertString(product_name).indexOf(DataFind.convertString(strFind)) >= 0;
    }

}
