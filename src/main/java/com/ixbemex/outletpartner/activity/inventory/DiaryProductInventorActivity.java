/*
 * Lists inventory history entries between two dates. onCreate sets both range ends to today, with
 * the start shown at midnight and the end at the current time. It also sets up a list whose items
 * open an in, out or check detail screen according to their transaction type. Tapping a date field
 * opens a date-time picker whose result replaces that end of the range. The view button sends
 * dateFrom and dateTo to InvService.getInventoryGet and fills the list with the response. The two
 * date strings are shared by the picker callbacks, the button handler and the request.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.content.Context;
import android.content.Intent;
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
import com.ixbemex.outletpartner.adapters.InvProductInventorDiaryAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogDateTimePickerFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.InvProductHistory;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DiaryProductInventorActivity extends BaseIdentityActivity implements View.OnClickListener {

    @Bind(R.id.etDateFrom)
    EditText etDateFrom;

    @Bind(R.id.etDateTo)
    EditText etDateTo;

    @Bind(R.id.btView)
    Button btView;

    RecyclerView mRecyclerView;
    InvProductInventorDiaryAdapter invProductInventorDiaryAdapter;
    /**
     * Serves as the adapter's initial list and as the list the item click listener reads by
     * position. getReport replaces it with each response.
     */
    List<InvProductHistory> invProductHistories = new ArrayList<>();

    /**
     * dateNow is fixed at creation and handed to the picker. dateFrom and dateTo are the values
     * getReport sends.
     */
    private String dateTo = "", dateNow = "", dateFrom = "";
    private String option = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_product_inventor);
        ButterKnife.bind(this);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        etDateFrom.setOnClickListener(this);
        etDateTo.setOnClickListener(this);
        btView.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new MarginDecoration(this));

        // Dates are kept as MM/dd/yyyy strings and shown day-first through convertDataDDToMM.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.TAIWAN);
        SimpleDateFormat time = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);

        Calendar calendar = Calendar.getInstance();

        dateTo = simpleDateFormat.format(calendar.getTime());
        dateNow = simpleDateFormat.format(calendar.getTime());
        // The start date equals the end date, so the default range covers today only.
        dateFrom = dateTo;

        // The end field shows today day-first plus the current 12-hour time. The start field shows
        // the same day with the fixed text "00:00 AM".
        etDateTo.setText(convertDataDDToMM(dateTo) + " - " + time.format(calendar.getTime()));
        etDateFrom.setText(convertDataDDToMM(dateTo) + " - " + "00:00 AM");

        invProductInventorDiaryAdapter = new InvProductInventorDiaryAdapter(this, getSupportFragmentManager(), invProductHistories);
        mRecyclerView.setAdapter(invProductInventorDiaryAdapter);
        invProductInventorDiaryAdapter.SetOnItemClickListener(new InvProductInventorDiaryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = null;
                // A transaction type of 1 opens the in view and 2 the out view; any other value
                // opens the check view. The tapped entry is passed under "InvProductHistory".
                if (invProductHistories.get(position).getTrans_type() == 1)
                    intent = new Intent(DiaryProductInventorActivity.this, ViewInProductDiaryInventor.class);
                else if (invProductHistories.get(position).getTrans_type() == 2)
                    intent = new Intent(DiaryProductInventorActivity.this, ViewOutProductDiaryInventor.class);
                else intent = new Intent(DiaryProductInventorActivity.this, ViewCheckProductDiaryInventor.class);
                intent.putExtra("InvProductHistory", invProductHistories.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etDateFrom:
                // Mode 2 updates the start of the range and mode 1 the end; openDialogTimePicker
                // branches on this value.
                openDialogTimePicker(2);
                break;
            case R.id.etDateTo:
                openDialogTimePicker(1);
                break;
            case R.id.btView:
                if (dateTo.isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "Vui lòng chọn ngày bắt đầu", Toast.LENGTH_SHORT).show();
                } else if (dateTo.isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "Vui lòng chọn ngày kết thúc", Toast.LENGTH_SHORT).show();
                } else {
                    // onCreate fills dateTo with today, so the default range can be requested
                    // without picking any date.
                    getReport(getApplicationContext());
                }
                break;

        }

    }

    /**
     * For i equal to 1 the picked value replaces dateTo; otherwise it replaces dateFrom. The
     * picker gets dateFrom as its last argument only when the end date is being chosen, and an
     * empty string otherwise.
     */
    private void openDialogTimePicker(final int i) {
        DialogDateTimePickerFragment fragmentDialog = DialogDateTimePickerFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
                if (i == 1) {
                    dateTo = value;
                    // The picked value is stored as returned and shown with its first two
                    // slash-separated parts swapped. No time suffix is added, unlike the default
                    // text.
                    etDateTo.setText(convertDataDDToMM(dateTo));
                } else {
                    dateFrom = value;
                    etDateFrom.setText(convertDataDDToMM(dateFrom));
                }

            }
        }, -1, dateNow, i == 1 ? dateFrom : "");
        fragmentDialog.show(getSupportFragmentManager(), DialogDateTimePickerFragment.TAG);
    }

    /**
     * Splits on "/" and swaps the first two parts, so MM/dd/yyyy becomes dd/MM/yyyy and anything
     * after the second slash is kept unchanged. A string with fewer than two slashes makes
     * array[2] throw ArrayIndexOutOfBoundsException.
     */
    private String convertDataDDToMM(String date) {
        String[] array = date.split("/");
        return array[1] + "/" + array[0] + "/" + array[2];
    }

    private void getReport(Context context) {
        // The request is made with the activity itself as its context.
        Utils.showProgressDialog(this);

        InvService.getInventoryGet(this, dateFrom, dateTo, new IResponse<List<InvProductHistory>>() {
            @Override
            public void onResponse(List<InvProductHistory> response) {
                Utils.hideProgressDialog();
                try {
                    // Any exception from clearing is swallowed, and the new entries are still
                    // added below.
                    invProductInventorDiaryAdapter.clearApplications();
                } catch (Exception ex) {
                }

                // Item clicks now read from the response list. A null response makes size() throw
                // below; that exception is swallowed, leaving the list cleared.
                invProductHistories = response;

                try {
                    // An empty response skips both the add and the notify call.
                    if (invProductHistories.size() > 0) {
                        invProductInventorDiaryAdapter.addApplications(invProductHistories);
                        invProductInventorDiaryAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure() {
                // On failure only the dialog is hidden, and the list keeps whatever it showed
                // before.
                Utils.hideProgressDialog();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; any other item is left to the superclass.
        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;

    }

}
