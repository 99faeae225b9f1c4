/*
 * Records an offer for one customer: the client details and an optional invoice come from the
 * launching intent, and the outlet's programs are fetched and listed in three sections (loyalty,
 * accumulate, coupon). Ticking a program, or confirming its detail dialog, adds its id to that
 * section's id list, and submission reads those lists. The cost field is reformatted on every
 * edit, and points are requested from the outlet service when the cost field loses focus, when the
 * pen icon is tapped, or at start when an invoice was passed. Submit shows a confirmation dialog
 * that builds and posts an Offer, then finishes the activity.
 */
package com.ixbemex.outletpartner.activity.offers;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.activity.orders.OrderDetailsActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogMessageFragment;
import com.ixbemex.outletpartner.fragment.DialogOfferConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogProgramFragment;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.ILayoutCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.Offer;
import com.ixbemex.outletpartner.model.OfferList;
import com.ixbemex.outletpartner.model.ProgramOffer;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.InputFilterUnsigned;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.ProgramService;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for the pen and submit clicks itself, and implements IKeyboard so the submit button can
 * be hidden while the keyboard is open.
 */
public class OfferActivity extends IdentityActivity implements View.OnClickListener, IKeyboard {
	public static final String TAG = OfferActivity.class.getSimpleName();
	/**
	 * Intent extra keys read in onCreate; INVOICE_VALUE is only read when PREV_ACTIVITY is
	 * non-empty.
	 */
	public static final String INVOICE_VALUE = "INVOICE_VALUE";
	public static final String CLIENT_ID = "CLIENT_ID";
	public static final String CLIENT_NAME = "CLIENT_NAME";
	public static final String CLIENT_MEMBER = "CLIENT_MEMBER";
	public static final String PREV_ACTIVITY = "PREV_ACTIVITY";
	private Context mContext;
	/**
	 * Holds -1 when the intent has no CLIENT_ID extra, and is sent unchanged in the offer request.
	 */
	private int clientId;
	private String clientName;
	private String clientRank;
	private EditText etCost;
	private EditText etPaymentNo;
	private EditText etPoint;
	private LinearLayout linProgramLoyalty;
	private LinearLayout linProgramAccumulate;
	private LinearLayout linProgramCoupon;
	/**
	 * Ids of the ticked programs in each section; they have no duplicates because every add is
	 * guarded by contains, and load clears them before rebuilding.
	 */
	private List<Integer> programIdListLoyalty = new ArrayList<>();
	private List<Integer> programIdListAccumulate = new ArrayList<>();
	private List<Integer> programIdListCoupon = new ArrayList<>();
	/* Cost Edittext */
	private String mCost;
	private String prevActivity;
	private TextView tvProgramLoyalty;
	private TextView tvProgramAccumulate;
	private TextView tvProgramCoupon;
	/**
	 * Each list is set only when load's response has data for that section, and offer() uses it to
	 * turn ticked ids back into ProgramOffer objects.
	 */
	private List<ProgramOffer> programListLoyalty;
	private List<ProgramOffer> programListAccumulate;
	private List<ProgramOffer> programListCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer);
		mContext = this;
		// Reads the client details used for the header and the offer request.
		clientId = getIntent().getIntExtra(CLIENT_ID, -1);
		clientName = getIntent().getStringExtra(CLIENT_NAME);
		clientRank = getIntent().getStringExtra(CLIENT_MEMBER);
		etCost = (EditText) findViewById(R.id.etCost);
		etPaymentNo = (EditText) findViewById(R.id.etPaymentNo);
		etPoint = (EditText) findViewById(R.id.etPoint);
		// Only unsigned input is accepted for the point value.
		etPoint.setFilters(new InputFilter[] { new InputFilterUnsigned() });
		prevActivity = getIntent().getStringExtra(PREV_ACTIVITY);
		// The invoice is prefilled only when a previous activity is named; -1 marks a missing
		// invoice extra.
		if (!StringUtils.isEmpty(prevActivity)) {
			double invoice = getIntent().getDoubleExtra(INVOICE_VALUE, -1);
			if (invoice != -1) {
				// The text watcher is attached later, so this prefilled text is not reformatted by
				// it.
				etCost.setText(Utils.formatCurrency(invoice));
				getPoint(invoice);
			}
			// Cancel is the default result for order details; the success path replaces it with
			// RESULT_OK.
			if (prevActivity.equalsIgnoreCase(OrderDetailsActivity.class.getSimpleName())) setResult(RESULT_CANCELED);
		}

		/* Setup for actionbar */
		android.support.v7.widget.Toolbar mToolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		linProgramLoyalty = (LinearLayout) findViewById(R.id.linProgramLoyalty);
		tvProgramLoyalty = (TextView) findViewById(R.id.tvProgramLoyalty);
		linProgramAccumulate = (LinearLayout) findViewById(R.id.linProgramAccumulate);
		tvProgramAccumulate = (TextView) findViewById(R.id.tvProgramAccumulate);
		linProgramCoupon = (LinearLayout) findViewById(R.id.linProgramCoupon);
		tvProgramCoupon = (TextView) findViewById(R.id.tvProgramCoupon);
		TextView tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
		TextView tvRank = (TextView) findViewById(R.id.tvRank);
		ImageView ivPen = (ImageView) findViewById(R.id.ivPen);
		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);

		tvCustomerName.setText(clientName);
		tvRank.setText(clientRank);

		ivPen.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		setEditInvoice(etCost);
		etCost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Non-numeric characters are stripped before parsing, so formatted currency
					// text can be turned into a number for the point request.
					getPoint(Utils.tryParseDouble(StringUtils.removeNonNumeric(etCost.getText().toString())));
				}
			}
		});
		load();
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
			break;
		}
		return ret;
	}

	/**
	 * The connectivity check comes first, so an offline device shows the network error even for a
	 * zero invoice. Zero or negative invoices send no request. If the request fails or returns
	 * null, etPoint keeps its current text.
	 */
	protected void getPoint(double invoice) {
		if (ConnectivityNetwork.isConnected(mContext)) {
			if (invoice <= 0) return;
			Preferences prefs = new Preferences(mContext);
			OutletService.getPoint(mContext, 1, prefs.getIntValue("OUTLET_ID", -1), invoice, new IResponse<Integer>() {
				@Override
				public void onFailure() {
				}

				@Override
				public void onResponse(Integer response) {
					if (response != null) {
						setPoint(Integer.toString(response));
					}
				}
			});
		} else {
			Utils.showNetworkError(mContext);
		}
	}

	/**
	 * When offline, nothing is loaded and no error is shown, unlike getPoint. A null response
	 * hides all three sections. A section whose data is missing keeps the visibility it already
	 * has.
	 */
	private void load() {
		if (ConnectivityNetwork.isConnected(mContext)) {
			Preferences prefs = new Preferences(mContext);
			int outletId = prefs.getIntValue("OUTLET_ID", -1);
			Utils.showProgressDialog(mContext);
			ProgramService.getPrograms(mContext, outletId, new IResponse<OfferList>() {
				@Override
				public void onFailure() {
					Utils.hideProgressDialog();
				}

				@Override
				public void onResponse(final OfferList response) {
					Utils.hideProgressDialog();
					if (response == null) {
						linProgramLoyalty.setVisibility(View.GONE);
						tvProgramLoyalty.setVisibility(View.GONE);
						linProgramAccumulate.setVisibility(View.GONE);
						tvProgramAccumulate.setVisibility(View.GONE);
						linProgramCoupon.setVisibility(View.GONE);
						tvProgramCoupon.setVisibility(View.GONE);
					}
					if (response != null) {
						// Clearing first keeps ids from an earlier load from outliving the
						// checkboxes that set them.
						programIdListLoyalty.clear();
						programIdListAccumulate.clear();
						programIdListCoupon.clear();

						if (response.loyaltyList != null) {
							// Loyalty arrives as a single program, so it is wrapped in a one-item
							// list to share showPrograms with the other sections.
							programListLoyalty = new ArrayList<>();
							programListLoyalty.add(response.loyaltyList);
							linProgramLoyalty.setVisibility(View.VISIBLE);
							tvProgramLoyalty.setVisibility(View.VISIBLE);
							LinearLayout layout = (LinearLayout) findViewById(R.id.linProgramLoyalty);
							showPrograms(layout, programListLoyalty, programIdListLoyalty);
						}
						// Accumulate and coupon sections are shown only for non-empty lists.
						if (response.accumulateList != null && response.accumulateList.size() != 0) {
							programListAccumulate = response.accumulateList;
							linProgramAccumulate.setVisibility(View.VISIBLE);
							tvProgramAccumulate.setVisibility(View.VISIBLE);
							LinearLayout layout = (LinearLayout) findViewById(R.id.linProgramAccumulate);
							showPrograms(layout, programListAccumulate, programIdListAccumulate);
						}
						if (response.couponList != null && response.couponList.size() != 0) {
							programListCoupon = response.couponList;
							linProgramCoupon.setVisibility(View.VISIBLE);
							tvProgramCoupon.setVisibility(View.VISIBLE);
							LinearLayout layout = (LinearLayout) findViewById(R.id.linProgramCoupon);
							showPrograms(layout, programListCoupon, programIdListCoupon);
						}
					}
				}
			});
		}
	}

	protected void setPoint(String point) {
		etPoint.setText(point);
	}

	@Override
	public void onClick(View view) {
		// The pen icon triggers the same point recalculation as the cost field losing focus.
		switch (view.getId()) {
		case R.id.ivPen:
			getPoint(Utils.tryParseDouble(StringUtils.removeNonNumeric(etCost.getText().toString())));
			break;
		case R.id.btnSubmit:
			offer();
			break;
		}
	}
	
	/**
	 * With no program ticked in any section, a prompt is shown and nothing is sent.
	 */
	private void offer() {
		if (programIdListLoyalty.isEmpty() && programIdListAccumulate.isEmpty() && programIdListCoupon.isEmpty()) {
			requestInputProgram();
		} else {
			DialogOfferConfirmFragment dialog = DialogOfferConfirmFragment.newInstance(new IDialogCallback() {
				@Override
				public void confirm() {
					// Offline, confirming does nothing.
					if (ConnectivityNetwork.isConnected(mContext)) {
						Preferences prefs = new Preferences(mContext);
						final Offer offer = new Offer();
						int userId = prefs.getIntValue("USER_ID", -1);
						int outletId = prefs.getIntValue("OUTLET_ID", -1);
						offer.invoice_value = Utils.tryParseDouble(StringUtils.removeNonNumeric(etCost.getText().toString()));
						offer.invoice_no = etPaymentNo.getText().toString();
						// Point is set only when the field has text; otherwise the Offer keeps its
						// default value.
						if (!StringUtils.isEmpty(etPoint.getText().toString())) offer.point = Utils.tryParse(etPoint.getText().toString());
						// Each section's ids are joined into one string with ';' as separator.
						offer.program_loyalty = StringUtils.join(programIdListLoyalty, ';');
						offer.program_accumulate_list = StringUtils.join(programIdListAccumulate, ';');
						offer.program_coupon_list = StringUtils.join(programIdListCoupon, ';');
						Utils.showProgressDialog(mContext);
						OutletService.offer(mContext, outletId, clientId, userId, offer, new IResponse<Generic>() {
							@Override
							public void onFailure() {
								Utils.hideProgressDialog();
							}

							@Override
							public void onResponse(Generic response) {
								Utils.hideProgressDialog();
								if (response != null) {
									if (response.status) {
										// Opened from anywhere but order details, success just
										// finishes. From order details, RESULT_OK tells the caller
										// the offer went through.
										if (prevActivity == null || !prevActivity.equalsIgnoreCase(OrderDetailsActivity.class.getSimpleName())) {
											List<Integer> temp = new ArrayList<>();
											temp.addAll(programIdListLoyalty);
											temp.addAll(programIdListAccumulate);
											temp.addAll(programIdListCoupon);
										} else {
											setResult(RESULT_OK);
										}
										finish();
										Toast.makeText(mContext, getString(R.string.msg_offer_successful), Toast.LENGTH_SHORT).show();
									} else {
										// Both a false status and a null response keep the
										// activity open with a failure toast.
										Toast.makeText(mContext, getString(R.string.msg_offer_failed), Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(mContext, getString(R.string.msg_offer_failed), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}

				@Override
				public void confirm_value(int id) {
				}
			});
			// Turns the ticked ids into programs for the confirmation dialog, loyalty first, each
			// section in tick order. For example, ticked coupon ids [5] with a coupon list holding
			// programId 5 add that program once. The section lists are non-null here, because ids
			// can only be added by checkboxes built from them.
			List<ProgramOffer> programs = new ArrayList<>();
			for (Integer id : programIdListLoyalty) {
				for (ProgramOffer program : programListLoyalty) {
					if (program.programId == id) programs.add(program);
				}
			}
			for (Integer id : programIdListAccumulate) {
				for (ProgramOffer program : programListAccumulate) {
					if (program.programId == id) programs.add(program);
				}
			}
			for (Integer id : programIdListCoupon) {
				for (ProgramOffer program : programListCoupon) {
					if (program.programId == id) programs.add(program);
				}
			}
			
			// Empty cost text is passed on as is; otherwise it is parsed and formatted again for
			// display.
			String cost = StringUtils.removeNonNumeric(etCost.getText().toString());
			if (!cost.isEmpty()) {
				double d = Utils.tryParseDouble(cost);
				cost = Utils.formatCurrency(d);
			}
			dialog.setData(clientName, clientRank, cost, etPaymentNo.getText().toString(), etPoint.getText().toString(), programs);
			dialog.show(getSupportFragmentManager(), DialogOfferConfirmFragment.class.getSimpleName());
		}
	}

	protected void setEditInvoice(final EditText etCost) {
		etCost.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A parse exception leaves value at -1, so mCost keeps its previous formatted
				// text.
				double value = -1;
				try {
					value = Utils.tryParseDouble(s.toString());
				} catch (Exception e) {
				}
				if (value >= 0) {
					mCost = Utils.formatCurrency(value);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field is left as is, so the user can clear it.
				if (s.length() != 0) {
					// The watcher removes itself before setText, because setText would otherwise
					// fire it again and loop. It re-adds itself afterwards and puts the cursor at
					// the end.
					etCost.removeTextChangedListener(this);
					etCost.setText(mCost);
					etCost.setSelection(mCost.length());
					etCost.addTextChangedListener(this);
				}
			}
		});
	}

	/**
	 * Informational dialog only: both callbacks do nothing, so the user dismisses it and picks a
	 * program.
	 */
	protected void requestInputProgram() {
		DialogMessageFragment dialog = DialogMessageFragment.newInstance(new IDialogCallback() {
			@Override
			public void confirm() {
			}

			@Override
			public void confirm_value(int id) {
			}
		});
		dialog.setData(getString(R.string.title_announcement), getString(R.string.content_input_programs), getString(R.string.button_ok));
		dialog.show(getSupportFragmentManager(), DialogMessageFragment.class.getSimpleName());
	}

	/**
	 * Builds one row per program into the given layout and ties each row's checkbox and name to
	 * programIdList, which is one of the three field id lists, so later selections reach offer().
	 */
	protected void showPrograms(LinearLayout layout, final List<ProgramOffer> programList, final List<Integer> programIdList) {
		Utils.fillLinearLayout(this, layout, R.layout.item_program, programList, new ILayoutCallback<ProgramOffer>() {
			@Override
			public View getView(final ProgramOffer program, View view, boolean isFirst, boolean isLast) {
				// Hides the divider under the last row only.
				if (isLast) view.findViewById(R.id.divider).setVisibility(View.GONE);
				final CheckBox cbxProgram = (CheckBox) view.findViewById(R.id.cbxProgram);
				TextView tvName = (TextView) view.findViewById(R.id.tvName);
				tvName.setText(program.name);
				cbxProgram.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						boolean checked = ((CheckBox) view).isChecked();
						if (checked) {
							if (!programIdList.contains(program.programId)) programIdList.add(program.programId);
						} else {
							// remove by value, not by index
							programIdList.remove(Integer.valueOf(program.programId));
						}
					}
				});
				tvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping the name opens the program's details; confirming ticks it.
						DialogProgramFragment dialog = DialogProgramFragment.newInstance(new IDialogCallback() {
							@Override
							public void confirm() {
								// setChecked does not fire the checkbox's click listener, so the
								// id is added here as well.
								cbxProgram.setChecked(true);
								if (!programIdList.contains(program.programId)) programIdList.add(program.programId);
							}

							@Override
							public void confirm_value(int id) {
							}
						});
						// The date range is shown only when both dates exist; otherwise null is
						// passed for it.
						if (program.fromDate != null && program.toDate != null) {
							dialog.setData(program.name, program.desc, getString(R.string.from) + program.fromDate + " - " + program.toDate);
						} else {
							dialog.setData(program.name, program.desc, null);
						}

						dialog.show(getSupportFragmentManager(), DialogProgramFragment.class.getSimpleName());
					}
				});
				return view;
			}
		});
	}

	@Override
	public void showKeyboard() {
		// Hides submit while the keyboard is shown; hideKeyboard brings it back.
		findViewById(R.id.btnSubmit).setVisibility(View.GONE);
	}

	@Override
	public void hideKeyboard() {
		findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
	}
}
