/*
 * Takes a coupon payment for one client. onCreate loads the layout through the base class, fills
 * in the invoice value when a previous screen is named in the intent, turns on currency
 * formatting, and then load fetches the client's coupon programs and shows them as a multi-select
 * list. Submitting needs at least one ticked program and a connection. It builds a PaymentCoupon
 * and asks for confirmation; confirming sends the coupon payment, and on success it reports
 * RESULT_OK to an order-details caller and hands off to postOrder with payment type 5. The submit
 * button is hidden while the keyboard is shown.
 */
package com.ixbemex.outletpartner.activity.payments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.orders.OrderDetailsActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogPaymentConfirmFragment;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.PaymentCoupon;
import com.ixbemex.outletpartner.model.ProgramPayment;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ClientService;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.List;

public class PaymentByCouponActivity extends BasePaymentActivity implements IKeyboard {
    public static final String TAG = PaymentByCouponActivity.class.getSimpleName();

    /**
     * Same key that BasePaymentActivity reads the serialized order from.
     */
    public static final String ORDER = "ORDER";

    public static final String INVOICE_VALUE = "INVOICE_VALUE";
    public static final String PREV_ACTIVITY = "PREV_ACTIVITY";

    /**
     * Simple class name of the launching screen; it is compared with OrderDetailsActivity to
     * decide which result to return.
     */
    private String prevActivity;
    private EditText etPaymentNo;
    private EditText etCost;

    /**
     * Program type sent to getPrograms so only coupon programs are listed.
     */
    private static final int COUPON = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_payment_by_coupon);
        etPaymentNo = (EditText) findViewById(R.id.etPaymentNo);
        etCost = (EditText) findViewById(R.id.etCost);
        prevActivity = getIntent().getStringExtra(PREV_ACTIVITY);
        // The invoice value is filled in only when PREV_ACTIVITY is present. A missing
        // INVOICE_VALUE defaults to 0, which is formatted as a currency zero.
        if (!StringUtils.isEmpty(prevActivity)) {
            double invoiceValue = getIntent().getDoubleExtra(INVOICE_VALUE, 0);
            etCost.setText(Utils.formatCurrency(invoiceValue));
            if (prevActivity.equalsIgnoreCase(OrderDetailsActivity.class.getSimpleName())) {
                // RESULT_CANCELED is set up front, so leaving without paying reports a cancel;
                // only a successful payment replaces it with RESULT_OK.
                setResult(Activity.RESULT_CANCELED);
            }
        }

        // The watcher is attached after the prefill, so the prefilled text is not reformatted.
        setEditInvoice(etCost);
        load();
    }

    @Override
    protected void onSubmit() {
        // At least one program must be ticked before any payment is built.
        if (programIdList.isEmpty()) {
            requestInputProgram();
        } else {
            String invoiceValue = etCost.getText().toString();
            String invoiceNo = etPaymentNo.getText().toString();
            // A missing connection shows the error and stops here, so the confirm dialog does not
            // open.
            if (!ConnectivityNetwork.isConnected(mContext)) {
                Utils.showNetworkError(mContext);
                return;
            }
            final PaymentCoupon payment = new PaymentCoupon();
            // Non-numeric characters from the currency formatting are stripped before parsing.
            payment.invoice_value = Utils.tryParseDouble(StringUtils.removeNonNumeric(invoiceValue));
            payment.invoice_no = invoiceNo;
            // The ticked ids are sent as a single string joined with ';'.
            payment.program_id_list = StringUtils.join(programIdList, ';');
            DialogPaymentConfirmFragment dialog = DialogPaymentConfirmFragment.newInstance(new IDialogCallback() {
                @Override
                public void confirm() {
                    Preferences prefs = new Preferences(mContext);
                    // USER_ID and OUTLET_ID fall back to -1 when they are not stored; the values
                    // are sent as they are.
                    int userId = prefs.getIntValue("USER_ID", -1);
                    final int outletId = prefs.getIntValue("OUTLET_ID", -1);
                    OutletService.paymentByCoupon(mContext, outletId, clientId, userId, payment,
                            new IResponse<Generic>() {
                                @Override
                                public void onResponse(Generic response) {
                                    // A null response and a false status both end with the same
                                    // payment failure message.
                                    if (response != null) {
                                        if (response.status) {
                                            Toast.makeText(mContext,
                                                    getString(R.string.msg_payment_successful),
                                                    Toast.LENGTH_SHORT).show();
                                            if (prevActivity != null) {
                                                if (prevActivity.equalsIgnoreCase(OrderDetailsActivity.class.getSimpleName())) {
                                                    setResult(Activity.RESULT_OK);
                                                }
                                            }
                                            // postOrder closes the screen, either at once when no
                                            // order was passed or after its payment is posted.
                                            postOrder(getApplicationContext(), 5);
                                        } else {
                                            Toast.makeText(mContext, getString(R.string.msg_payment_failed),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.msg_payment_failed),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    Toast.makeText(mContext, getString(R.string.msg_payment_failed),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                @Override
                public void confirm_value(int value) {
                }
            });
            // The dialog shows the client, the invoice number and the parsed value; the payment is
            // sent only from confirm.
            dialog.setData(clientName, clientMember, payment.invoice_no, payment.invoice_value, null);
            dialog.show(getSupportFragmentManager(), DialogPaymentConfirmFragment.class.getSimpleName());
        }
    }

    /**
     * Fetches the client's coupon programs for this outlet. Offline, only the network error is
     * shown and no progress dialog opens.
     */
    private void load() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            Preferences prefs= new Preferences(mContext);
            int outletId = prefs.getIntValue("OUTLET_ID", -1);
            Utils.showProgressDialog(mContext);
            ClientService.getPrograms(mContext, clientId, outletId, COUPON, new IResponse<List<ProgramPayment>>() {
                @Override
                public void onResponse(List<ProgramPayment> response) {
                    programList = response;
                    LinearLayout linPrograms = (LinearLayout) findViewById(R.id.linPrograms);
                    TextView tvPrograms = (TextView) findViewById(R.id.tvPrograms);
                    // A null or empty list hides the program section and tells the user the client
                    // has no coupon programs.
                    if (programList == null || programList.size() == 0) {
                        linPrograms.setVisibility(View.GONE);
                        tvPrograms.setVisibility(View.GONE);
                        Toast.makeText(mContext, R.string.msg_customer_has_no_payment_coupon, Toast.LENGTH_SHORT).show();
                    } else {
                        linPrograms.setVisibility(View.VISIBLE);
                        tvPrograms.setVisibility(View.VISIBLE);
                    }
                    // Any non-null list, even an empty one, clears earlier selections and rebuilds
                    // the rows in multi-select mode.
                    if (programList != null) {
                        programIdList.clear();
                        showPrograms(programList, false);
                    }
                    Utils.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        } else {
            Utils.showNetworkError(mContext);
        }
    }

    @Override
    public void showKeyboard() {
        // The submit button is hidden while the soft keyboard is up and shown again when it
        // closes.
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
    }
}
