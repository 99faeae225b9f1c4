/*
 * Lets the user pick a date-time range and a set of report categories, then opens
 * ViewReportActivity with them. On create it binds the views, shows a single-column list backed by
 * POSCategoryReportAdapter, and fills both fields with today, from midnight to the current time.
 * It stores the same range in the adapter's PosReport and loads the categories from POSService
 * into the adapter. Each date field opens a date dialog and then a time dialog, and the result
 * goes to the field, to dateFrom or dateTo, and to the adapter's PosReport. The view button reads
 * the selected categories and that PosReport, so the PosReport is the shared state that the
 * pickers write and the button reads.
 */
package com.ixbemex.outletpartner.activity.posreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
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
import com.ixbemex.outletpartner.adapters.POSCategoryReportAdapter;
import com.ixbemex.outletpartner.fragment.DialogDateTimePickerFragment;
import com.ixbemex.outletpartner.fragment.DialogTime2Picker;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.CategoryReport;
import com.ixbemex.outletpartner.model.PosReport;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReportActivity extends BaseIdentityActivity implements View.OnClickListener {

    @Bind(R.id.etDateFrom)
    EditText etDateFrom;
    @Bind(R.id.etDateTo)
    EditText etDateTo;
    @Bind(R.id.btView)
    Button btView;
    List<CategoryReport> categoryReports = new ArrayList<>();
    POSCategoryReportAdapter posCategoryReportAdapter;
    /**
     * dateFrom and dateTo start as bare month-first dates and later hold the picked date joined
     * with the picked time. dateNow stays today's date and is passed to each date dialog.
     */
    private String dateTo = "";
    private String dateNow = "";
    private String dateFrom = "";
    private String option = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_report);
        ButterKnife.bind(this);
        etDateFrom.setOnClickListener(this);
        etDateTo.setOnClickListener(this);
        btView.setOnClickListener(this);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);

        posCategoryReportAdapter = new POSCategoryReportAdapter(this, getSupportFragmentManager(), categoryReports);

        recyclerView.setAdapter(posCategoryReportAdapter);

        // Month-first dates and 12-hour times with an English AM/PM marker; these are the strings
        // sent in PosReport.
        final SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.TAIWAN);
        final SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);

        Calendar now = Calendar.getInstance();
        dateTo = formatter.format(now.getTime());
        dateNow = formatter.format(now.getTime());
        dateFrom = dateTo;
        // The field shows the day-first form made by convertDataDDToMM, while PosReport keeps the
        // month-first form.
        etDateTo.setText(convertDataDDToMM(dateTo) + " " + formatter2.format(now.getTime()));
        etDateFrom.setText(convertDataDDToMM(dateTo) + " 00:00 AM");

        PosReport po = new PosReport();
        po.setFrom_date(dateFrom + " 00:00 AM");
        po.setTo_date(dateTo + " " + formatter2.format(now.getTime()));
        posCategoryReportAdapter.setPosReport(po);
        // The application context passed here is the lock used when the response replaces the
        // adapter's items.
        getReport(getApplicationContext());
    }

    private List<CategoryReport> setData() {
        List<CategoryReport> categoryReports = new ArrayList<>();
        String[] testArray = getResources().getStringArray(R.array.category_report);
        for (int i = 1; i < 9; i++) {
            CategoryReport categoryReport = new CategoryReport();
            categoryReport.setId(i);
            categoryReport.setName(testArray[i - 1]);
            categoryReports.add(categoryReport);
        }
        return categoryReports;
    }

    /**
     * Shows a progress dialog and requests the categories asynchronously. On success it replaces
     * the adapter's items and refreshes the list. On failure it only hides the dialog, so any
     * earlier items stay.
     */
    private void getReport(final Context context) {
        Utils.showProgressDialog(this);
        POSService.getCategoryReport(this, new IResponse<List<CategoryReport>>() {
            @Override
            public void onResponse(List<CategoryReport> response) {
                Utils.hideProgressDialog();
                synchronized (context) {
                    // An exception from clearing is swallowed, so the new response is still added.
                    try {
                        posCategoryReportAdapter.clearApplications();
                    } catch (Exception e) {

                    }
                    posCategoryReportAdapter.addApplications(response);
                    posCategoryReportAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * The up arrow closes this screen; every other item is handled by the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
            retval = true;
        } else
            retval = super.onOptionsItemSelected(item);
        return retval;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The start field opens the pickers in mode 2 and the end field in mode 1.
            case R.id.etDateFrom:
                openDialogDateTimePicker(2);
                break;
            case R.id.etDateTo:
                openDialogDateTimePicker(1);
                break;
            case R.id.btView:
                // An empty option string means no category is selected, so a toast asks for one
                // and nothing opens.
                option = convertOptionSelectToString(posCategoryReportAdapter.getCategoryReports());
                if (option.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Vui chọn danh mục xem báo cáo", Toast.LENGTH_SHORT).show();
                } else {
                    if (dateTo.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Vui lòng chọn ngày bắt đầu", Toast.LENGTH_SHORT).show();
                    } else {
                        if (dateTo.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Vui lòng chọn ngày kết thúc", Toast.LENGTH_SHORT).show();
                        } else {
                            // The range extras come from the adapter's PosReport, which already
                            // includes the time part.
                            Intent intent = new Intent(this, ViewReportActivity.class);
                            intent.putExtra("DateTo", posCategoryReportAdapter.getPosReport().getTo_date());
                            intent.putExtra("DateFrom", posCategoryReportAdapter.getPosReport().getFrom_date());
                            intent.putExtra("Option", option);
                            startActivity(intent);
                        }
                    }
                }
                break;

        }
    }

    /**
     * Mode 1 edits the end value and any other value edits the start. The date dialog's result is
     * kept and, once a time is chosen, joined to it as "date time". For the end picker the current
     * dateFrom is passed as the last argument; for the start picker an empty string is passed.
     */
    private void openDialogDateTimePicker(final int i) {
        DialogDateTimePickerFragment dialogDateTimePickerFragment = DialogDateTimePickerFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(final String value) {
                DialogTime2Picker dialogTimePicker = DialogTime2Picker.newInstance(new IDialogStringValueCallback() {
                    @Override
                    public void positive(String timeValue) {
                        if (i == 1) {
                            dateTo = value + " " + timeValue;
                            // The swap splits only on "/", so the time stays with the last part:
                            // "a/b/c t" is shown as "b/a/c t".
                            etDateTo.setText(convertDataDDToMM(dateTo));
                            posCategoryReportAdapter.getPosReport().setTo_date(dateTo);
                        } else {
                            dateFrom = value + " " + timeValue;
                            etDateFrom.setText(convertDataDDToMM(dateFrom));
                            posCategoryReportAdapter.getPosReport().setFrom_date(dateFrom);
                        }
                    }
                });
                dialogTimePicker.show(getSupportFragmentManager(), "");
            }
        }, -1, dateNow, i == 1 ? dateFrom : "");
        dialogDateTimePickerFragment.show(getSupportFragmentManager(), DialogDateTimePickerFragment.TAG);
    }

    /**
     * Joins the ids of selected entries with commas. For example, with ids 2 and 5 selected, it
     * builds "2,5," and the trailing comma is cut to give "2,5". With nothing selected it returns
     * "".
     */
    private String convertOptionSelectToString(List<CategoryReport> categoryReports) {
        String option = "";
        for (CategoryReport report : categoryReports) {
            if (report.is_select()) {
                option += report.getId() + ",";
            }
        }
        if (!option.isEmpty()) {
            option = option.substring(0, option.length() - 1);
        }
        return option;
    }

    /**
     * Swaps the first two "/"-separated parts and keeps the rest as the third part. The input
     * needs at least two slashes, or indexing past the split array throws.
     */
    private String convertDataDDToMM(String dateConvert) {
        String[] arrDate = dateConvert.split("/");
        return arrDate[1] + "/" + arrDate[0] + "/" + arrDate[2];

    }
}
