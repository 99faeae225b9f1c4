/*
 * Creates or edits one outlet account. An optional JSON-encoded Account arrives in the ACCOUNT
 * extra and fills the form, and the outlet's account groups are loaded into a spinner on every
 * resume. On Done the form is validated, the fields are copied back into that same Account object,
 * and it is sent with the outlet id to OutletService.updateAccount. The account field is set in
 * onCreate and later read by the group callback (to preselect its group_id) and by submit. The
 * groups list stays index-aligned with the spinner rows so a selected position maps back to a
 * group id.
 */
package com.ixbemex.outletpartner.activity.accounts;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogTimePicker;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Account;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.GroupAccount;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.InputFilterPhone;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.utils.Validator;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.ArrayList;
import java.util.List;

public class AccountEditActivity extends IdentityActivity implements View.OnClickListener{
    public static final String TAG = AccountEditActivity.class.getSimpleName();
    /**
     * Intent extra key whose value is the account as JSON; a missing extra selects add mode.
     */
    public static final String ACCOUNT = "ACCOUNT";

    private Context mContext;
    /**
     * Replaced by each getGroups response; spinner row i shows groups.get(i).name, which submit
     * relies on to turn the selected position back into a group id.
     */
    private List<GroupAccount> groups;
    /**
     * Never null after onCreate: either the decoded account or a fresh Account for add mode.
     */
    private Account account;

    /**
     * Phone input, taken from the view with id tvName.
     */
    @Bind(R.id.tvName) EditText etPhone;
    @Bind(R.id.etName) EditText etName;
    @Bind(R.id.etEmail) EditText etEmail;
    @Bind(R.id.etPass) EditText etPass;
    @Bind(R.id.etRePass) EditText etRePass;
    @Bind(R.id.etDateFrom) EditText etDateFrom;
    @Bind(R.id.etDateTo) EditText etDateTo;
    @Bind(R.id.spGroup) Spinner spGroup;
    @Bind(R.id.btDone) Button btDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit);
        ButterKnife.bind(this);
        mContext = this;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Replaces any filters the layout set on the phone field with InputFilterPhone alone.
        etPhone.setFilters(new InputFilter[]{new InputFilterPhone()});

        btDone.setOnClickListener(this);
        etDateFrom.setOnClickListener(this);
        etDateTo.setOnClickListener(this);

        // When the extra is absent getStringExtra returns null and Gson returns null for null
        // input, which leads to the add-mode branch below.
        String jsonAccount = getIntent().getStringExtra(ACCOUNT);
        account = new Gson().fromJson(jsonAccount, new TypeToken<Account>(){}.getType());
        if (account == null) {
            actionBar.setTitle(getString(R.string.account_add));
            account = new Account();
        }else {
            actionBar.setTitle(getString(R.string.account_edit));
            btDone.setText(R.string.account_save);
            etName.setText(account.user_name);
            etEmail.setText(account.email);
            etPhone.setText(account.mobile);
            etDateFrom.setText(account.from_time);
            etDateTo.setText(account.to_time);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the group list and spinner are rebuilt each time the screen
        // returns to the foreground.
        getGroups();
    }

    private void getGroups() {
        // When offline nothing is requested, so groups and the spinner keep their previous state.
        if(ConnectivityNetwork.isConnected(mContext)){
            Utils.showProgressDialog(mContext);
            Preferences prefs = new Preferences(mContext);
            // Both ids default to 0 when they have not been stored.
            int outlet_id = prefs.getIntValue("OUTLET_ID", 0);
            int role_id = prefs.getIntValue("USER_ROLE_ID", 0);

            OutletService.getGroups(mContext, outlet_id, role_id, new IResponse<List<GroupAccount>>() {
                @Override
                public void onResponse(List<GroupAccount> response) {
                    AccountEditActivity.this.groups = response;
                    if(groups != null && groups.size() != 0){
                        List<String> groupNames = new ArrayList<>();
                        for(GroupAccount group : groups){
                            groupNames.add(group.name);
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_text, groupNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spGroup.setAdapter(adapter);

                        // Preselect the group the edited account belongs to
                        if(account.group_id != 0) {
                            try {
                                int index = 0;
                                // Linear search by id: with group ids [3, 7, 9] and
                                // account.group_id 7 the loop breaks with index 1, so the second
                                // spinner row is selected.
                                for (GroupAccount group : groups) {
                                    if (group.id == account.group_id) {
                                        break;
                                    }
                                    index++;
                                }
                                spGroup.setSelection(index);
                            }catch (Exception ex){
                                LogUtils.e(TAG, "getGroups", ex);
                            }
                        }
                    }else {
                        // With no groups there is nothing to pick in the spinner, so the screen
                        // closes.
                        LogUtils.w(TAG, "onCreate", "GroupList is empty");
                        finish();
                    }
                    Utils.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    // On failure only the progress dialog is dismissed; the spinner keeps whatever
                    // adapter it had.
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.etDateFrom:
                showTimePicker(etDateFrom);
                break;
            case R.id.etDateTo:
                showTimePicker(etDateTo);
                break;
            case R.id.btDone:
                submit();
                break;
        }
    }

    /**
     * The parameter is whichever field was tapped (from or to); the dialog callback writes the
     * picked string straight into it.
     */
    private void showTimePicker(final EditText etDateTo){
        DialogTimePicker dialogTimePicker = DialogTimePicker.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String date) {
                etDateTo.setText(date);
            }
        });
        dialogTimePicker.show(getSupportFragmentManager(), "");
    }

    /**
     * Checks run in a fixed order and stop at the first failure, setting an error only on that
     * field. For example, name "Ann" with phone "12345" fails the 10-character phone check, so the
     * email and passwords are not checked yet.
     */
    private boolean isValid(){
        boolean isValid = false;

        if (etName.getText().toString().isEmpty()) {
            etName.setError(getString(R.string.require_input_value));
        }else if (etPhone.getText().toString().isEmpty()) {
            etPhone.setError(getString(R.string.require_input_value));
        }else if (etPhone.getText().toString().length() < 10) {
            etPhone.setError(getString(R.string.invalid_phone));
        }else if (etEmail.getText().toString().isEmpty()) {
            etEmail.setError(getString(R.string.require_input_value));
        }else if (!Validator.validate(etEmail.getText().toString())) {
            etEmail.setError(getString(R.string.invalid_email));
        }else if (etPass.getText().toString().isEmpty()) {
            etPass.setError(getString(R.string.require_password));
        }else if (etPass.getText().toString().length() < 6) {
            etPass.setError(getString(R.string.invalid_password_at_least_six_chars));
        }else if (!etPass.getText().toString().equals(etRePass.getText().toString())) {
            etRePass.setError(getString(R.string.invalid_password_not_match));
        }else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Writes into the same Account object that onCreate created or decoded, so an edited account
     * keeps any fields the form does not touch.
     */
    private void submit() {
        if(isValid()){
            account.user_name = etName.getText().toString();
            account.mobile = etPhone.getText().toString();
            account.email = etEmail.getText().toString();
            account.pwd = etPass.getText().toString();
            // An empty from time is sent as "00:00" and an empty to time as "23:59".
            account.from_time = etDateFrom.getText().toString().isEmpty() ? "00:00" : etDateFrom.getText().toString();
            account.to_time = etDateTo.getText().toString().isEmpty() ? "23:59" : etDateTo.getText().toString();

            // Maps the spinner position to a group id using the list order built in getGroups.
            int position = spGroup.getSelectedItemPosition();
            if (groups == null || position < 0 || position >= groups.size()) {
                Toast.makeText(mContext, R.string.account_save_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            account.group_id = groups.get(position).id;

            Preferences prefs = new Preferences(mContext);
            // Only the outlet id is sent with the account; it defaults to 0 when not stored.
            int outlet_id = prefs.getIntValue("OUTLET_ID", 0);

            Utils.showProgressDialog(mContext);
            OutletService.updateAccount(mContext, outlet_id, account, new IResponse<Generic>() {
                @Override
                public void onResponse(Generic response) {
                    // A null response only dismisses the dialog. A false status shows the failure
                    // toast and keeps the form open for another try.
                    if(response != null){
                        if(response.status){
                            Toast.makeText(mContext, R.string.account_save_success, Toast.LENGTH_SHORT).show();
                            // Closing returns to the caller; AccountManagerActivity reloads its
                            // groups in onActivityResult.
                            finish();
                        }else {
                            Toast.makeText(mContext, R.string.account_save_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    Utils.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
