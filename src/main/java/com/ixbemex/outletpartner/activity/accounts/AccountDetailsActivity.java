/*
 * Shows one account fetched from the outlet service by its integer ID extra, and reloads it on
 * every resume so changes made in the edit screen appear on return. The edit item passes the last
 * loaded account to AccountEditActivity as JSON. The delete item asks for confirmation, calls the
 * service, and closes this screen on success.
 */
package com.ixbemex.outletpartner.activity.accounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Account;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

public class AccountDetailsActivity extends IdentityActivity {

	public static final String TAG = AccountDetailsActivity.class.getSimpleName();

	/**
	 * Intent extra holding the account id; -1 marks it as missing.
	 */
	public static final String ID = "ID";

	private Context mContext;

	@Bind(R.id.tvName)
	TextView tvName;
	@Bind(R.id.tvEmail)
	TextView tvEmail;
	@Bind(R.id.tvPhone)
	TextView tvPhone;
	@Bind(R.id.tvPermission)
	TextView tvPermission;

	private int idClient;
	/**
	 * Last account received from getUser; stays null until the first reply arrives.
	 */
	private Account account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);
		ButterKnife.bind(this);

		mContext = this;

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getString(R.string.account));

		// Without a valid id there is nothing to load, so the screen closes.
		idClient = getIntent().getIntExtra(ID, -1);
		if (idClient == -1) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		getInformation();
	}

	private void getInformation() {
		OutletService.getUser(mContext, idClient, new IResponse<Account>() {
			@Override
			public void onResponse(Account _account) {
				// A null reply keeps whatever is already shown; the view updates are wrapped so
				// that any exception is only logged.
				if (_account != null) {
					try {
						account = _account;

						tvName.setText(account.user_name);
						tvPhone.setText(account.mobile);
						tvEmail.setText(account.email);
						tvPermission.setText(account.group_name);
					} catch (Exception e) {
						LogUtils.e(TAG, "getInformation", e);
					}
				}
			}

			@Override
			public void onFailure() {

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Both menu resources are inflated into the same menu, so the edit and delete items appear
		// together.
		inflater.inflate(R.menu.menu_edit, menu);
		inflater.inflate(R.menu.menu_delete, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.edit:
				if (account == null) {
					return true;
				}
				Intent intent = new Intent(mContext, AccountEditActivity.class);
				// Serialized with Gson under the ACCOUNT key, so the edit screen receives the
				// account as a string.
				intent.putExtra("ACCOUNT", new Gson().toJson(account));
				startActivity(intent);
				return true;
			case R.id.delete:
				DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
					@Override
					public void close() {

					}

					@Override
					public void positive() {
						deleteAccount();
					}

					@Override
					public void negative() {

					}
				});
				dialog.setData(getString(R.string.account_confirm), getString(R.string.account_delete), getString(R.string.yes), getString(R.string.button_no));
				dialog.show(getSupportFragmentManager(), DialogConfirmFragment.class.getSimpleName());
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The progress dialog is hidden on both response and failure. The screen finishes only when
	 * the reply is non-null with status true. Otherwise a failure toast appears, while onFailure
	 * shows nothing.
	 */
	private void deleteAccount() {
		Utils.showProgressDialog(mContext);
		OutletService.deleteAccount(mContext, idClient, new IResponse<Generic>() {
			@Override
			public void onResponse(Generic generic) {
				if (generic != null && generic.status) {
					finish();
					Toast.makeText(mContext, R.string.account_delete_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, R.string.account_delete_fail, Toast.LENGTH_SHORT).show();
				}

				Utils.hideProgressDialog();
			}

			@Override
			public void onFailure() {
				Utils.hideProgressDialog();
			}
		});
	}
}
