/*
 * Lets the user enter a phone number and a new password twice, validates the entries locally, and
 * sends the phone and password to OutletService.set_sms_client_password. On a true status it opens
 * ActivateActivity with the phone under its MOBILE key and finishes, so the code entered on that
 * screen confirms the change. Two checkboxes switch each password field between hidden and visible
 * input. validate must return null before reset is called, and reset's progress dialog is hidden
 * in every callback.
 */
package com.ixbemex.outletpartner.activity.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.LoginActivity;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ResetPasswordActivity.class.getSimpleName();
    public static final String USERNAME = "USERNAME";
    public static final String KEY = "KEY";

    private Context mContext;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private EditText etPhone;
    private String mUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        mContext = this;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mUsername = getIntent().getStringExtra(USERNAME);

        etPassword = (EditText) findViewById(R.id.etPassword);
        etPhone = (EditText)findViewById(R.id.etPhone);
        etConfirmPassword = (EditText)findViewById(R.id.etConfirmPassword);

        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.cbxPassword).setOnClickListener(this);
        findViewById(R.id.cbxConfirmPassword).setOnClickListener(this);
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
     * Checks run in a fixed order, and the first failure wins: empty phone, phone under 10
     * characters, empty password, empty confirmation, password under 6 characters, then a
     * mismatch. For example, any 10-digit phone with password "abc12" and confirmation "abc12"
     * fails on the six-character rule even though the two match.
     */
    private String validate() {

        String pass = etPassword.getText().toString();
        String confirm = etConfirmPassword.getText().toString();
        String phone = etPhone.getText().toString();
        if (phone.length() == 0) {
            return this.getString(R.string.require_phone);
        } else if (phone.length() < 10) {
            return this.getString(R.string.invalid_phone);
        }
        else if (pass.length() == 0) {
            return this.getString(R.string.require_password);
        } else if (confirm.length() == 0) {
            return this.getString(R.string.require_password_reenter);
        } else if (pass.length() < 6) {
            return this.getString(R.string.invalid_password_at_least_six_chars);
        } else if (!pass.contentEquals(confirm)) {
            return this.getString(R.string.invalid_password_matching);
        } else {
            return null;
        }
    }

    private void reset(String username, String password) {

        Utils.showProgressDialog(mContext);
        // The phone text is passed in as the username parameter.
        OutletService.set_sms_client_password(mContext, username, password, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response != null) {
                    if (response.status) {

                        // The phone is passed on to ActivateActivity, and finish removes this
                        // form, so pressing back there skips it.
                        Intent intent = new Intent(mContext, ActivateActivity.class);
                        intent.putExtra(ActivateActivity.MOBILE, username);
                        startActivity(intent);

                        finish();
                    } else {
                        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
                    }
                }

                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Toast.makeText(mContext, R.string.msg_password_reset_fail, Toast.LENGTH_SHORT).show();

                Utils.hideProgressDialog();
            }
        });
    }

    private void backToLoginScreen() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                String error = validate();
                if (error == null) {
                   // The fields are read again here; they hold the same text validate checked,
                   // because both run synchronously within one click.
                   reset(etPhone.getText().toString(), etPassword.getText().toString());
                } else {
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cbxPassword:
                showHide(((CheckBox)v).isChecked());
                break;
            case R.id.cbxConfirmPassword:
                showHideConfirm(((CheckBox)v).isChecked());
                break;
        }
    }

    /**
     * A checked box shows the characters and an unchecked box masks them; TYPE_CLASS_TEXT is
     * combined with each variation because a variation flag alone selects no input class.
     */
    private void showHide(boolean checked) {
        if (checked) {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                    InputType.TYPE_CLASS_TEXT);
        }
        else {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Same as showHide, but for the confirmation field, driven by its own checkbox, so the two
     * fields toggle independently.
     */
    private void showHideConfirm(boolean checked) {
        if (checked) {
            etConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                    InputType.TYPE_CLASS_TEXT);
        }
        else {
            etConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    InputType.TYPE_CLASS_TEXT);
        }
    }
}
