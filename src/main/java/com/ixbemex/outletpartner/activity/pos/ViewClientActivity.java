/*
 * Lists POS clients from POSService and supports search by name or mobile, editing a client in a
 * dialog, opening a client's transactions, adding a client and opening the client report.
 * getClient stores the response in posClientReports and builds a new POSClientAdapter through
 * setViewReport only when the list is non-empty. The search box filters that stored list into a
 * new list and hands it to the same adapter. Adding a client reloads everything from the server,
 * while editing replaces only the changed row.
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
import com.ixbemex.outletpartner.adapters.POSClientAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogClientFragment;
import com.ixbemex.outletpartner.interfaces.IDialogClientCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosClient;
import com.ixbemex.outletpartner.utils.DataFind;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.ArrayList;
import java.util.List;

public class ViewClientActivity extends BaseIdentityActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    Button btConfirm;
    List<PosClient> posClientReports;
    /**
     * Holds the latest search text as typed; it is overwritten on every change.
     */
    String find = "";

    POSClientAdapter posClientReportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_client);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new MarginDecoration(this));

        btConfirm = (Button)findViewById(R.id.btConfirm);
        // The confirm button starts hidden on this screen.
        btConfirm.setVisibility(View.GONE);

        getClient(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btConfirm:

                break;
        }
    }

    /**
     * Stores the response even when it is null. Calling size() on a null list throws inside the
     * try and is ignored; an empty list is skipped too. In both cases no new adapter is set and
     * the previous rows stay on screen.
     */
    private void getClient(Context mContext) {
        Utils.showProgressDialog(this);
        POSService.getClient(this, new IResponse<List<PosClient>>() {
            @Override
            public void onResponse(List<PosClient> obj) {
                Utils.hideProgressDialog();
                posClientReports = obj;
                try {
                    if (posClientReports.size() > 0 ) {
                        setViewReport();
                        filterList(find);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    private void setViewReport() {
        posClientReportAdapter = new POSClientAdapter(this, getSupportFragmentManager(), posClientReports);
        mRecyclerView.setAdapter(posClientReportAdapter);

        posClientReportAdapter.SetOnItemClickListener(new POSClientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The edit button in a row opens the client dialog filled with that client. Any
                // other click in the row opens ViewClientTransactionActivity with the adapter's
                // client at that position passed as the "PosClient" extra.
                switch (view.getId()) {
                    case R.id.btEdit:
                        // The row's client is the adapter's, which may be a filtered list.
                        final PosClient client = posClientReportAdapter.getPosClientReport(position);
                        DialogClientFragment dialogClientReportFragment = DialogClientFragment.newInstance(new IDialogClientCallback() {
                            @Override
                            public void done(PosClient posClient) {
                                // Replaces that client in the stored list and redraws only that
                                // row, without reloading from the server.
                                posClientReports.set(posClientReports.indexOf(client), posClient);
                                posClientReportAdapter.notifyItemChanged(position);
                            }

                        });

                        dialogClientReportFragment.setData(client);
                        dialogClientReportFragment.show(getSupportFragmentManager(), "");
                        break;
                    default:
                        Intent intent = new Intent(ViewClientActivity.this, ViewClientTransactionActivity.class);
                        intent.putExtra("PosClient", posClientReportAdapter.getPosClientReport(position));
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.add) {
            // No setData call is made, so the dialog opens empty for a new client; when it is
            // done, the whole client list is fetched again.
            DialogClientFragment dialogClientReportFragment = DialogClientFragment.newInstance(new IDialogClientCallback() {
                @Override
                public void done(PosClient posClient) {
                    getClient(getApplicationContext());
                }

            });
            dialogClientReportFragment.show(getSupportFragmentManager(), "");
        } else if (id == R.id.report) {

            Intent intent = new Intent(this, ViewReportClientActivity.class);
            startActivity(intent);
        } else if (id == android.R.id.home) {

            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_client, menu);

        // Connects the search view to this activity's searchable configuration. Filtering runs on
        // each text change rather than on submit, and returning false leaves the search view's
        // default handling in place.
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();

        search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        search.setQueryHint(getString(R.string.search_hint));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                find = newText;
                filterList(newText);
                return false;
            }
        });
        return true;
    }

    /**
     * Builds a new list of the clients whose name or mobile contains the search text, comparing
     * both after DataFind.convertString. Example: typing "09" keeps every client whose converted
     * mobile contains "09".
     */
    private void filterList(String strFind) {
        if (posClientReports == null || posClientReportAdapter == null)
            return;
        List<PosClient> found = new ArrayList<>();
        for (PosClient client : posClientReports) {
            if (getStringHave(strFind, client.getName()) ||
                    getStringHave(strFind, client.getMobile())) {
                found.add(client);
            }
        }
        // Empty text hands the adapter the stored list itself, so the full list is shown again.
        if (strFind.isEmpty())
            found = posClientReports;

        posClientReportAdapter.setPosClientReports(found);
        posClientReportAdapter.notifyDataSetChanged();
    }


    /**
     * Both strings go through the same conversion before comparing, and indexOf gives -1 only when
     * the text is absent, so a match at any index, including 0, counts.
     */
    private boolean getStringHave(String strFind, String product_name) {
        strFind = DataFind.convertString(strFind);
        product_name = DataFind.convertString(product_name);
        return product_name.indexOf(strFind) >= 0;
    }
}
