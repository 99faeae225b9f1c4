/*
 * Shows a client report for a chosen date range as a list. onCreate binds the views, sets up the
 * RecyclerView and sets dateFrom and dateTo to today. onResume and the view button both call
 * getReport, which sends the two dates to POSService; on a non-null result, setViewReport puts a
 * new adapter on the list. Tapping either date field opens a picker whose result replaces one of
 * the two dates. Tapping a row opens a detail dialog for that report.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.POSClientReportAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogClientReportFragment;
import com.ixbemex.outletpartner.fragment.DialogDateTimePickerFragment;
import com.ixbemex.outletpartner.interfaces.IDialogCustomerCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosClientReport;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ViewReportClientActivity extends BaseIdentityActivity implements View.OnClickListener {

    @Bind(R.id.etDateFrom)
    EditText etDateFrom;
    @Bind(R.id.etDateTo)
    EditText etDateTo;
    @Bind(R.id.btView)
    Button btView;
    RecyclerView mRecyclerView;
    POSClientReportAdapter posClientReportAdapter;
    /**
     * Holds the result of the last getReport; the adapter and the row click handler both read rows
     * from this list by position.
     */
    List<PosClientReport> posClientReports;
    /**
     * Dates are kept in MM/dd/yyyy form and sent as they are to POSService; only the displayed
     * text is reordered.
     */
    private String dateTo = "";
    /**
     * Today's date; it is passed to every picker dialog.
     */
    private String dateNow = "";
    private String dateFrom = "";
    private String option = "";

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
        // df gives the month-first pattern used for all three date fields; sdf gives a 12-hour
        // time with an AM/PM marker.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.TAIWAN);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        dateTo = df.format(c.getTime());
        dateNow = df.format(c.getTime());
        dateFrom = dateTo;
        // The end field shows the reordered date followed by the current clock time, while dateTo
        // itself holds only the date.
        etDateTo.setText(convertDataDDToMM(dateTo) + " - " + sdf.format(c.getTime()));


        // The start field shows the same day with a fixed time text; dateFrom holds only the date.
        etDateFrom.setText(convertDataDDToMM(dateTo) + " - 00:00 AM");


    }

    @Override
    protected void onResume() {
        super.onResume();
        getReport(this.getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The start field opens picker type 2 and the end field opens type 1; the callback in
            // openDialogTimePicker uses this number to decide which date to replace.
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
     * Type 1 edits dateTo and gets dateFrom as its last argument; any other type edits dateFrom
     * and gets an empty string there. The picked value is stored as it is and then shown through
     * convertDataDDToMM, so it must contain at least two slashes or the callback throws.
     */
    private void openDialogTimePicker(final int pickerType) {
        DialogDateTimePickerFragment dialogDateTimePickerFragment =
                DialogDateTimePickerFragment.newInstance(new IDialogStringValueCallback() {
                    @Override
                    public void positive(String value) {
                        if (pickerType == 1) {
                            dateTo = value;
                            // The picked value replaces the whole field text, so the time suffix
                            // set in onCreate is no longer shown.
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
     * Splits on slashes and swaps the first two parts, so "a/b/c" returns "b/a/c". Any parts after
     * the third are dropped. Input with fewer than three non-empty leading parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private String convertDataDDToMM(String date) {
        String[] arrDate = date.split("/");
        return (arrDate[1] + "/" + arrDate[0] + "/" + arrDate[2]);
    }

    /**
     * Shows the progress dialog, which both callbacks hide. A result, empty or not, replaces the
     * rows shown; a null result keeps them.
     */
    private void getReport(Context context) {
        Utils.showProgressDialog(this);
        POSService.getClientReport(this, dateFrom, dateTo, new IResponse<List<PosClientReport>>() {
            @Override
            public void onResponse(List<PosClientReport> response) {
                Utils.hideProgressDialog();
                posClientReports = response;
                // An exception thrown while building the adapter is caught and ignored, so the
                // callback always returns normally.
                try {
                    if (posClientReports != null) {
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

    /**
     * Creates a new adapter over posClientReports on every call instead of updating the old one.
     * The click listener reads posClientReports.get(position) when it runs, so it always uses the
     * latest stored list.
     */
    private void setViewReport() {
        posClientReportAdapter = new POSClientReportAdapter(this, getSupportFragmentManager(), posClientReports);
        mRecyclerView.setAdapter(posClientReportAdapter);
        posClientReportAdapter.SetOnItemClickListener(new POSClientReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DialogClientReportFragment dialogClientReportFragment =
                        DialogClientReportFragment.newInstance(new IDialogCustomerCallback() {
                            @Override
                            public void pay() {

                            }

                            @Override
                            public void offer() {

                            }
                        });
                // The dialog receives the report at the clicked position before it is shown.
                dialogClientReportFragment.setData(posClientReports.get(position));
                dialogClientReportFragment.show(getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            // action_order and home are handled here, and home closes the activity; any other id
            // goes to the superclass.
            case R.id.action_order:
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
