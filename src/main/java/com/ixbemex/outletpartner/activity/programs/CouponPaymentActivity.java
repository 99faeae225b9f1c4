/*
 * Lets the user pick a begin and an end date for a coupon payment period and returns both to the
 * caller. Initial dates arrive as string extras DATE_BEGIN and DATE_END; they are parsed into
 * calendar_from and calendar_to and shown in the two fields. Both fields share one date-picker
 * dialog, and the calendar field records which field opened it so the date-set callback knows
 * which date to update. Submit requires both dates and returns them in server format under the
 * same extra keys.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.Calendar;

public class CouponPaymentActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = CouponPaymentActivity.class.getSimpleName(),
            DATE_BEGIN = "DATE_BEGIN",
            DATE_END = "DATE_END";

    /**
     * These EditTexts act as tap targets that open the picker and display the chosen date in
     * client format.
     */
    private EditText btnBegin, btnEnd;
    private Calendar calendar_from, calendar_to;
    private Context mContext;
    /**
     * Set to 1 when the picker is opened for the begin date and to 2 for the end date; onDateSet
     * reads it.
     */
    private int calendar;
    private DatePickerDialog dialogDatePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_payment);
        mContext = this;

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        btnBegin = findViewById(R.id.btnBegin);
        btnEnd = findViewById(R.id.btnEnd);
        btnBegin.setOnClickListener(this);
        btnEnd.setOnClickListener(this);

        String from_date = getIntent().getStringExtra(DATE_BEGIN);
        String to_date = getIntent().getStringExtra(DATE_END);
        // Each date is parsed only when its extra is non-empty, so a missing extra leaves that
        // calendar null and its field blank.
        if (!StringUtils.isEmpty(from_date)) {
            calendar_from = Utils.tryParseDate(from_date);
            btnBegin.setText(StringUtils.formatClientDateTime(calendar_from, false));
        }
        if (!StringUtils.isEmpty(to_date)) {
            calendar_to = Utils.tryParseDate(to_date);
            btnEnd.setText(StringUtils.formatClientDateTime(calendar_to, false));
        }
        dialogDatePicker = Utils.getDialogDatePicker(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The time fields are zeroed, so the stored value is the start of the picked day.
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, day);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                // The end date must be strictly after the begin date. With begin on the 10th,
                // picking the 10th or earlier as the end gives compareTo <= 0, so the alert is
                // shown and nothing changes; likewise a begin date on or after the current end is
                // rejected.
                if (calendar_from != null && (calendar == 2) && cal.compareTo(calendar_from) <= 0) {
                    showAlert();
                } else if (calendar_to != null && (calendar == 1) && calendar_to.compareTo(cal) <= 0) {
                    showAlert();
                } else {
                    // This switch runs only when the pick is valid or the other date is still
                    // unset.
                    switch (calendar) {
                        case 1:
                            calendar_from = cal;
                            btnBegin.setText(StringUtils.formatClientDateTime(calendar_from, false));
                            break;
                        case 2:
                            calendar_to = cal;
                            btnEnd.setText(StringUtils.formatClientDateTime(calendar_to, false));
                            break;
                    }
                }
            }
        });
    }

    /**
     * The alert has a single button that only dismisses it, so a rejected date is simply
     * discarded.
     */
    private void showAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.invalid_time_coupon_payment)
                .setMessage(R.string.invalid_date_duration)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBegin:
                calendar = 1;
                dialogDatePicker.show();
                break;
            case R.id.btnEnd:
                calendar = 2;
                dialogDatePicker.show();
                break;
            case R.id.btnSubmit:
                submit();
                break;
        }
    }

    private boolean isValidated() {
        // Only presence is checked here; ordering is enforced when a date is picked in onDateSet,
        // not on dates that came in through the extras.
        return calendar_from != null && calendar_to != null;
    }

    private void submit() {
        if (isValidated()) {
            Intent result = new Intent();
            // The fields show dates in client format, but the result carries them in server
            // format.
            result.putExtra(DATE_BEGIN, StringUtils.formatServerDateTime(calendar_from, false));
            result.putExtra(DATE_END, StringUtils.formatServerDateTime(calendar_to, false));
            setResult(RESULT_OK, result);
            finish();
        } else {
            Toast.makeText(mContext, R.string.require_date, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
