/*
 * Shows an inventory report for a date range chosen either by tapping the two date fields or from
 * a menu preset. dateFrom and dateTo hold the range as MM/dd/yyyy strings, and every path that
 * sets them also writes the matching text field through convertDataDDToMM. The view button and
 * each preset call getReport, which sends the current range to InvService and replaces the
 * adapter's rows with the result. The presets compute their ranges with getFirstDayOfMonth and
 * getLastDayOfMonth, both relative to the current year.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.ixbemex.outletpartner.adapters.InvProductInventorReportAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogDateTimePickerFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.InvProductReport;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportProductInventorActivity extends BaseIdentityActivity implements View.OnClickListener {
  @Bind(R.id.etDateFrom) EditText etDateFrom;
  @Bind(R.id.etDateTo) EditText etDateTo;
  @Bind(R.id.btView) Button btView;
  InvProductInventorReportAdapter invProductInventorReportAdapter;

  /**
   * Rows of the last report; each response replaces this list.
   */
  List<InvProductReport> invProductReports = new ArrayList<>();
  RecyclerView mRecyclerView;

  //choose date
  private String dateTo = "";
  /**
   * Today's date in MM/dd/yyyy, fixed when the activity is created and handed to every date
   * picker.
   */
  private String dateNow = "";
  /**
   * Start of the range. Like dateTo, onCreate sets it to today, so it is empty only if a picker
   * returns an empty value.
   */
  private String dateFrom = "";
  private String option = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_diary_product_inventor);
    ButterKnife.bind(this);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    etDateFrom.setOnClickListener(this);
    etDateTo.setOnClickListener(this);
    btView.setOnClickListener(this);
    mRecyclerView = (RecyclerView) findViewById(R.id.list);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.addItemDecoration(new MarginDecoration(this));
    // Produces MM/dd/yyyy, the form stored in dateTo and dateFrom and sent to the service.
    SimpleDateFormat mdformat = new SimpleDateFormat("MM/dd/yyyy", Locale.TAIWAN);
    // 12-hour time with an English AM/PM marker, used only in the initial text of the end field.
    SimpleDateFormat mdformatTo = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
    Calendar calendar = Calendar.getInstance();
    dateTo = (mdformat.format(calendar.getTime()));
    dateNow = (mdformat.format(calendar.getTime()));
    dateFrom = dateTo;
    // The end field shows today's date converted from MM/dd/yyyy to dd/MM/yyyy, followed by " - "
    // and the current time.
    etDateTo.setText(convertDataDDToMM(dateTo) + " - " + mdformatTo.format(calendar.getTime()));
    // The start field shows the same day with a fixed midnight label; only the text carries a
    // time, while dateFrom holds the date alone.
    etDateFrom.setText(convertDataDDToMM(dateTo) + " - " + "00:00 AM");
    invProductInventorReportAdapter = new InvProductInventorReportAdapter(this, getSupportFragmentManager(), invProductReports);
    mRecyclerView.setAdapter(invProductInventorReportAdapter);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.etDateFrom: {
        // Type 2 targets the start field; openDialogTimePicker treats any type other than 1 the
        // same way.
        openDialogTimePicker(2);
        break;
      }
      case R.id.etDateTo: {
        openDialogTimePicker(1);
        break;
      }
      case R.id.btView: {
        // Both dates start as today, so these checks block the request only after a picker has set
        // an empty value; each shows a toast and sends nothing.
        if (dateFrom.isEmpty()) {
          Toast.makeText(getApplicationContext(), "Vui lòng chọn ngày bắt đầu", Toast.LENGTH_SHORT).show();
          break;
        } else if (dateTo.isEmpty()) {
          Toast.makeText(getApplicationContext(), "Vui lòng chọn ngày kết thúc", Toast.LENGTH_SHORT).show();
          break;
        } else {
          getReport(getApplicationContext());
        }
        break;
      }
    }
  }

  /**
   * typeDate 1 writes the picked value to dateTo and its field; any other value writes to
   * dateFrom. The picker receives -1 and today's date, plus the current start date when choosing
   * the end, or an empty string when choosing the start. The stored value is kept unconverted;
   * only the field text passes through convertDataDDToMM.
   */
  private void openDialogTimePicker(final int typeDate) {
    DialogDateTimePickerFragment dialogDateTimePickerFragment =
        DialogDateTimePickerFragment.newInstance(new IDialogStringValueCallback() {
          @Override public void positive(String value) {
            if (typeDate == 1) {
              dateTo = value;
              etDateTo.setText(convertDataDDToMM(dateTo));
            } else {
              dateFrom = value;
              etDateFrom.setText(convertDataDDToMM(dateFrom));
            }
          }
        }, -1, dateNow, (typeDate == 1) ?dateFrom:"");
    dialogDateTimePickerFragment.show(getSupportFragmentManager(), DialogDateTimePickerFragment.TAG);
  }

  private String convertDataDDToMM(String strDate) {
    // Swaps the first two slash-separated parts and keeps the third, so a/b/c becomes b/a/c and
    // MM/dd/yyyy becomes dd/MM/yyyy. With fewer than three parts, indexing arrDate throws
    // ArrayIndexOutOfBoundsException; any parts after the third are dropped.
    String[] arrDate = strDate.split("/");
    return arrDate[1] + "/" + arrDate[0] + "/" + arrDate[2];
  }

  private void getReport(Context mContext) {
    Utils.showProgressDialog(this);
    // The current dateFrom and dateTo strings are passed at call time, so changing either field
    // while the request is pending does not alter that request.
    InvService.getReportGet(this, dateFrom, dateTo, new IResponse<List<InvProductReport>>() {
      @Override public void onResponse(List<InvProductReport> response) {
        Utils.hideProgressDialog();
        try {
          // The clear runs before the size check, so an empty response ends with no rows added. A
          // null response makes size() throw, and the catch below swallows the exception, which
          // leads to the same result.
          invProductInventorReportAdapter.clearApplications();
        } catch (Exception e) {
        }
        invProductReports = response;
        try {
          if (invProductReports.size() > 0) {
            invProductInventorReportAdapter.addApplications(invProductReports);
            invProductInventorReportAdapter.notifyDataSetChanged();
          }
        } catch (Exception e) {
        }
      }

      // On failure only the progress dialog is dismissed, and the rows already shown stay.
      @Override public void onFailure() {
        Utils.hideProgressDialog();

      }
    });
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_report_datet, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    } else {
      // Presets use the same MM/dd/yyyy pattern as onCreate, so the stored strings keep a single
      // form.
      SimpleDateFormat mdformat = new SimpleDateFormat("MM/dd/yyyy", Locale.TAIWAN);
      Calendar calendar = Calendar.getInstance();
      // Current month: runs from day 01 of this month up to today.
      if (id == R.id.action_month) {
        dateTo = mdformat.format(calendar.getTime());
        // first day of the same month: MM/01/yyyy
        dateFrom = dateTo.replaceFirst("^(\\d{2})/\\d{2}/", "$1/01/");
        getReport(getApplicationContext());
        etDateTo.setText(convertDataDDToMM(dateTo));
        etDateFrom.setText(convertDataDDToMM(dateFrom));
        return true;
      } else if (id == R.id.action_month_before) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -11);
        // Calendar months are zero-based: the last day before the current month ends the previous
        // month; the range runs from its first day to that day.
        Date date = getLastDayOfMonth(calendar.get(Calendar.MONTH));
        // In January the month index is 0, which rolls back to December 31 of the previous year,
        // so the range covers December of that year.
        dateTo = mdformat.format(date);
        dateFrom = dateTo.replaceFirst("^(\\d{2})/\\d{2}/", "$1/01/");
        getReport(getApplicationContext());
        etDateTo.setText(convertDataDDToMM(dateTo));
        etDateFrom.setText(convertDataDDToMM(dateFrom));
        return true;
      } else if (id == R.id.action_option_1) {
        // Month 0 is January; with getLastDayOfMonth(3) the range runs from January 1 to March
        // 31.
        Date date = getFirstDayOfMonth(0);
        dateFrom = mdformat.format(date);
        date = getLastDayOfMonth(3);
        dateTo = mdformat.format(date);
        getReport(getApplicationContext());
        etDateTo.setText(convertDataDDToMM(dateTo));
        etDateFrom.setText(convertDataDDToMM(dateFrom));
        return true;
      } else if (id == R.id.action_option_2) {
        // Second quarter: month 3 gives April 1, and getLastDayOfMonth(6) gives June 30.
        Date date = getFirstDayOfMonth(3);
        dateFrom = mdformat.format(date);
        date = getLastDayOfMonth(6);
        dateTo = mdformat.format(date);
        getReport(getApplicationContext());
        etDateTo.setText(convertDataDDToMM(dateTo));
        etDateFrom.setText(convertDataDDToMM(dateFrom));
        return true;
      } else if (id == R.id.action_option_3) {
        // Third quarter: runs from July 1 to September 30.
        Date date = getFirstDayOfMonth(6);
        dateFrom = mdformat.format(date);
        date = getLastDayOfMonth(9);
        dateTo = mdformat.format(date);
        getReport(getApplicationContext());
        etDateTo.setText(convertDataDDToMM(dateTo));
        etDateFrom.setText(convertDataDDToMM(dateFrom));
        return true;
      } else if (id == R.id.action_option_4) {
        // Fourth quarter starts October 1. Month 12 lies past December, and the lenient Calendar
        // rolls it to January 1 of the next year, so the day before is December 31 of the current
        // year.
        Date date = getFirstDayOfMonth(9);
        dateFrom = mdformat.format(date);
        date = getLastDayOfMonth(12);
        dateTo = mdformat.format(date);
        getReport(getApplicationContext());
        etDateTo.setText(convertDataDDToMM(dateTo));
        etDateFrom.setText(convertDataDDToMM(dateFrom));
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Returns the day before the first of the given zero-based month in the current year, which is
   * the last day of the previous month, e.g. 3 gives March 31.
   */
  public Date getLastDayOfMonth(int month) {
    Date mdate = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(mdate);
    // Calendar.getInstance returns a lenient calendar, so month 12 rolls into the next year, and
    // month 0 minus one day reaches the previous year.
    calendar.set(calendar.MONTH, month);
    calendar.set(calendar.DAY_OF_MONTH, 1);
    // Stepping back one day from day 1 gets month lengths and leap years right without looking
    // them up.
    calendar.add(calendar.DAY_OF_MONTH, -1);
    Date lastDayOfMonth = calendar.getTime();
    return lastDayOfMonth;
  }

  /**
   * Returns the first day of the given zero-based month in the current year; for example, 9 gives
   * October 1. The time of day stays at the current time, which the MM/dd/yyyy formatter drops.
   */
  public Date getFirstDayOfMonth(int month) {
    Date mdate = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(mdate);
    calendar.set(calendar.MONTH, month);
    calendar.set(calendar.DAY_OF_MONTH, 1);
    Date lastDayOfMonth = calendar.getTime();
    return lastDayOfMonth;
  }
}
