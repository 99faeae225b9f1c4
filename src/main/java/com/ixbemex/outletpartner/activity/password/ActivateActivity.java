/*
 * Confirms a password change by sending the typed code, with a phone number or e-mail address
 * taken from the launching Intent, to OutletService, and lets the user request the code again.
 * onCreate reads the MOBILE and "EMAIL" extras into fields and turns null into empty. onClick then
 * prefers the phone whenever it is non-empty, for both submit and resend. The network calls are
 * asynchronous: active shows a progress dialog that each of its callbacks hides, while the resend
 * calls only toast their outcome. On success, a message dialog either finishes this screen or
 * opens LoginActivity.
 */
package com.ixbemex.outletpartner.activity.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.LoginActivity;
import com.ixbemex.outletpartner.fragment.DialogMessage;
import com.ixbemex.outletpartner.interfaces.IDialogMessage;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

public class ActivateActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ActivateActivity.class.getSimpleName();
    /**
     * Intent extra key holding the literal "PHONE". ForgotPasswordActivity and
     * ResetPasswordActivity put the phone under it, while the e-mail travels under the literal
     * "EMAIL" key read in onCreate.
     */
    public static final String MOBILE = "PHONE";

    private Context mContext;
    private EditText etCode;
    /**
     * Neither mobile nor email is null after onCreate, because a missing extra becomes an empty
     * string, so the later isEmpty checks alone decide which channel is used.
     */
    private String mobile;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        mContext = this;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar just passed to setSupportActionBar, and taps on
        // its up arrow arrive at onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        etCode = (EditText) findViewById(R.id.etCode);

        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.tvResend).setOnClickListener(this);

        mobile = getIntent().getStringExtra(MOBILE);

        if (mobile == null) mobile = "";
        // Set when the code was asked for by e-mail (ForgotPasswordActivity).
        email = getIntent().getStringExtra("EMAIL");
        if (email == null) email = "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The up arrow behaves exactly like the back key; returning true marks the item as
            // handled.
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                String error = validate();
                if (error == null) {
                    active(mobile.isEmpty() ? email : mobile, etCode.getText().toString());
                } else {
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvResend:
                // Resend uses the same priority as submit; when both values are empty the tap does
                // nothing and shows no message.
                if (!mobile.isEmpty()) {
                    sendSMS(mobile);
                } else if (!email.isEmpty()) {
                    sendEmail(email);
                }
                break;
        }
    }

    /**
     * Returns a localized error message, or null when the code field has any text. No length or
     * format check is made, so a field holding only spaces passes.
     */
    private String validate() {
        if (etCode.getText().toString().isEmpty()) {
            return this.getString(R.string.require_activation_code);
        }

        return null;
    }

    /**
     * Only the code is validated; phone is the e-mail when the code was asked for by e-mail, and
     * may be empty when this screen was opened without either extra; it is sent as-is.
     */
    private void active(String phone, String code) {
        // Every callback path hides this dialog, including a null response, which otherwise shows
        // nothing.
        Utils.showProgressDialog(mContext);
        OutletService.set_sms_user_activity_password(mContext, phone, code, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response != null) {
                    if (response.status) {
                        // On success, confirming the dialog finishes this activity, while
                        // dismissing it opens LoginActivity through backToLoginScreen.
                        DialogMessage dialog = DialogMessage.newInstance(new IDialogMessage() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onDismiss() {
                                backToLoginScreen();
                            }
                        });

                        // The title and button text come from resources, but the body is a
                        // hard-coded literal.
                        dialog.setData(getString(R.string.title_announcement), "Thay đổi mật khẩu thành công vui lòng đăng nhập lại với mật khẩu mới!", getString(R.string.button_done));
                        dialog.show(getSupportFragmentManager(), DialogMessage.class.getSimpleName());
                    } else {
                        // A false status is reported with a fixed literal and ignores
                        // response.message, unlike the resend paths, which show the server's
                        // message.
                        Toast.makeText(mContext, "Sai mã kích hoạt!", Toast.LENGTH_SHORT).show();
                    }
                }

                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Toast.makeText(mContext, R.string.register_active_fail, Toast.LENGTH_SHORT).show();

                Utils.hideProgressDialog();
            }
        });
    }

    private void backToLoginScreen() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task is brought forward
        // and the activities above it are cleared, so this method never calls finish itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void sendSMS(String mobile) {
        // Resend shows no progress dialog; the result appears only as a toast, and a null response
        // shows nothing.
        OutletService.requestResetPasswordBySMS(mContext, mobile, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response != null) {
                    if (response.status) {
                        Toast.makeText(mContext, R.string.register_resend_code, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(mContext, R.string.register_send_code_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendEmail(String email) {
        // Mirrors sendSMS with the e-mail endpoint and its own resource strings for success and
        // failure.
        OutletService.requestResetPasswordByEmail(mContext, email, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response != null) {
                    if (response.status) {
                        Toast.makeText(mContext, R.string.register_code_resent, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(mContext, R.string.register_resend_code_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
