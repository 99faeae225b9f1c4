/*
 * Collects a new outlet's name, phone, address and website, gathers the remaining details from
 * OutletCreateSubActivity, and submits everything through OutletService.updateOutlet. Fields
 * inherited from BaseOutletUpdateActivity hold the shared state, chiefly outletDetails and the
 * location and category lists. onCreate seeds outletDetails with the parent id, onActivityResult
 * fills it from the sub-screen, and submit copies the text fields in just before sending. The
 * sub-screen must return at least once before a submit can pass, because validation requires a
 * non-empty utility list and only onActivityResult sets it. Once the server returns a new id, the
 * gallery is uploaded against that id and the screen closes.
 */
package com.ixbemex.outletpartner.activity.outlets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.IUploadComplete;
import com.ixbemex.outletpartner.model.DeliveryCondition;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.OutletDetails;
import com.ixbemex.outletpartner.model.UploadResult;
import com.ixbemex.outletpartner.model.Utility;
import com.ixbemex.outletpartner.utils.InputFilterPhone;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.UtilService;

import java.util.ArrayList;
import java.util.List;

public class OutletCreateActivity extends BaseOutletUpdateActivity implements IKeyboard {
	public static final String TAG = OutletCreateActivity.class.getSimpleName();

	/**
	 * Intent extra key for the parent outlet id; a missing key leaves parent at 0.
	 */
	public static final String PARENT = "PARENT";

	private EditText etName;
	private EditText etTel;
	private EditText etAddress;

	private EditText etWebsite;

	private Context mContext;

	/**
	 * Set once the sub-screen has returned RESULT_OK. Until then btnAdd opens it with no extras;
	 * afterwards it reopens prefilled with the values it last returned.
	 */
	private boolean swt = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_outlet_create);
		mContext = this;

		findViewById(R.id.btnAdd).setOnClickListener(this);
		findViewById(R.id.btnLocate).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);

		etName = (EditText) findViewById(R.id.etName);
		etTel = (EditText) findViewById(R.id.etPhone);
		etTel.setFilters(new InputFilter[]{new InputFilterPhone()});
		etAddress = (EditText) findViewById(R.id.etAddress);

		etWebsite = (EditText) findViewById(R.id.etWebsite);

		// A fresh OutletDetails per screen; every later step writes into this one object, so it
		// carries the sub-screen results through to submit.
		outletDetails = new OutletDetails();
		outletDetails.parent = getIntent().getExtras().getInt(PARENT, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		// The toolbar's home arrow and the close menu item both leave the same way as the back
		// key, without saving.
		case R.id.close:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 (btnAdd) with RESULT_OK is handled; a cancelled sub-screen leaves
		// outletDetails and swt unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			swt = true;

			outletDetails.order_online = data.getBooleanExtra("ORDER_ONLINE", false);
			outletDetails.reserve = data.getBooleanExtra("RESERVE", false);
			outletDetails.desc = data.getStringExtra("DESCRIPTION");
			outletDetails.time_open = data.getStringExtra("TIME_OPEN");
			outletDetails.time_close = data.getStringExtra("TIME_CLOSE");

			outletDetails.delivery_outlet = data.getBooleanExtra("DELIVERY_OUTLET", false);
			outletDetails.delivery_takeaway = data.getBooleanExtra("DELIVERY_TAKEAWAY", false);
			outletDetails.delivery_other = data.getBooleanExtra("DELIVERY_OTHER", false);
			outletDetails.min_value = data.getDoubleExtra("MIN_VALUE", 0);

			// Both lists travel as Gson JSON strings in plain string extras; the TypeToken keeps
			// the element types, so each item comes back as a DeliveryCondition or Utility rather
			// than a generic map.
			String conditions = data.getStringExtra("CONDITION_LIST");
			String utilities = data.getStringExtra("UTILITY_LIST");
			outletDetails.o_d_d = new Gson().fromJson(conditions, new TypeToken<List<DeliveryCondition>>() {
			}.getType());
			outletDetails.outlet_utils = new Gson().fromJson(utilities, new TypeToken<List<Utility>>() {
			}.getType());

			LogUtils.o(TAG, "onActivityResult", outletDetails);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			submit();
			break;
		case R.id.btnAdd:
			Intent intent = new Intent(mContext, OutletCreateSubActivity.class);
			// These keys mirror the ones read in onActivityResult, so a round trip in which the
			// user changes nothing returns the same values.
			if (swt) {
				intent.putExtra("ORDER_ONLINE", outletDetails.order_online);
				intent.putExtra("RESERVE", outletDetails.reserve);
				intent.putExtra("DESCRIPTION", outletDetails.desc);
				intent.putExtra("TIME_OPEN", outletDetails.time_open);
				intent.putExtra("TIME_CLOSE", outletDetails.time_close);

				intent.putExtra("DELIVERY_OUTLET", outletDetails.delivery_outlet);
				intent.putExtra("DELIVERY_TAKEAWAY", outletDetails.delivery_takeaway);
				intent.putExtra("DELIVERY_OTHER", outletDetails.delivery_other);
				intent.putExtra("MIN_VALUE", outletDetails.min_value);
				intent.putExtra("CONDITION_LIST", new Gson().toJson(outletDetails.o_d_d));
				intent.putExtra("UTILITY_LIST", new Gson().toJson(outletDetails.outlet_utils));
			}
			startActivityForResult(intent, 1);
			break;
		case R.id.btnLocate:
			locate();
			break;
		default:
			super.onClick(v);
		}
	}

	/**
	 * Checks run in order and stop at the first failure, showing only that one toast. Example:
	 * with the name filled, phone "09123" has length 5 < 10, so invalid_phone shows and the
	 * address is never checked.
	 */
	private boolean isValidated() {
		if (StringUtils.isEmpty(etName.getText().toString())) {
			Toast.makeText(mContext, R.string.require_outlet_name, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (StringUtils.isEmpty(etTel.getText().toString())) {
			Toast.makeText(mContext, R.string.require_phone, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (etTel.getText().toString().length() < 10) {
			Toast.makeText(mContext, R.string.invalid_phone, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (StringUtils.isEmpty(etAddress.getText().toString())) {
			Toast.makeText(mContext, R.string.require_address, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Index 0 counts as no selection, but only when the list has more than one entry; a list
		// of size 0 or 1 passes whatever is selected.
		if (countries.size() > 1 && spnCountry.getSelectedItemPosition() == 0) {
			Toast.makeText(mContext, R.string.require_country, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (provinces.size() > 1 && spnProvince.getSelectedItemPosition() == 0) {
			Toast.makeText(mContext, R.string.require_province, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (districts.size() > 1 && spnDistrict.getSelectedItemPosition() == 0) {
			Toast.makeText(mContext, R.string.require_district, Toast.LENGTH_SHORT).show();
			return false;
		}
		// With no categories loaded the category check is skipped; otherwise getCategories must
		// return at least one entry.
		if (categories.size() != 0) {
			if (getCategories(categories).size() == 0) {
				Toast.makeText(mContext, R.string.require_category, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		// outlet_utils is only set in onActivityResult, so this check fails until the sub-screen
		// has returned a non-empty utility list.
		if (outletDetails.outlet_utils == null || outletDetails.outlet_utils.size() == 0) {
			Toast.makeText(mContext, R.string.require_utilities, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected void submit() {
		if (isValidated()) {
			super.submit();
			// Fields are copied from the views only after validation passes, so a rejected attempt
			// leaves outletDetails as it was. user_id falls back to -1 when no USER_ID is stored.
			Preferences prefs = new Preferences(mContext);
			outletDetails.user_id = prefs.getIntValue("USER_ID", -1);
			outletDetails.name = etName.getText().toString();
			outletDetails.tel = etTel.getText().toString();
			outletDetails.address = etAddress.getText().toString();
			outletDetails.website = etWebsite.getText().toString();
			// outlet_utils is replaced by whatever getUtilities returns for it before sending.
			outletDetails.outlet_utils = getUtilities(outletDetails.outlet_utils);
			// Ensures o_d_d is a list, not null, when outletDetails is handed to updateOutlet, for
			// example when the sub-screen returned no conditions JSON.
			if (outletDetails.o_d_d == null) outletDetails.o_d_d = new ArrayList<>();
			Utils.showProgressDialog(mContext);
			OutletService.updateOutlet(mContext, outletDetails, new IResponse<Generic>() {
				@Override
				public void onResponse(Generic response) {
					Utils.hideProgressDialog();
					if (response != null) {
						// The server returns the new outlet id in message. When the id parses to
						// 0 on a success status, nothing happens: no toast, and the screen stays open.
						int id = Utils.tryParse(response.message);
						if (id != 0 || !response.status) {
							if (response.status) {
								Utils.showProgressDialog(mContext);
								// Example: message "57" with status true uploads the gallery for
								// outlet 57. The upload's status flag is not read, so the success
								// toast and finish follow in either case.
								uploadGallery(id, new IUploadComplete() {
									@Override
									public void result(boolean status) {
										Utils.hideProgressDialog();
										Toast.makeText(mContext, R.string.outlet_create_add_success, Toast.LENGTH_SHORT).show();
										finish();
									}
								});
							} else {
								// A false status shows the fail toast and keeps the screen open
								// with its inputs, so the user can submit again.
								Toast.makeText(mContext, R.string.outlet_create_add_fail, Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(mContext, R.string.outlet_create_add_fail, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure() {
					// On a request failure the progress dialog is closed, control goes to
					// Utils.showRequestInformation, and the screen stays open.
					Utils.hideProgressDialog();
					Utils.showRequestInformation(mContext);
				}
			});
		}
	}

	/**
	 * These three overrides point the inherited image operations at the outlet endpoints of
	 * UtilService and pass the caller's callback through unchanged.
	 */
	@Override
	public void setDefaultImage(int id, int imageId, IResponse<Generic> callback) {
		UtilService.setOutletDefaultImage(mContext, id, imageId, callback);
	}

	@Override
	public void uploadFile(int id, String path, IResponse<UploadResult> callback) {
		UtilService.uploadOutletFile(mContext, id, path, callback);
	}

	@Override
	public void updateGallery(int id, String images, IResponse<Generic> callback) {
		UtilService.updateOutletGallery(mContext, id, images, callback);
	}

	/**
	 * The submit button is hidden while the keyboard is up and restored when it goes away.
	 */
	@Override
	public void showKeyboard() {
		findViewById(R.id.btnSubmit).setVisibility(View.GONE);
	}

	@Override
	public void hideKeyboard() {
		findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
	}
}
