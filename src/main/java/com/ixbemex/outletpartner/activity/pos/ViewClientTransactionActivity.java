/*
 * Shows one point-of-sale client's details, order history and order total, and lets the user
 * narrow that list by order number or by payment type. onCreate fills the header from the client
 * passed in the intent and then calls getReport. Its response replaces posClient and, when there
 * are orders, setViewReport builds the adapter. The search view and menu items then filter
 * posClient's full order list into that adapter, and do nothing until it exists. Tapping a row
 * opens a detail dialog for that order.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.POSCartReportAdapter;
import com.ixbemex.outletpartner.adapters.POSCategoryReportAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogDetailOrderFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosClient;
import com.ixbemex.outletpartner.model.PosOrderReport;
import com.ixbemex.outletpartner.utils.DataFind;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.ArrayList;
import java.util.List;

public class ViewClientTransactionActivity extends BaseIdentityActivity {

	@Bind(R.id.tvName)
	TextView tvName;
	@Bind(R.id.tvPhone)
	TextView tvPhone;
	@Bind(R.id.tvEmail)
	TextView tvEmail;
	@Bind(R.id.textView21)
	TextView textView21;
	RecyclerView mRecyclerView;
	/**
	 * Stays null until a response with at least one order arrives; both filter methods check it to
	 * skip work before then.
	 */
	POSCartReportAdapter posCartReportAdapter;
	POSCategoryReportAdapter posCategoryReportAdapter;

	/**
	 * Starts as the intent extra, then is replaced by the server response; its order list is the
	 * unfiltered source every filter reads.
	 */
	PosClient posClient;
	String find = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_cleint_transaction);
		ButterKnife.bind(this);
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);

		// The launching intent must carry a serialized PosClient under the key "PosClient", since
		// the header setters below dereference it.
		posClient = (PosClient) getIntent().getSerializableExtra("PosClient");

		tvEmail.setText(posClient.getEmail());
		tvName.setText(posClient.getName());
		tvPhone.setText(posClient.getMobile());

		mRecyclerView = (RecyclerView) findViewById(R.id.list);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.addItemDecoration(new MarginDecoration(this));

		// The header set above shows while the request runs, and the response overwrites it with
		// the server's copy.
		getReport(getApplicationContext());

	}

	private void getReport(Context context) {
		Utils.showProgressDialog(this);
		POSService.getTransactionClient(this, posClient.getClient_id() + "", new IResponse<PosClient>() {
			@Override
			public void onResponse(PosClient response) {
				// The progress dialog opened at the start of getReport is dismissed on both the
				// response and the failure path.
				Utils.hideProgressDialog();
				posClient = response;
				tvEmail.setText(posClient.getEmail());
				tvName.setText(posClient.getName());
				tvPhone.setText(posClient.getMobile());
				try {
					// With an empty order list no adapter is made, so the list stays blank, the
					// total keeps its layout text and both filters stay no-ops; any exception in
					// this block, such as from a null order list, is caught and ignored.
					if (posClient.getOrder_list().size() > 0) {
						setViewReport();
						textView21.setText(Utils.formatCurrency(getTotalPrice(posClient.getOrder_list())));
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure() {
				Utils.hideProgressDialog();
			}
		});
	}

	/**
	 * Adds up each order's amount; for example, amounts 12.5 and 7.5 give 20.0, which the caller
	 * formats with Utils.formatCurrency.
	 */
	private double getTotalPrice(List<PosOrderReport> order_list) {
		double total = 0;
		for (PosOrderReport posOrderReport : order_list) {
			total += posOrderReport.getAmount();
		}
		return total;

	}

	private void setViewReport() {
		posCartReportAdapter = new POSCartReportAdapter(this, getSupportFragmentManager(), posClient.getOrder_list());
		mRecyclerView.setAdapter(posCartReportAdapter);

		posCartReportAdapter.SetOnItemClickListener(new POSCartReportAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				// position indexes the adapter's current list, which may be a filtered subset, so
				// the order id is read from getPosOrderReports and not from posClient's full list.
				DialogDetailOrderFragment dialogDetailOrderFragment = DialogDetailOrderFragment.newInstance(new IDialogStringValueCallback() {
					@Override
					public void positive(String value) {

					}
				}, posCartReportAdapter.getPosOrderReports().get(position).getPos_order_id());
				dialogDetailOrderFragment.show(getSupportFragmentManager(), "");
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		//Inflate menu
		getMenuInflater().inflate(R.menu.menu_view_report_order, menu);

		SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		//Retrieve search view
		SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
		search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
		search.setQueryHint(getString(R.string.search_hint_order));
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Runs on every edit, including clearing the box, which restores the full list.
				find = newText;
				filterList(newText);
				return false;
			}
		});

		return true;
	}

	private void filterList(String strFind) {
		// No orders shown yet, nothing to filter
		if (posCartReportAdapter == null) {
			return;
		}
		List<PosOrderReport> found = new ArrayList<>();
		// Each search starts from the full order list, so a search replaces any payment-type
		// filter instead of stacking on it.
		for (PosOrderReport order : posClient.getOrder_list()) {
			if (getStringHave(strFind, order.getOrder_no() + "")) {
				found.add(order);
			}
		}
		// Empty search text shows the full order list whatever the loop matched.
		if (strFind.isEmpty()) {
			found = posClient.getOrder_list();
		}
		posCartReportAdapter.setPosOrderReports(found);
		posCartReportAdapter.notifyDataSetChanged();
	}

	/**
	 * Passes both strings through DataFind.convertString, then does a contains test; its only
	 * caller passes the order number as product_name.
	 */
	private boolean getStringHave(String strFind, String product_name) {

		return DataFind.convertString(product_name).indexOf(DataFind.convertString(strFind)) >= 0;
	}


	/**
	 * On selecting action bar icons
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Take appropriate action for each action item click
		switch (item.getItemId()) {
			// Consumes the item without changing the list.
			case R.id.action_order:
				return true;
			case R.id.action_all:
				// Each menu id maps to a payment type id that is compared with getPayment_type_id;
				// 0 shows every order.
				getOrderByPaymentType(0);
				return true;
			case R.id.action_money:
				getOrderByPaymentType(1);
				return true;
			case R.id.action_debit:
				getOrderByPaymentType(2);
				return true;
			case R.id.action_card:
				getOrderByPaymentType(3);
				return true;
			case R.id.action_coupon:
				getOrderByPaymentType(5);
				return true;
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Keeps orders whose payment type id equals paymentType, so 3 keeps only type-3 orders; like
	 * the search, it starts from the full list and replaces any earlier filter.
	 */
	private void getOrderByPaymentType(int paymentType) {
		// No orders shown yet, nothing to filter
		if (posCartReportAdapter == null) {
			return;
		}
		List<PosOrderReport> found = new ArrayList<>();
		for (PosOrderReport order : posClient.getOrder_list()) {
			if (order.getPayment_type_id() == paymentType) {
				found.add(order);
			}
		}
		// Type 0 discards the loop result and restores the full order list.
		if (paymentType == 0) {
			found = posClient.getOrder_list();
		}
		posCartReportAdapter.setPosOrderReports(found);
		posCartReportAdapter.notifyDataSetChanged();

	}
}
