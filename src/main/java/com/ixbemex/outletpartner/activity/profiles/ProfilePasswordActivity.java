/*
 * Lets the signed-in user change their password. onCreate requests the user's Account through
 * getInformation, reads OUTLET_ID and TOKEN, and wires the change button to a chain of input
 * checks. When every check passes, putChangeClientPassword checks connectivity and sends the old
 * and new passwords with USER_ID through OutletService.updatePassword, closing the screen on
 * success. Three checkboxes route through onClick to switch each password field between hidden and
 * visible text.
 */
package com.ixbemex.outletpartner.activity.profiles;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Account;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

public class ProfilePasswordActivity extends IdentityActivity implements View.OnClickListener {
    public static final String TAG = ProfilePasswordActivity.class.getSimpleName();
    @Bind(R.id.edtPasswordOld) EditText edtPasswordOld;
    @Bind(R.id.edtPasswordNew) EditText edtPasswordNew;
    @Bind(R.id.edtPasswordRe) EditText edtPasswordRe;
    @Bind(R.id.btnChange) Button btnChange;

    /**
     * Snapshots of the three password fields, refreshed on every tap of the change button.
     */
    String oldPassword;
    String newPassword;
    String rePassword;
    /**
     * Set by getInformation's response or, if still null at the end of onCreate, to an empty
     * Account; the click handler writes pwd into it.
     */
    Account account;
    int idCategory;
    String token;
    private Context mContext;

    Toolbar mToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_password);
        ButterKnife.bind(this);
        mContext = this;

        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle(R.string.title_password_change);

        // Shows the progress dialog before the button and checkboxes are wired; getInformation's
        // callbacks close it.
        getInformation();
        Preferences prefs = new Preferences(getApplicationContext());
        idCategory = prefs.getIntValue("OUTLET_ID", 0);
        token=prefs.getStringValue("TOKEN", "");
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPassword = edtPasswordOld.getText().toString();
                newPassword = edtPasswordNew.getText().toString();
                rePassword = edtPasswordRe.getText().toString();
                // Checks run in a fixed order and only the first failure is shown: old empty, new
                // empty, confirmation empty, either new value shorter than 6, then mismatch. For
                // example, new "abc12" with confirmation "abc123" shows the length message,
                // because 5 < 6 is caught before the comparison.
                if(oldPassword.isEmpty()){
                    Toast.makeText(mContext, R.string.require_password_old, Toast.LENGTH_SHORT).show();
                } else if(newPassword.isEmpty()){
                    Toast.makeText(mContext, R.string.require_password_new, Toast.LENGTH_SHORT).show();
                } else if(rePassword.isEmpty()){
                    Toast.makeText(mContext, R.string.require_password_new_reenter, Toast.LENGTH_SHORT).show();
                } else  if(newPassword.length()<6 || rePassword.length()<6){
                    Toast.makeText(mContext, R.string.invalid_password_at_least_six_chars, Toast.LENGTH_SHORT).show();
                }else if(!newPassword.contentEquals(rePassword)){
                    Toast.makeText(mContext, R.string.invalid_confirm_password_not_match, Toast.LENGTH_SHORT).show();
                }else{
                    // Only the local account object gets pwd; the request itself receives the two
                    // strings as arguments.
                    account.pwd = newPassword;
                    putChangeClientPassword(oldPassword, newPassword);
                }
            }
        });

        findViewById(R.id.cbxPasswordRe).setOnClickListener(this);
        findViewById(R.id.cbxPasswordNew).setOnClickListener(this);
        findViewById(R.id.cbxPasswordOld).setOnClickListener(this);

        // Gives the click handler an Account to write pwd into even if getInformation has not
        // delivered one.
        if(account==null)
            account = new Account();

    }
    private void getInformation() {
        Preferences prefs = new Preferences(getApplicationContext());
        Utils.showProgressDialog(this);
        OutletService.getUser(mContext, prefs.getIntValue("USER_ID", 0), new IResponse<Account>() {
            @Override
            public void onResponse(Account response) {
                if (response!=null){
                    try {
                        account = response;
                    } catch (Exception ex) {
                    }
                }
                // Runs whether or not the response is null, and onFailure also closes the dialog,
                // so every outcome ends the progress display.
                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }
    /**
     * When the device is offline, the network error is shown and no request is sent.
     */
    private void putChangeClientPassword(final String oldPassword, final String newPassword) {
        if (!ConnectivityNetwork.isConnected(mContext)) {
            Utils.showNetworkError(mContext);
            return;
        }

        Preferences prefs = new Preferences(getApplicationContext());
        // Sends the old and new passwords for the USER_ID in preferences. A null response, status
        // false and onFailure all show the same failure toast.
        OutletService.updatePassword(mContext, prefs.getIntValue("USER_ID", 0), oldPassword, newPassword, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response != null) {
                    if (response.status) {
                        finish();
                        Toast.makeText(mContext,  R.string.msg_password_change_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext,  R.string.msg_password_change_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext,  R.string.msg_password_change_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(mContext,  R.string.msg_password_change_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cbxPasswordOld:
                showHideOld(((CheckBox) view).isChecked());
                break;
            case R.id.cbxPasswordNew:
                showHideNew(((CheckBox) view).isChecked());
                break;
            case R.id.cbxPasswordRe:
                showHideRe(((CheckBox) view).isChecked());
                break;
        }
    }

    /**
     * Keeps TYPE_CLASS_TEXT and swaps only the variation flag between visible and masked. The same
     * logic is repeated for the old and confirmation fields below.
     */
    private void showHideNew(boolean checked) {
        if (checked)
            edtPasswordNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            edtPasswordNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    private void showHideOld(boolean checked) {
        if (checked)
            edtPasswordOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            edtPasswordOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    private void showHideRe(boolean checked) {
        if (checked)
            edtPasswordRe.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            edtPasswordRe.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
