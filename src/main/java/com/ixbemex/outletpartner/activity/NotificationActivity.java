/*
 * Shows the current outlet's person, order and reserve counts, fetched again from OutletService
 * each time the screen resumes. Each of the three rows opens its matching list screen, and the
 * toolbar's home button acts as back.
 */
package com.ixbemex.outletpartner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.orders.OrderListActivity;
import com.ixbemex.outletpartner.activity.pos.PosTablesActivity;
import com.ixbemex.outletpartner.activity.reserves.ReserveListActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OutletCount;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

public class NotificationActivity extends IdentityActivity implements
		View.OnClickListener {
	public static final String TAG = NotificationActivity.class.getSimpleName();
	private Context mContext;

	private TextView tvCheckin;
	private TextView tvOrder;
	private TextView tvBooking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		mContext = this;

		tvCheckin = (TextView) findViewById(R.id.tvCheckin);
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		tvBooking = (TextView) findViewById(R.id.tvBooking);

		// create toolbar
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		final ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar is non-null here only because setSupportActionBar has just been
		// given the layout's toolbar.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		findViewById(R.id.relCheckin).setOnClickListener(this);
		findViewById(R.id.relOrder).setOnClickListener(this);
		findViewById(R.id.relBooking).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		load();
	}

	/**
	 * Skips the request while offline, leaving the last counts on screen; without a stored outlet
	 * the id is -1. The progress dialog is hidden first on both paths. Unlike the home screen's
	 * request, this one fills all three labels, including the reserve count, and leaves the
	 * launcher badge alone.
	 */
	private void load() {
		if (!ConnectivityNetwork.isConnected(mContext))
			return;

		Preferences prefs = new Preferences(mContext);
		int outletId = prefs.getIntValue("OUTLET_ID", -1);
		Utils.showProgressDialog(mContext);
		OutletService.getOutletNotify(mContext, outletId,
				new IResponse<OutletCount>() {
					@Override
					public void onResponse(OutletCount obj) {
						Utils.hideProgressDialog();
						if (obj != null) {
							tvCheckin.setText(Integer.toString(obj.numPerson));
							tvOrder.setText(Integer.toString(obj.numOrder));
							tvBooking.setText(Integer.toString(obj.numReverse));

						}
					}

					@Override
					public void onFailure() {
						Utils.hideProgressDialog();
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up arrow goes back to the previous screen instead of starting a new one.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The check-in row opens the tables screen, the order row the order list and the booking row
	 * the reservation list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relCheckin: {
			Intent intent = new Intent(mContext, PosTablesActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.relOrder: {
			Intent intent = new Intent(mContext, OrderListActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.relBooking: {
			Intent intent = new Intent(mContext, ReserveListActivity.class);
			startActivity(intent);
		}
			break;
		}
	}

}
