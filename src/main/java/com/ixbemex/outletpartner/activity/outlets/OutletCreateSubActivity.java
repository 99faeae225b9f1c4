/*
 * Copies every incoming extra into the check boxes, text fields and private delivery fields, lets
 * the user change them, and on submit writes them back into a result Intent under the same keys.
 * The delivery options are not edited here: they go to OutletDeliveryActivity and are replaced
 * whole when it returns RESULT_OK. Utilities arrive as a JSON string, and the catalogue is loaded
 * from OutletService only when that string is missing or an empty list. Submitting requires at
 * least one ticked utility.
 */
package com.ixbemex.outletpartner.activity.outlets;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.UtilitiesAdapter;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Utility;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The second page of the outlet form: online ordering, reservations, description, opening hours,
 * the utilities offered and (through OutletDeliveryActivity) the delivery options. It starts from
 * the extras it is given and returns every value, under the same keys, with RESULT_OK. When no
 * utility list is given, the utility catalogue is loaded for OUTLET_ID (0 for a new outlet).
 */
public class OutletCreateSubActivity extends IdentityActivity implements View.OnClickListener {
    public static final String TAG = OutletCreateSubActivity.class.getSimpleName();

    public static final String ORDER_ONLINE = "ORDER_ONLINE";
    public static final String RESERVE = "RESERVE";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String TIME_OPEN = "TIME_OPEN";
    public static final String TIME_CLOSE = "TIME_CLOSE";
    public static final String UTILITY_LIST = "UTILITY_LIST";

    private Context mContext;
    private CheckBox cbxOrderOnline;
    private CheckBox cbxReserve;
    private EditText etDesc;
    private TextView tvTimeOpen;
    private TextView tvTimeClose;
    private RecyclerView recyclerView;

    /**
     * The list shown by UtilitiesAdapter and serialized on submit; showUtilities replaces it
     * rather than merging. Ticks are read from each entry's is_enabled.
     */
    private List<Utility> utilities = new ArrayList<>();

    /**
     * Delivery values are carried through this screen unchanged unless OutletDeliveryActivity
     * returns new ones.
     */
    private boolean delivery_outlet;
    private boolean delivery_takeaway;
    private boolean delivery_other;
    private double min_value;
    /**
     * Delivery conditions as a JSON string, kept unparsed; may be null, or the text "null" when
     * the caller serialized a null list.
     */
    private String conditions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_create_sub);
        mContext = this;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        cbxOrderOnline = (CheckBox) findViewById(R.id.cbxOrderOnline);
        cbxReserve = (CheckBox) findViewById(R.id.cbxReserve);
        etDesc = (EditText) findViewById(R.id.etDesc);
        tvTimeOpen = (TextView) findViewById(R.id.tvTimeOpen);
        tvTimeClose = (TextView) findViewById(R.id.tvTimeClose);
        tvTimeOpen.setOnClickListener(this);
        tvTimeClose.setOnClickListener(this);
        findViewById(R.id.btnDelivery).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Intent intent = getIntent();
        cbxOrderOnline.setChecked(intent.getBooleanExtra(ORDER_ONLINE, false));
        cbxReserve.setChecked(intent.getBooleanExtra(RESERVE, false));
        // A missing string extra gives null, which setText shows as empty text. A missing boolean
        // gives false, and a missing minimum value gives 0.
        etDesc.setText(intent.getStringExtra(DESCRIPTION));
        tvTimeOpen.setText(intent.getStringExtra(TIME_OPEN));
        tvTimeClose.setText(intent.getStringExtra(TIME_CLOSE));
        delivery_outlet = intent.getBooleanExtra(OutletDeliveryActivity.DELIVERY_OUTLET, false);
        delivery_takeaway = intent.getBooleanExtra(OutletDeliveryActivity.DELIVERY_TAKEAWAY, false);
        delivery_other = intent.getBooleanExtra(OutletDeliveryActivity.DELIVERY_OTHER, false);
        min_value = intent.getDoubleExtra(OutletDeliveryActivity.MIN_VALUE, 0);
        conditions = intent.getStringExtra(OutletDeliveryActivity.CONDITION_LIST);

        // Gson returns null for a missing extra, so with no UTILITY_LIST, or with "[]", the
        // catalogue is loaded; a list with one or more entries is shown as given.
        List<Utility> given = new Gson().fromJson(intent.getStringExtra(UTILITY_LIST), new TypeToken<List<Utility>>() {
        }.getType());
        if (given != null && given.size() != 0) {
            showUtilities(given);
        } else {
            // A caller that gives no OUTLET_ID gets outlet 0, the new-outlet catalogue.
            loadUtilities(intent.getIntExtra(OutletDetailsActivity.OUTLET_ID, 0));
        }
    }

    private void showUtilities(List<Utility> list) {
        utilities = list;
        recyclerView.setAdapter(new UtilitiesAdapter(utilities));
    }

    private void loadUtilities(int outletId) {
        OutletService.getOutletUtilities(mContext, outletId, new IResponse<List<Utility>>() {
            @Override
            public void onResponse(List<Utility> response) {
                // A null reply leaves the list empty and unshown, and a failure is ignored; either
                // way submit refuses until a utility list with a tick exists.
                if (response != null) {
                    showUtilities(response);
                }
            }

            @Override
            public void onFailure() {
            }
        });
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTimeOpen:
            case R.id.tvTimeClose:
                pickTime((TextView) v);
                break;
            case R.id.btnDelivery:
                Intent intent = new Intent(mContext, OutletDeliveryActivity.class);
                intent.putExtra(OutletDeliveryActivity.DELIVERY_OUTLET, delivery_outlet);
                intent.putExtra(OutletDeliveryActivity.DELIVERY_TAKEAWAY, delivery_takeaway);
                intent.putExtra(OutletDeliveryActivity.DELIVERY_OTHER, delivery_other);
                intent.putExtra(OutletDeliveryActivity.MIN_VALUE, min_value);
                // A missing conditions string, or the text "null" that Gson produces for a null
                // list, is replaced by "[]" so the delivery screen receives an empty array
                // instead.
                intent.putExtra(OutletDeliveryActivity.CONDITION_LIST, conditions == null || conditions.equals("null") ? "[]" : conditions);
                startActivityForResult(intent, OutletDeliveryActivity.REQUEST_DELIVERY);
                break;
            case R.id.btnSubmit:
                submit();
                break;
        }
    }

    /** Opens a time picker preset to the field's "HH:mm" value; the choice is written back as "HH:mm". */
    private void pickTime(final TextView field) {
        // Defaults apply when the field is not "H:mm" or "HH:mm": "" splits into one part and
        // keeps 08:00. A part that fails to parse stops the rest, so "9:xx" opens at 09:00 and
        // "xx:30" at 08:00.
        int hour = 8, minute = 0;
        String current = field.getText().toString();
        String[] parts = current.split(":");
        if (parts.length >= 2) {
            try {
                hour = Integer.parseInt(parts[0].trim());
                minute = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException ignored) {
            }
        }
        new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int min) {
                // Zero-padded 24-hour text under Locale.US, so 9 and 5 become "09:05" with ASCII
                // digits whatever the device language; pickTime reads this form back.
                field.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, min));
            }
        }, hour, minute, true).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data replaces the delivery values; Back from the delivery screen
        // keeps the previous ones.
        if (requestCode == OutletDeliveryActivity.REQUEST_DELIVERY && resultCode == Activity.RESULT_OK && data != null) {
            delivery_outlet = data.getBooleanExtra(OutletDeliveryActivity.DELIVERY_OUTLET, false);
            delivery_takeaway = data.getBooleanExtra(OutletDeliveryActivity.DELIVERY_TAKEAWAY, false);
            delivery_other = data.getBooleanExtra(OutletDeliveryActivity.DELIVERY_OTHER, false);
            min_value = data.getDoubleExtra(OutletDeliveryActivity.MIN_VALUE, 0);
            conditions = data.getStringExtra(OutletDeliveryActivity.CONDITION_LIST);
        }
    }

    /** At least one utility must be ticked; then every value goes back to the caller. */
    private void submit() {
        // Checks every utility for a tick. An empty or never-loaded list counts as none ticked, so
        // the form cannot be submitted before the catalogue has arrived.
        boolean any = false;
        for (Utility o : utilities) {
            if (o.is_enabled) any = true;
        }
        if (!any) {
            Toast.makeText(mContext, R.string.require_utilities, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra(ORDER_ONLINE, cbxOrderOnline.isChecked());
        result.putExtra(RESERVE, cbxReserve.isChecked());
        // The description is trimmed; the time texts go back exactly as shown.
        result.putExtra(DESCRIPTION, etDesc.getText().toString().trim());
        result.putExtra(TIME_OPEN, tvTimeOpen.getText().toString());
        result.putExtra(TIME_CLOSE, tvTimeClose.getText().toString());
        result.putExtra(OutletDeliveryActivity.DELIVERY_OUTLET, delivery_outlet);
        result.putExtra(OutletDeliveryActivity.DELIVERY_TAKEAWAY, delivery_takeaway);
        result.putExtra(OutletDeliveryActivity.DELIVERY_OTHER, delivery_other);
        result.putExtra(OutletDeliveryActivity.MIN_VALUE, min_value);
        // Conditions go back as the stored string, possibly null; utilities go back as a JSON
        // array string that the caller parses with Gson.
        result.putExtra(OutletDeliveryActivity.CONDITION_LIST, conditions);
        result.putExtra(UTILITY_LIST, new Gson().toJson(utilities));
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
