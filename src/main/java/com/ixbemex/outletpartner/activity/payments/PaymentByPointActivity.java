/*
 * Records a payment made with loyalty points for one client. On creation it may prefill the
 * invoice amount passed in by the opening screen. It passes the parsed amount to getPoint, once at
 * start and again whenever the amount field loses focus. It also fetches the client's programs for
 * selection. Submitting builds a PaymentPoint from the three fields and the selected program ids
 * and shows a confirmation dialog. Only a confirm sends it, together with the outlet and user ids
 * stored in preferences.
 */
package com.ixbemex.outletpartner.activity.payments;

import android.os.Bundle;
import android.text.InputFilter;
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
import com.ixbemex.outletpartner.model.PaymentPoint;
import com.ixbemex.outletpartner.model.ProgramPayment;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.InputFilterUnsigned;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ClientService;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.List;

public class PaymentByPointActivity extends BasePaymentActivity implements
		IKeyboard {
	/**
	 * Program type passed to ClientService.getPrograms in load.
	 */
	private static final int ACCUMULATE = 2;
	public static final String TAG = PaymentByPointActivity.class
			.getSimpleName();

	public final static String PREV_ACTIVITY = "PREV_ACTIVITY";
	public final static String INVOICE_VALUE = "INVOICE_VALUE";

	private EditText 
	etCost, 
    etPaymentNo, 
    etPoint;

	private String prevActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_payment_by_point);

		etPaymentNo = (EditText) findViewById(R.id.etPaymentNo);
		etCost = (EditText) findViewById(R.id.etCost);
		etPoint = (EditText) findViewById(R.id.etPoint);
		// Point entry goes through InputFilterUnsigned, and onSubmit still takes the absolute
		// value of whatever is parsed.
		etPoint.setFilters(new InputFilter[] { new InputFilterUnsigned() });

		prevActivity = getIntent().getStringExtra(PREV_ACTIVITY);
		// Without a PREV_ACTIVITY extra the amount field keeps its layout content and the activity
		// result is left untouched.
		if (!StringUtils.isEmpty(prevActivity)) {
			// A missing INVOICE_VALUE extra defaults to 0, so the field is then prefilled with a
			// formatted zero.
			double invoice = getIntent().getDoubleExtra(INVOICE_VALUE, 0);
			etCost.setText(Utils.formatCurrency(invoice));

			// Defaults the result to cancelled so that leaving without paying reports
			// RESULT_CANCELED; a successful payment later replaces it with RESULT_OK.
			if (prevActivity.equalsIgnoreCase(OrderDetailsActivity.class
					.getSimpleName()))
				setResult(RESULT_CANCELED);
		}

		setEditInvoice(etCost);
		// removeNonNumeric strips the currency formatting written above before parsing, so the
		// prefilled text can be read back as a number.
		getPoint(Utils.tryParseDouble(StringUtils.removeNonNumeric(etCost
				.getText().toString())));

		etCost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Recalculates only when focus leaves the field, not on every keystroke.
				if (!hasFocus) {
					getPoint(Utils.tryParseDouble(StringUtils
							.removeNonNumeric(etCost.getText().toString())));
				}
			}
		});

		load();
	}

    @Override
    protected void onSubmit() {
        // With no program selected the user is prompted instead of building a payment.
        if (programIdList.isEmpty())
            requestInputProgram();
        else {
            final String invoiceValue = etCost.getText().toString();
            final String invoiceNo = etPaymentNo.getText().toString();
            final String point = etPoint.getText().toString();

            // The network check comes before the confirmation dialog, so no dialog appears
            // offline.
            if (!ConnectivityNetwork.isConnected(mContext)) {
                Utils.showNetworkError(mContext);
                return;
            }

            final PaymentPoint payment = new PaymentPoint();
            payment.invoice_value = Utils.tryParseDouble(StringUtils
                    .removeNonNumeric(invoiceValue));
            payment.invoice_no = invoiceNo;
            // Selected program ids travel as one string; for example ids 3 and 7 become "3;7".
            payment.program_id_list = StringUtils
                    .join(programIdList, ';');
            // A typed "-50" is sent as 50 points.
            payment.point = Math.abs(Utils.tryParse(point));

            DialogPaymentConfirmFragment dialog = DialogPaymentConfirmFragment.newInstance(new IDialogCallback() {
                @Override
                public void confirm() {
                    Preferences prefs = new Preferences(mContext);
                    // Missing preference values fall back to -1 and are sent as they are.
                    int userId = prefs.getIntValue("USER_ID", -1);
                    int outletId = prefs.getIntValue("OUTLET_ID", -1);

                    OutletService.paymentByPoint(mContext, outletId, clientId, userId,
                            payment, new IResponse<Generic>() {
                                @Override
                                public void onResponse(Generic response) {
                                    if (response != null) {
                                        if (response.status) {
                                            Toast.makeText(mContext,
                                                    getString(R.string.msg_payment_successful),
                                                    Toast.LENGTH_SHORT).show();

                                            // prevActivity may be null here because the intent
                                            // extra is optional.
                                            if (prevActivity != null && prevActivity.equalsIgnoreCase(OrderDetailsActivity.class.getSimpleName()))
                                                setResult(RESULT_OK);

                                            postOrder(getApplicationContext(), 8);
                                        } else
                                            Toast.makeText(mContext, getString(R.string.msg_payment_failed), Toast.LENGTH_SHORT)
                                                    .show();
                                    } else
                                        Toast.makeText(mContext, getString(R.string.msg_payment_failed), Toast.LENGTH_SHORT)
                                                .show();


                                }

                                @Override
                                public void onFailure() {
                                    Toast.makeText(mContext, getString(R.string.msg_payment_failed), Toast.LENGTH_SHORT)
                                            .show();

                                }

                            });

                }

                @Override
                public void confirm_value(int id) {

                }
            });
            // The dialog shows the same values that will be sent, with the points cast to an int
            // for display.
            dialog.setData(clientName, clientMember,
                    payment.invoice_no,
                    payment.invoice_value,
                    (int) Math.abs((payment.point)));
            dialog.show(getSupportFragmentManager(), DialogPaymentConfirmFragment.class.getSimpleName());
        }
    }

	private void load() {
		if (ConnectivityNetwork.isConnected(mContext)) {
			int outletId = new Preferences(mContext).getIntValue(
					"OUTLET_ID", -1);
			Utils.showProgressDialog(mContext);
			ClientService.getPrograms(mContext, clientId, outletId,
					ACCUMULATE, new IResponse<List<ProgramPayment>>() {

						@Override
						public void onResponse(
								List<ProgramPayment> response) {
							// A null response is stored as is; the check below then hides the
							// program section.
							programList = response;
							LinearLayout layout = (LinearLayout)findViewById(R.id.linPrograms);
							TextView tvPrograms = (TextView)findViewById(R.id.tvPrograms);
							if (programList == null
									|| programList.size() == 0){
								layout.setVisibility(View.GONE);
								tvPrograms.setVisibility(View.GONE);
								Toast.makeText(mContext,
										R.string.msg_customer_has_no_program,
										Toast.LENGTH_SHORT).show();
							}
							else {
								layout.setVisibility(View.VISIBLE);
								tvPrograms.setVisibility(View.VISIBLE);
							}

							// A non-null list, including an empty one, clears earlier selections
							// before redrawing, so onSubmit then prompts for a program; a null
							// response keeps the previous selections.
							if (programList != null) {
								programIdList.clear();
								showPrograms(programList, true);
							}

							Utils.hideProgressDialog();

						}

						@Override
						public void onFailure() {
							// A failed request only closes the progress dialog; programList and
							// the visible section stay as they were.
							Utils.hideProgressDialog();

						}
					});
		} else
			Utils.showNetworkError(mContext);
	}

	@Override
	public void showKeyboard() {
		// The submit button is hidden while the keyboard is shown and restored by hideKeyboard.
		findViewById(R.id.btnSubmit).setVisibility(View.GONE);
	}

	@Override
	public void hideKeyboard() {
		findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
	}
}
