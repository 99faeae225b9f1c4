/*
 * Shows a sign-up form for a business, checks the input, sends it with UtilService.signUp and, on
 * success, opens CodeRegisterConfirmActivity with the entered phone number. The province and
 * district spinners are filled from the local DBAdapter. Outlet groups arrive from a remote call
 * in onCreate. Each spinner list holds a hint entry at index 0, and its listener stores the chosen
 * id in provinceId, districtId or groupId, or null when the hint is chosen. isValid reads those
 * ids and the text fields into the shared register object, and submit sends that object only when
 * every check passes.
 */
package com.ixbemex.outletpartner.activity.registers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.District;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.MOutletGroup;
import com.ixbemex.outletpartner.model.Province;
import com.ixbemex.outletpartner.model.Register;
import com.ixbemex.outletpartner.utils.InputFilterPhone;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.UtilService;

import java.util.List;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = RegisterActivity.class.getSimpleName();

    private Spinner spnProvince, spnDistrict, spnOutletGroup;
    private EditText etName, etPassword, etPasswordConfirm, etContact, etPhone, etEmail,
            etAddress;

    private Context mContext;
    /**
     * The same Register instance is reused on every submit attempt. isValid overwrites its text
     * fields on each call and sets the three ids only when all checks pass.
     */
    private Register register = new Register();

    /**
     * A null id means the hint row, or nothing yet, is selected, and isValid treats null as
     * missing.
     */
    private String provinceId, districtId, groupId, code;

    private ArrayAdapter adapterProvince, adapterDistrict, adapterOutletGroup;

    private DBAdapter db;
    /**
     * These lists are the backing lists of the adapters, so index i in a list is spinner position
     * i. The districts list is changed in place and never replaced, so adapterDistrict keeps
     * seeing it.
     */
    private List<Province> provinces;
    private List<District> districts;
    private List<MOutletGroup> mOutletGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mContext = this;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Đăng ký doanh nghiệp");

        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.cbxPassword).setOnClickListener(this);
        findViewById(R.id.cbxConfirmPassword).setOnClickListener(this);

        spnProvince = (Spinner) findViewById(R.id.spnProvince);
        spnDistrict = (Spinner) findViewById(R.id.spnDistrict);
        spnOutletGroup = (Spinner) findViewById(R.id.spnOutletGroup);
        etName = (EditText) findViewById(R.id.etName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPasswordConfirm = (EditText) findViewById(R.id.etConfirmPassword);
        etContact = (EditText) findViewById(R.id.etContact);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPhone.setFilters(new InputFilter[] { new InputFilterPhone() });
        etEmail = (EditText) findViewById(R.id.etEmail);
        etAddress = (EditText) findViewById(R.id.etAddress);

        db = new DBAdapter(this);
        // Runs synchronously against the local database before the remote outlet-group request
        // starts.
        load();

        UtilService.get_outlet_group(mContext,new IResponse<List<MOutletGroup>>() {
            @Override
            public void onResponse(List<MOutletGroup> response) {
                try {
                    // The groups are taken from the first element of the response. An empty
                    // response or a null group list throws here and is logged, the spinner is left
                    // without an adapter, and groupId stays null, so isValid blocks submission.
                    mOutletGroups = response.get(0).getOutlet_groups();
                    // The hint entry goes in front so that spinner position 0 maps to a null
                    // groupId and position n maps to mOutletGroups.get(n).
                    mOutletGroups.add(0, getHintOutletGroup());
                    adapterOutletGroup = new ArrayAdapter<MOutletGroup>(RegisterActivity.this, R.layout.spinner_text, mOutletGroups);
                    adapterOutletGroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnOutletGroup.setAdapter(adapterOutletGroup);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "loadEdit", ex);
                }
                // This listener is attached even when building the adapter failed above.
                spnOutletGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        setTextColor((TextView) view.findViewById(android.R.id.text1), position);
                        if (position != 0) {
                            // Concatenating with an empty string turns the numeric group id into
                            // the String form that Register.group_id takes.
                            groupId = "" + mOutletGroups.get(position).getOutlet_group_id();
                        } else {
                            groupId = null;
                        }
                        if (adapterDistrict != null) {
                            adapterDistrict.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // The progress dialog is hidden whether or not the groups loaded.
                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Toast.makeText(mContext, R.string.msg_register_fail, Toast.LENGTH_SHORT).show();
                Utils.hideProgressDialog();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                submit();
                break;
            case R.id.cbxPassword:
                // Only the two password checkboxes are registered with these ids, so the cast
                // holds.
                showHide(((CheckBox)view).isChecked());
                break;
            case R.id.cbxConfirmPassword:
                showHideConfirm(((CheckBox)view).isChecked());
                break;
        }
    }


    private void showHide(boolean checked) {
        if (checked) {
            // With the visible variation the characters show as typed, and with the password
            // variation they are masked, but the text itself does not change.
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }


    private void showHideConfirm(boolean checked) {
        if (checked) {
            etPasswordConfirm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            etPasswordConfirm.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }


    private boolean isValid() {
        // The checks run in a fixed order, and only the first failing one reports an error. For
        // example, with both name and phone empty, only etName gets an error on this call.
        boolean isValid = false;

        register.outlet_name = etName.getText().toString().trim();
        register.contact_name = etContact.getText().toString().trim();
        register.phone = etPhone.getText().toString().trim();
        register.email = etEmail.getText().toString().trim();
        register.pwd = etPassword.getText().toString().trim();
        register.address = etAddress.getText().toString().trim();

        // Old errors are cleared first, so a field that has been corrected no longer shows its
        // earlier message.
        etName.setError(null);
        etContact.setError(null);
        etPhone.setError(null);
        etEmail.setError(null);
        etAddress.setError(null);

        if (StringUtils.isEmpty(register.outlet_name)) {
            etName.setError(getString(R.string.require_business_name));
        } else if (StringUtils.isEmpty(register.contact_name)) {
            etContact.setError(getString(R.string.require_contact));
        } else if (StringUtils.isEmpty(register.phone)) {
            etPhone.setError(getString(R.string.require_phone));
        } else if (!StringUtils.validatePhone(register.phone)) {
            etPhone.setError(getString(R.string.invalid_phone));
        }
         else if (register.pwd.length() < 6) {
            etPassword.setError(getString(R.string.invalid_password_at_least_six_chars));
        } else if (!etPassword.getText().toString().trim().equals(etPasswordConfirm.getText().toString().trim())) {
            etPasswordConfirm.setError(getString(R.string.invalid_confirm_password_not_match));
        } else if (!StringUtils.isEmpty(register.email) && !StringUtils.validateEmail(register.email)) {
            etEmail.setError(getString(R.string.invalid_email));
        } else if (StringUtils.isEmpty(register.address)) {
            etAddress.setError(getString(R.string.require_address));
        } else if (provinceId == null) {
            Toast.makeText(mContext, R.string.require_city, Toast.LENGTH_SHORT).show();
        } else if (groupId == null) {
            Toast.makeText(mContext, R.string.require_group_outlet, Toast.LENGTH_SHORT).show();
        } else if (districtId == null && districts.size() > 1) {
            Toast.makeText(mContext, R.string.require_district, Toast.LENGTH_SHORT).show();
        } else {
            // The ids are copied into register only here, once every check has passed.
            isValid = true;
            register.provinceId = provinceId;
            register.districtId = districtId;
            register.group_id = groupId;
        }

        return isValid;
    }


    private void submit() {
        if (isValid()) {
            // The dialog shown here is hidden in both callbacks below.
            Utils.showProgressDialog(mContext);
            UtilService.signUp(mContext, register, new IResponse<Generic>() {
                @Override
                public void onResponse(Generic response) {
                    LogUtils.d(TAG, "onResponse", (response != null) + "");
                    // A null response and a response with status false are both treated as
                    // failure.
                    if (response != null && response.status) {
                        Intent intent=new Intent(RegisterActivity.this, CodeRegisterConfirmActivity.class);
                        // The confirm screen receives the phone number under the "PHONE" key.
                        // finish() then removes this form from the back stack.
                        intent.putExtra("PHONE", register.phone);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, R.string.msg_register_fail, Toast.LENGTH_LONG).show();
                    }
                    Utils.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    Toast.makeText(mContext, R.string.msg_register_fail, Toast.LENGTH_LONG).show();
                    Utils.hideProgressDialog();
                }
            });
        }
    }


    private void load() {
        try {
            db.open();
            // Only the first country is used. An empty country list throws, and the catch below
            // leaves both spinners without adapters.
            String countryId = db.getCountries().get(0).id;
            provinces = db.getProvinces(countryId);
            provinces.add(0, getHintProvince());
            adapterProvince = new ArrayAdapter<Province>(this, R.layout.spinner_text, provinces);
            adapterProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnProvince.setAdapter(adapterProvince);

            // provinceId is still null on the first call. The province listener below clears and
            // rebuilds this list whenever a province is selected, including the initial selection
            // the spinner reports.
            districts = db.getDistricts(provinceId);
            districts.add(0, getHintDistrict());
            adapterDistrict = new ArrayAdapter<District>(this, R.layout.spinner_text, districts);
            adapterDistrict.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnDistrict.setAdapter(adapterDistrict);

            // The database is closed after the initial load, and the province listener opens and
            // closes it again for each query.
            db.close();
        } catch (Exception ex) {
            LogUtils.e(TAG, "loadEdit", ex);
        }

        spnProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setTextColor((TextView) view.findViewById(android.R.id.text1), position);
                // The list is refilled in place because adapterDistrict holds this exact list
                // reference, and a new list would not reach the adapter.
                districts.clear();
                districts.add(getHintDistrict());
                // For example, choosing position 3 uses provinces.get(3).id and appends that
                // province's districts after the hint.
                if (position != 0) {
                    provinceId = provinces.get(position).id;
                    db.open();
                    districts.addAll(db.getDistricts(provinceId));
                    db.close();
                } else {
                    // With the hint selected, districts holds only the hint, so the district check
                    // in isValid passes with a null districtId.
                    provinceId = null;
                }
                adapterDistrict.notifyDataSetChanged();
                districtId = null;
                spnDistrict.setSelection(0, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setTextColor((TextView) view.findViewById(android.R.id.text1), position);
                if (position != 0) {
                    // Because the hint sits at index 0, the spinner position indexes districts
                    // directly.
                    districtId = districts.get(position).id;
                } else {
                    districtId = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back button, and every other item goes to the
        // superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    private void setTextColor(TextView text, int position) {
        // The hint row shows in gray and a real choice in black, so the user can see whether
        // anything has been picked.
        if (position == 0) {
            text.setTextColor(Color.parseColor("#808080"));
        } else {
            text.setTextColor(Color.parseColor("#000000"));
        }
    }


    private Province getHintProvince() {
        // Hint entries carry only a display name and no id. Their id is never read, because
        // position 0 always maps to a null selection.
        Province province = new Province();
        province.name = getString(R.string.province);
        return province;
    }


    private District getHintDistrict() {
        District district = new District();
        district.name = getString(R.string.district);
        return district;
    }


    private MOutletGroup getHintOutletGroup() {
        MOutletGroup outletGroup = new MOutletGroup();
        outletGroup.setOutlet_group_name(getString(R.string.outlet_group));
        return outletGroup;
    }
}
