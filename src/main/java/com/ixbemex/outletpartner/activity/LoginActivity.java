/*
 * Login screen that authenticates with a phone or email and a password, saves the returned session
 * and permissions in Preferences, then copies the product catalogue into the local database before
 * finishing with RESULT_OK. onCreate also starts push registration on a background task so the
 * registration id can go with the login request. Control runs from the login button through
 * OutletService.login, then an outlet details request whose result is not awaited, then
 * getCategoryProduct, whose callbacks finish the activity. A layout listener hides the register
 * link while the soft keyboard takes up space.
 */
package com.ixbemex.outletpartner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.password.ResetPasswordActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogExpiredToken;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.MdPermission;
import com.ixbemex.outletpartner.model.OutletDetails;
import com.ixbemex.outletpartner.model.OutletLogin;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.GoogleUtils;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.SYNService;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = LoginActivity.class.getSimpleName();
    private EditText etPhoneEmail, etPassword;
    private Context mContext;
    /**
     * Set by registerInBackground on a worker thread; login reads it when the button is pressed,
     * so it is null until a registration has succeeded.
     */
    String regid;
    GoogleCloudMessaging gcm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        // set toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        etPhoneEmail = (EditText) findViewById(R.id.etPhoneEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);

        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
        findViewById(R.id.cbxPassword).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);

        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        // Same height test as the identity activities, with the opposite effect: while the
        // keyboard is up, the divider and register link are hidden to leave room for the form.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
                int heightDiff = activityRootView.getRootView().getHeight() - actionBarHeight - activityRootView.getHeight();
                if (heightDiff > actionBarHeight) {
                    hide();
                } else {
                    show();
                }
            }
        });
        // Passed by the launching screen; it only adds an informational dialog over the normal
        // form.
        boolean isExpired = getIntent().getBooleanExtra("EXPIRED_TOKEN", false);

        if (isExpired) {
            showExpiredToken();
        }

        // Any failure in the Play services check or in starting registration is only logged, and
        // the screen stays usable without push.
        try {
            if (GoogleUtils.checkPlayServices(this)) {
                gcm = GoogleCloudMessaging.getInstance(this);
                registerInBackground();
            } else {
                LogUtils.i(getClass().getSimpleName(), "onCreate", "No valid Google Play Services APK found.");
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "loadEdit", ex);
        }

    }

    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }
                    // register does network I/O, so it runs in doInBackground. On IOException,
                    // regid keeps its previous value and only an error message is returned.
                    regid = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Device registered, registration ID=" + regid;
                    LogUtils.d("", "", regid);
                    // Persist the regID - no need to register again.
                    GoogleUtils.storeRegistrationId(mContext, regid);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Runs on the main thread and only logs the outcome; nothing on screen changes.
                LogUtils.i(TAG, getClass().getSimpleName(), msg);
            }
        }.execute(null, null, null);
    }

    private void showExpiredToken() {
        // Both callbacks are empty, so the dialog only informs the user, and dismissing it leaves
        // the login form as it was.
        DialogExpiredToken dialog = DialogExpiredToken.newInstance(new IDialogCallback() {
            @Override
            public void confirm() {

            }

            @Override
            public void confirm_value(int productId) {
            }
        });
        dialog.setMessage(getString(R.string.msg_login_token_expired));
        dialog.show(getSupportFragmentManager(), DialogExpiredToken.class.getSimpleName());
    }

    private void show() {
        findViewById(R.id.divider).setVisibility(View.VISIBLE);
        findViewById(R.id.tvRegister).setVisibility(View.VISIBLE);
    }

    private void hide() {
        findViewById(R.id.divider).setVisibility(View.GONE);
        findViewById(R.id.tvRegister).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRegister:
                register();
                break;
            case R.id.cbxPassword:
                // The view here is the cbxPassword checkbox; its checked state chooses visible or
                // masked input.
                showHide(((CheckBox) view).isChecked());
                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.tvForgotPassword:
                forgotPassword();
                break;
        }
    }

    private void register() {
        startActivity(new Intent(mContext, ScreenRegisterActivity.class));
    }

    private void showHide(boolean checked) {
        // Both variations keep TYPE_CLASS_TEXT; only the password variation flag changes between
        // visible and masked.
        if (checked) {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

    }

    /**
     * click button login
     */
    private void login() {
        // Without connectivity the method does nothing and shows no message. Only an empty
        // phone/email field is rejected locally; the password is sent even when empty.
        if (ConnectivityNetwork.isConnected(mContext)) {
            String phoneOrEmail = etPhoneEmail.getText().toString();
            if (StringUtils.isEmpty(phoneOrEmail)) {
                Toast.makeText(mContext, R.string.require_email_or_phone, Toast.LENGTH_SHORT).show();
            } else {
                String password = etPassword.getText().toString();
                //start gui progress
                Utils.showProgressDialog(mContext);
                int DEVICE_TYPE = 1;
                // DEVICE_TYPE 1 is sent with regid; the progress dialog opened above is closed in
                // both onResponse and onFailure.
                OutletService.login(mContext, phoneOrEmail, password, regid, DEVICE_TYPE, new IResponse<OutletLogin>() {
                    @Override
                    public void onResponse(OutletLogin response) {
                        // close progress
                        Utils.hideProgressDialog();
                        // A null response leaves the user on the form with no message; a response
                        // without a token means the credentials were rejected.
                        if (response != null) {
                            if (response.token != null) {
                                // Login successful, store the session

                                Preferences prefs = new Preferences(mContext);
                                // USER_ROLE_ID and LIMITS written here are what the identity
                                // activities' startActivity reads to block screens for non-admin
                                // users.
                                prefs.putBooleanValue("USER_LOGGED_IN", true);
                                prefs.putStringValue("GROUP_NAME", response.groupName);
                                prefs.putIntValue("USER_ID", response.userId);
                                prefs.putStringValue("USER_NAME", response.userName);
                                prefs.putStringValue("USER_PHONE", response.mobile);
                                prefs.putStringValue("USER_PHOTO", response.photo);
                                prefs.putIntValue("OUTLET_ID", response.outletId);
                                prefs.putStringValue("OUTLET_NAME", response.outletName);
                                prefs.putStringValue("TOKEN", response.token);
                                prefs.putIntValue("USER_ROLE_ID", response.role_id);
                                prefs.putStringValue("USER_ROLE", response.role);
                                prefs.putIntValue("GROUP_ID", response.group_id);
                                prefs.putStringValue("GROUP_NAME", response.groupName);
                                // When the response has no limits, the previously stored LIMITS
                                // and LIMITS_CHILD sets stay as they were.
                                if (response.limits != null) {
                                    Set<String> limits = new HashSet<>();
                                    Set<String> limits_child = new HashSet<>();
                                    // An entry with children adds only its children's function
                                    // values to LIMITS_CHILD; an entry without children adds its
                                    // packageName to LIMITS. Example: one entry with children f1
                                    // and f2 plus one childless entry with packageName
                                    // ReportActivity give LIMITS {ReportActivity} and LIMITS_CHILD
                                    // {f1, f2}.
                                    for (MdPermission o : response.limits) {
                                        // get array if have child
                                        if (o.module_list.size() > 0) {
                                            for (MdPermission o2 : o.module_list) {
                                                limits_child.add(o2.function);
                                            }
                                        } else {
                                            limits.add(o.packageName);
                                        }
                                    }
                                    prefs.putStringSet("LIMITS", limits);
                                    prefs.putStringSet("LIMITS_CHILD", limits_child);
                                }
                                if (ConnectivityNetwork.isConnected(getApplicationContext())) { // network access
                                    // The login flow does not wait for this request:
                                    // getCategoryProduct starts right away, and the phone and
                                    // address are written whenever the callback arrives, which may
                                    // be after the activity has finished. A failure is ignored.
                                    OutletService.getOutletDetails(getApplicationContext(), response.outletId, new IResponse<OutletDetails>() {
                                                @Override
                                                public void onResponse(OutletDetails response) {
                                                    prefs.putStringValue("OUTLET_PHONE", response.tel);
                                                    prefs.putStringValue("ADDRESS", response.address);
                                                }

                                                @Override
                                                public void onFailure() {
                                                }
                                            }
                                    );
                                } else {
                                    Utils.showNetworkError(getApplicationContext());
                                }
                                // The catalogue sync runs even when the details request was
                                // skipped for lack of network.
                                getCategoryProduct(response.outletId);
                            } else {
                                Toast.makeText(mContext, R.string.invalid_username_or_password, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                    }

                });

            }
        }
    }

    /**
     * Replaces the local catalogue with the server's and then closes the screen; the outlet id is
     * stored with each category row.
     */
    private void getCategoryProduct(final int outelt_id) {
        // A new progress dialog is needed because login's onResponse already closed its own; both
        // callbacks below close this one.
        Utils.showProgressDialog(this);
        SYNService.getAllCategoryProduct(mContext, new IResponse<List<PosProductCategory>>() {
            @Override
            public void onResponse(List<PosProductCategory> response) {
                if (response != null) {
                    DBAdapter dbAdapter = new DBAdapter(mContext);
                    dbAdapter.open();
                    // Existing product data is deleted before the inserts, so the database ends up
                    // holding only this response's categories, products and prices.
                    dbAdapter.deleteDataProduct();
                    for (PosProductCategory posProductCategory : response) {
                        dbAdapter.insertCategoryProduct(posProductCategory, outelt_id);
                        for (PosProduct posProduct : posProductCategory.product_list) {
                            // Each product takes its category id from the enclosing category,
                            // replacing any value the product object carried.
                            posProduct.category_id = posProductCategory.category_id;
                            dbAdapter.insertProduct(posProduct);
                            for (PosProductPrice posProductPrice : posProduct.product_prices) {
                                dbAdapter.insertPrice(posProductPrice);
                            }
                        }
                    }
                    dbAdapter.close();
                }
                // Success and failure both return RESULT_OK with CLOSE_APP false, so the result
                // does not tell the caller whether the catalogue sync worked.
                Intent intent = new Intent();
                intent.putExtra("CLOSE_APP", false);
                setResult(RESULT_OK, intent);
                finish();
                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Intent intent = new Intent();
                intent.putExtra("CLOSE_APP", false);
                setResult(RESULT_OK, intent);
                finish();
                Utils.hideProgressDialog();
            }

        });
    }

    /**
     * press forgot password
     */
    private void forgotPassword() {
        // Opened with a plain startActivity; the login screen stays underneath and the user
        // returns to it on back.
        Intent intent = new Intent(mContext, ResetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * No result is set here, so a caller that started this screen for a result receives
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
