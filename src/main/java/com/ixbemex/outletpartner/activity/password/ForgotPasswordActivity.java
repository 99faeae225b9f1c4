/*
 * Collects a phone number or e-mail address, asks OutletService to send a password reset code to
 * it, and on success opens ActivateActivity with that address. Two checkboxes work as an exclusive
 * pair: switchToPhone and switchToEmail each check one box, uncheck the other and enable only the
 * matching field, and phone mode is selected at start. When Send is tapped, onClick validates only
 * the selected field and then calls sendSMS or sendEmail. Both show a progress dialog that every
 * callback hides. The phone is passed on under ActivateActivity.MOBILE and the e-mail under
 * "EMAIL".
 */
package com.ixbemex.outletpartner.activity.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.utils.InputFilterPhone;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ForgotPasswordActivity.class.getSimpleName();

    private Context mContext;
    private CheckBox cbxEmail;
    private CheckBox cbxPhone;
    private EditText etPhone;
    private EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        mContext = this;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        findViewById(R.id.btnSend).setOnClickListener(this);

        cbxEmail = (CheckBox) findViewById(R.id.cbxEmail);
        cbxPhone = (CheckBox) findViewById(R.id.cbxPhone);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPhone = (EditText) findViewById(R.id.etPhone);
        // InputFilterPhone, whose rules live in that class, filters each edit of the phone field,
        // and validatePhone still checks the final text when Send is tapped.
        etPhone.setFilters(new InputFilter[]{new InputFilterPhone()});

        // Both checkboxes are routed to this activity's onClick, so the switch methods run on
        // taps, and the setChecked calls inside them do not fire onClick again.
        cbxPhone.setOnClickListener(this);
        cbxEmail.setOnClickListener(this);

        // Starting in phone mode means exactly one box is checked before the first tap, which the
        // Send branch relies on.
        switchToPhone();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Tapping an already checked box first toggles it off, and this method then checks it again,
     * so a tap cannot leave both boxes unchecked.
     */
    private void switchToPhone() {
        cbxPhone.setChecked(true);
        // This value follows from the line above and always comes out false; the enabled state of
        // the two fields is paired in the same way.
        cbxEmail.setChecked(!cbxPhone.isChecked());
        etPhone.setEnabled(true);
        etEmail.setEnabled(!etPhone.isEnabled());

        etPhone.requestFocus();
    }

    private void switchToEmail() {
        cbxEmail.setChecked(true);
        cbxPhone.setChecked(!cbxEmail.isChecked());
        etEmail.setEnabled(true);
        etPhone.setEnabled(!etEmail.isEnabled());

        etEmail.requestFocus();
    }

    /**
     * Returns an empty-field error before a format error, or null once StringUtils.validatePhone
     * accepts the text.
     */
    public String validatePhone() {
        if (etPhone.getText().toString().isEmpty()) {
            return this.getString(R.string.require_phone);
        } else if (!StringUtils.validatePhone(etPhone.getText().toString())) {
            return this.getString(R.string.invalid_phone);
        }

        return null;
    }

    public String validateEmail() {
        if (etEmail.getText().toString().isEmpty()) {
            return this.getString(R.string.require_email);
        } else if (!StringUtils.validateEmail(etEmail.getText().toString())) {
            return this.getString(R.string.invalid_email);
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbxPhone:
                switchToPhone();
                break;
            case R.id.cbxEmail:
                switchToEmail();
                break;
            case R.id.btnSend:
                // The phone branch is tested first; since the switch methods keep exactly one box
                // checked, the e-mail branch runs only in e-mail mode.
                if (cbxPhone.isChecked()) {
                    String error = validatePhone();
                    if (error == null) {
                        // The field text is sent untrimmed, and that same string is forwarded to
                        // ActivateActivity.
                        sendSMS(etPhone.getText().toString());
                    } else {
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                } else if (cbxEmail.isChecked()) {
                    String error = validateEmail();
                    if (error == null) {
                        sendEmail(etEmail.getText().toString());
                    } else {
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    private void sendSMS(String mobile) {
        Utils.showProgressDialog(mContext);
        OutletService.requestResetPasswordBySMS(mContext, mobile, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response != null) {
                    if (response.status) {
                        Toast.makeText(mContext, R.string.msg_password_forgot_active_code_sent, Toast.LENGTH_SHORT).show();

                        // This screen is not finished, so pressing back in ActivateActivity
                        // returns here.
                        Intent intent = new Intent(mContext, ActivateActivity.class);
                        intent.putExtra(ActivateActivity.MOBILE, mobile);
                        startActivity(intent);
                    } else {
                        // A false status shows the server's message; a null response shows
                        // nothing, but the progress dialog is still hidden below.
                        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
                    }
                }

                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Toast.makeText(mContext, R.string.msg_password_forgot_active_code_send_fail, Toast.LENGTH_SHORT).show();

                Utils.hideProgressDialog();
            }
        });
    }

    private void sendEmail(String email) {
        Utils.showProgressDialog(mContext);
        // Follows the same pattern as sendSMS, except that the address is forwarded under the
        // "EMAIL" key.
        OutletService.requestResetPasswordByEmail(mContext, email, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response != null) {
                    if (response.status) {
                        Toast.makeText(mContext, R.string.msg_password_forgot_active_code_has_been_sent, Toast.LENGTH_SHORT).show();

                        // No MOBILE extra here: ActivateActivity resends and confirms with the
                        // e-mail.
                        Intent intent = new Intent(mContext, ActivateActivity.class);
                        intent.putExtra("EMAIL", email);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
                    }
                }

                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                // Uses a different failure message resource from sendSMS.
                Toast.makeText(mContext, R.string.msg_password_forgot_send_fail, Toast.LENGTH_SHORT).show();

                Utils.hideProgressDialog();
            }
        });
    }
}
