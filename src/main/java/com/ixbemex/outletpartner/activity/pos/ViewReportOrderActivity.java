/*
 * Shows an order report for a date range, with search by order number and filtering by payment
 * type. onCreate sets up the views and today's dates and fetches once; the view button and the
 * positive callback of each order dialog fetch again. getReport stores the full result in
 * posOrderReports, and setViewReport wraps it in a POSCartReportAdapter. filterList and
 * getOrderByPaymentType each build a subset from posOrderReports and hand it to the adapter, so
 * the two filters replace each other and never combine. Row clicks read from the adapter's current
 * list, so a tap maps to the row as it is displayed.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.POSCartReportAdapter;
import com.ixbemex.outletpartner.adapters.POSCategoryReportAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogDateTimePickerFragment;
import com.ixbemex.outletpartner.fragment.DialogDetailOrderFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosOrderReport;
import com.ixbemex.outletpartner.utils.DataFind;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ViewReportOrderActivity extends BaseIdentityActivity implements View.OnClickListener {

    @Bind(R.id.etDateFrom)
    EditText etDateFrom;
    @Bind(R.id.etDateTo)
    EditText etDateTo;
    @Bind(R.id.btView)
    Button btView;
    RecyclerView mRecyclerView;
    POSCategoryReportAdapter posCategoryReportAdapter;
    POSCartReportAdapter posCartReportAdapter;
    /**
     * Full result of the last fetch; both filters always start from this list, and neither one
     * changes it.
     */
    List<PosOrderReport> posOrderReports;
    private String dateTo = "";
    private String dateNow = "";
    private String dateFrom = "";
    private String option = "";
    /**
     * Holds the latest search text, updated on every keystroke in the SearchView.
     */
    String find = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_report2);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        etDateFrom.setOnClickListener(this);
        etDateTo.setOnClickListener(this);
        btView.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new MarginDecoration(this));
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.TAIWAN);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        dateTo = df.format(c.getTime());
        dateNow = df.format(c.getTime());
        dateFrom = dateTo;
        // The end field shows the reordered date plus the current time; dateTo itself holds only
        // the date.
        etDateTo.setText(convertDataDDToMM(dateTo) + " - " + sdf.format(c.getTime()));


        etDateFrom.setText(convertDataDDToMM(dateTo) + " - 00:00 AM");
        // The report is fetched here, and there is no onResume reload, so coming back from another
        // screen keeps the list already shown.
        getReport(this.getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Type 2 edits the start date and type 1 edits the end date, as chosen in
            // openDialogTimePicker's callback.
            case R.id.etDateFrom:
                openDialogTimePicker(2);
                break;
            case R.id.etDateTo:
                openDialogTimePicker(1);
                break;
            case R.id.btView:
                if (dateTo.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Vui lòng chọn ngày bắt đầu", Toast.LENGTH_SHORT).show();
                } else if (dateTo.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Vui lòng chọn ngày kết thúc", Toast.LENGTH_SHORT).show();
                } else {
                    getReport(this.getApplicationContext());
                }
                break;
        }
    }

    /**
     * Type 1 edits dateTo and gets dateFrom as its last argument; other types edit dateFrom and
     * get an empty string. The stored value must contain at least two slashes, or
     * convertDataDDToMM throws.
     */
    private void openDialogTimePicker(final int pickerType) {
        DialogDateTimePickerFragment dialogDateTimePickerFragment =
                DialogDateTimePickerFragment.newInstance(new IDialogStringValueCallback() {
                    @Override
                    public void positive(String value) {
                        if (pickerType == 1) {
                            dateTo = value;
                            etDateTo.setText(convertDataDDToMM(dateTo));
                        } else {
                            dateFrom = value;
                            etDateFrom.setText(convertDataDDToMM(dateFrom));
                        }

                    }
                }, -1, dateNow, pickerType == 1 ? dateFrom : "");
        dialogDateTimePickerFragment.show(getSupportFragmentManager(), DialogDateTimePickerFragment.TAG);
    }

    /**
     * Swaps the first two slash-separated parts, so "a/b/c" becomes "b/a/c"; with fewer than three
     * parts it throws ArrayIndexOutOfBoundsException.
     */
    private String convertDataDDToMM(String date) {
        String[] arrDate = date.split("/");
        return (arrDate[1] + "/" + arrDate[0] + "/" + arrDate[2]);
    }

    private void getReport(Context context) {
        Utils.showProgressDialog(this);
        POSService.getOrderReport(this, dateFrom, dateTo, 0, new IResponse<List<PosOrderReport>>() {
            @Override
            public void onResponse(List<PosOrderReport> response) {
                Utils.hideProgressDialog();
                // A new result replaces the full list, an empty one too.
                posOrderReports = response;
                // An exception while building the adapter is caught and ignored; a null response
                // only clears the stored list.
                try {
                    if (posOrderReports != null) {
                        setViewReport();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    private void setViewReport() {
        // Each fetch creates a new adapter over the full list, so any search or payment filter
        // applied earlier stops showing until it is applied again.
        posCartReportAdapter = new POSCartReportAdapter(this, getSupportFragmentManager(), posOrderReports);
        mRecyclerView.setAdapter(posCartReportAdapter);
        posCartReportAdapter.SetOnItemClickListener(new POSCartReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // This handler shows the progress dialog but never hides it itself.
                Utils.showProgressDialog(ViewReportOrderActivity.this);
                DialogDetailOrderFragment dialogDetailOrderFragment =
                        DialogDetailOrderFragment.newInstance(new IDialogStringValueCallback() {
                            @Override
                            public void positive(String value) {
                                // A positive result from the order dialog fetches the whole report
                                // again with the current dates.
                                getReport(getApplicationContext());
                            }
                        }, posCartReportAdapter.getPosOrderReports().get(position).getPos_order_id());
                dialogDetailOrderFragment.show(getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view_report_order, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint_order));
        // Every text change filters at once; submit returns false, so the SearchView runs its
        // default submit action.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                find = newText;
                filterList(find);
                return false;
            }
        });
        return true;
    }

    private void filterList(String strFind) {
        // Nothing to filter until a report has been shown
        if (posOrderReports == null || posCartReportAdapter == null) {
            return;
        }
        // Collects the orders whose converted order number contains the converted query; see
        // getStringHave.
        List<PosOrderReport> found = new ArrayList<>();
        for (PosOrderReport order : posOrderReports) {
            if (getStringHave(strFind, "" + order.getOrder_no())) {
                found.add(order);
            }
        }
        // An empty query hands the adapter posOrderReports itself instead of the copy, which
        // restores the full list.
        if (strFind.isEmpty()) {
            found = posOrderReports;
        }
        posCartReportAdapter.setPosOrderReports(found);
        posCartReportAdapter.notifyDataSetChanged();
    }

    private boolean getStringHave(String string, String product_name) {
        // Both strings go through DataFind.convertString before the substring test, so whether a
        // row matches depends on what that conversion returns.
        return DataFind.convertString(product_name).indexOf(DataFind.convertString(string)) >= 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_order:

                break;
            // The payment menu items map to type ids 0, 1, 2, 3 and 5, and getOrderByPaymentType
            // treats 0 as showing all orders.
            case R.id.action_all:
                getOrderByPaymentType(0);
                break;
            case R.id.action_money:
                getOrderByPaymentType(1);
                break;
            case R.id.action_debit:
                getOrderByPaymentType(2);
                break;
            case R.id.action_card:
                getOrderByPaymentType(3);
                break;
            case R.id.action_coupon:
                getOrderByPaymentType(5);
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Keeps the orders whose payment_type_id equals the argument, except for 0, which gives the
     * adapter the full list. This replaces any search result. Before the first fetch,
     * posOrderReports is null; the exception this causes is caught, and the list stays unchanged.
     */
    private void getOrderByPaymentType(int payment_type_id) {
        try {
            List<PosOrderReport> found = new ArrayList<>();
            for (PosOrderReport order : posOrderReports) {
                if (order.getPayment_type_id() == payment_type_id) {
                    found.add(order);
                }
            }
            if (payment_type_id == 0) {
                found = posOrderReports;
            }
            posCartReportAdapter.setPosOrderReports(found);
            posCartReportAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
}
