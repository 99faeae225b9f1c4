/*
 * Acts as the entry screen. On creation it fills the local category, country, province and
 * district tables from the web service when they are empty. On each resume it either closes the
 * app, or checks connectivity and the app version before starting the main or login screen for a
 * result. The flagCloseApp field links onActivityResult and onResume. It is set true before the
 * next screen starts, so returning here closes the app and kills its process unless that screen
 * finished with RESULT_OK and a false CLOSE_APP extra.
 */
package com.ixbemex.outletpartner.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogUpgrade;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Category;
import com.ixbemex.outletpartner.model.Country;
import com.ixbemex.outletpartner.model.District;
import com.ixbemex.outletpartner.model.Province;
import com.ixbemex.outletpartner.model.Version;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InitService;
import com.ixbemex.outletpartner.webservice.UtilService;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

	public static final String TAG = SplashActivity.class.getSimpleName();

	/**
	 * Request code shared by the main and login screens, so onActivityResult handles both results
	 * the same way.
	 */
	public static final int REQUEST_CODE = 0;
	/**
	 * Result extra read in onActivityResult; when it is missing from a RESULT_OK result it counts
	 * as true and the app closes.
	 */
	public static final String CLOSE_APP = "CLOSE_APP";
	/**
	 * Extra copied from the intent that started this activity to the login screen, defaulting to
	 * false.
	 */
	public static final String EXPIRED_TOKEN = "EXPIRED_TOKEN";

	private Context mContext;
	/**
	 * True once a screen has been started from onResume; the next onResume then ends the app
	 * instead of starting it again.
	 */
	private boolean flagCloseApp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		flagCloseApp = false;

		initialize();
	}

	/**
	 * Counts are read once and captured by the callbacks, so each table is filled only if it was
	 * empty at this moment. The one adapter is reopened and closed by each callback. Provinces are
	 * requested only from the country callback and districts only from the province callback. When
	 * countries are already stored, neither is fetched here, and a failed country call skips both.
	 */
	private void initialize() {
		final DBAdapter db = new DBAdapter(mContext);
		db.open();
		final int countCategory = db.getCategoryCount();
		final int countCountry = db.getCountryCount();
		final int countProvince = db.getProvinceCount();
		final int countDistrict = db.getDistrictCount();
		db.close();

		LogUtils.d(TAG, "Category", countCategory + "");
		LogUtils.d(TAG, "Country", countCountry + "");
		LogUtils.d(TAG, "Province", countProvince + "");
		LogUtils.d(TAG, "District", countDistrict + "");
		if (countCategory == 0) {
			InitService.getCategoryList(mContext, new IResponse<List<Category>>() {
				@Override
				public void onResponse(List<Category> categories) {
					// A null list inserts nothing, so the table stays empty and is requested again
					// on the next start.
					if (categories != null) {
						db.open();
						for (Category category : categories) {
							db.insertCategory(category);
						}
						db.close();
					}
				}

				@Override
				public void onFailure() {

				}
			});
		}
		if (countCountry == 0) {
			InitService.getCountryList(mContext, new IResponse<List<Country>>() {
				@Override
				public void onResponse(List<Country> countries) {
					if (countries != null) {
						db.open();
						for (Country country : countries) {
							db.insertCountry(country);
						}
						db.close();
					}

					if (countProvince == 0) {
						InitService.getProvinceList(mContext, new IResponse<List<Province>>() {
							@Override
							public void onResponse(List<Province> provinces) {
								if (provinces != null) {
									db.open();
									for (Province province : provinces) {
										db.insertProvince(province);
									}
									db.close();
								}

								if (countDistrict == 0) {
									InitService.getDistrictList(mContext, new IResponse<List<District>>() {
										@Override
										public void onResponse(List<District> districts) {
											if (districts != null) {
												db.open();
												for (District district : districts) {
													db.insertDistrict(district);
												}
												db.close();
											}
										}

										@Override
										public void onFailure() {

										}
									});
								}
							}

							@Override
							public void onFailure() {

							}
						});
					}
				}

				@Override
				public void onFailure() {

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE:
				if (resultCode == Activity.RESULT_OK) {
					// Only a RESULT_OK result can change the flag; any other result code leaves it
					// true, so the following onResume closes the app.
					flagCloseApp = data.getBooleanExtra(CLOSE_APP, true);
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Coming back from the launched activity closes the app unless its result said otherwise
		if (flagCloseApp) {
			flagCloseApp = false;

			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			// Set before any screen is started, so coming back from the launched screen or from
			// the store page closes the app by default.
			flagCloseApp = true;

			if (!ConnectivityNetwork.isConnected(mContext)) {
				Toast.makeText(mContext, R.string.require_internet, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// A missing version name skips the server check and goes straight to launch.
				String version = null;
				try {
					version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					LogUtils.d(TAG, "onResume", version);
				} catch (Exception e) {
					LogUtils.e(TAG, "onResume", e);
				}
				if (version != null) {
					Utils.showProgressDialog(mContext);
					// A null reply or a failure lets the user in. Only a reply marked out of date
					// shows the upgrade dialog, whose confirm opens the store and whose value
					// callback does nothing.
					UtilService.checkVersion(mContext, version, "5", new IResponse<Version>() {
						@Override
						public void onResponse(Version version) {
							if (version != null) {
								if (version.isOutOfDate) {
									DialogUpgrade dialog = DialogUpgrade.newInstance(new IDialogCallback() {
										@Override
										public void confirm() {
											openGooglePlay();
										}

										@Override
										public void confirm_value(int value) {

										}
									});
									dialog.show(getSupportFragmentManager(), DialogUpgrade.class.getSimpleName());
								} else {
									launch();
								}
							} else {
								launch();
							}

							Utils.hideProgressDialog();
						}

						@Override
						public void onFailure() {
							Utils.hideProgressDialog();

							launch();
						}
					});
				} else {
					Utils.hideProgressDialog();

					launch();
				}
			}
		}
	}

	/**
	 * Picks the next screen from the stored login flag. Both screens are started for a result
	 * under REQUEST_CODE, so their outcome reaches onActivityResult before the next onResume.
	 */
	private void launch() {
		Preferences preferences = new Preferences(mContext);
		final boolean isUserLoggedIn = preferences.getBooleanValue("USER_LOGGED_IN", false);
		LogUtils.i(TAG, "launch", Boolean.toString(isUserLoggedIn));

		if (isUserLoggedIn) {
			startActivityForResult(new Intent(mContext, MainActivity.class), REQUEST_CODE);
		} else {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra(EXPIRED_TOKEN, getIntent().getBooleanExtra(EXPIRED_TOKEN, false));
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	/**
	 * Tries the store app's market link first and falls back to the web page when no activity can
	 * handle that link.
	 */
	private void openGooglePlay() {
		final String appPackageName = getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}
}
