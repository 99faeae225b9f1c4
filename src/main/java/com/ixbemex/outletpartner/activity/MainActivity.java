/*
 * Shows the home screen with a left navigation drawer and routes clicks on the drawer entries and
 * shortcut buttons to this activity's onClick, which maps the clicked view id to the screen to
 * start. On each resume it fills the profile header from Preferences and asks OutletService for
 * the outlet's counters, which fill two count labels and the launcher icon badge. The static
 * helpers share one Bluetooth print driver: while it is null they open
 * DialogConnectPrinterFragment, whose callback stores the chosen driver, and once it is set they
 * send data straight to it. Logout clears the stored preferences and finishes with a result for
 * the activity that started this one.
 */
package com.ixbemex.outletpartner.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.accounts.AccountManagerActivity;
import com.ixbemex.outletpartner.activity.comments.CommentManagerActivity;
import com.ixbemex.outletpartner.activity.informations.InformationActivity;
import com.ixbemex.outletpartner.activity.inventory.ManagerInventoryActivity;
import com.ixbemex.outletpartner.activity.outlets.OutletDetailsActivity;
import com.ixbemex.outletpartner.activity.outlets.OutletListActivity;
import com.ixbemex.outletpartner.activity.pos.PosTablesActivity;
import com.ixbemex.outletpartner.activity.reserves.ReserveListActivity;
import com.ixbemex.outletpartner.activity.pos.ProductQueueActivity;
import com.ixbemex.outletpartner.activity.pos.TableGroupManagerActivity;
import com.ixbemex.outletpartner.activity.pos.ViewClientActivity;
import com.ixbemex.outletpartner.activity.pos.ViewOrderActivity;
import com.ixbemex.outletpartner.activity.posreport.ReportActivity;
import com.ixbemex.outletpartner.activity.products.ProductManagerActivity;
import com.ixbemex.outletpartner.activity.profiles.ProfileActivity;
import com.ixbemex.outletpartner.activity.programs.ProgramListActivity;
import com.ixbemex.outletpartner.activity.qrcode.OfferQRCodeActivity;
import com.ixbemex.outletpartner.activity.qrcode.PaymentQRCodeActivity;
import com.ixbemex.outletpartner.activity.setting.PrintActivity;
import com.ixbemex.outletpartner.activity.setting.Setting;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogConnectPrinterFragment;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IDialogPrint;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OutletCount;
import com.ixbemex.outletpartner.utils.CircleTransform;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.mocoo.hang.rtprinter.driver.HsWifiPrintDriver;
import com.squareup.picasso.Picasso;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity extends IdentityActivity implements
		View.OnClickListener {
	/**
	 * Log tag passed to LogUtils when the drawer sizing or the photo loading throws.
	 */
	public static final String TAG = MainActivity.class.getSimpleName();
	private Context mContext;
	private DrawerLayout mDrawerLayout;
	private LinearLayout mDrawerList;

	private ImageView ivPhoto;
	private TextView tvName;
	private TextView tvPhone;

	private RelativeLayout layoutAccount;

	// action
	private TextView tvProduct;
	private TextView tvInventory;
	private TextView tvTableManager;
	private TextView tvAccountManager;
	private TextView tvCookerManager;
	private TextView tvPayment;
	private TextView tvOnline;
	private TextView tvReserves;
	private TextView tvPrint;
	private TextView tvOrder;

	private ImageButton btClient;
	private ImageButton btPayment;
	private ImageButton btOnline;
	private ImageButton btReport;
	private ImageButton btReserves;

	private ImageButton btnOffer;

	BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Static, so every screen that prints through these helpers uses the same connection; only the
	 * DialogConnectPrinterFragment callbacks below assign it, and it stays null until the user has
	 * picked a printer.
	 */
	public static HsBluetoothPrintDriver hsBluetoothPrintDriver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout has to be set before any findViewById call below, or the lookups would return
		// null.
		setContentView(R.layout.activity_main_edit_new);
		mContext = this;

		// header
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (LinearLayout) findViewById(R.id.left_drawer);
		layoutAccount = (RelativeLayout) findViewById(R.id.layoutAccount);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		Preferences prefs = new Preferences(mContext);

		// toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.actionbar_icmenu);
		// The title is the outlet name saved in Preferences, or an empty title when none is
		// stored.
		toolbar.setTitle(prefs.getStringValue("OUTLET_NAME", ""));
		setSupportActionBar(toolbar);

		// set width
		try {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;

			int actionBarHeight = getResources().getDimensionPixelSize(
					R.dimen.abc_action_bar_default_height_material);
			int maxWidth = actionBarHeight * 6;
			int mWidth = width - actionBarHeight;
			mDrawerList.getLayoutParams().width = Math.min(mWidth, maxWidth);
		} catch (Exception e) {
			LogUtils.e(TAG, "onCreate", e);
		}

		// Every clickable view is wired to this activity, so adding an entry means setting its
		// listener here and adding a case for its id in onClick.
		TextView tvLogout = (TextView) findViewById(R.id.tvLogout);
		tvLogout.setOnClickListener(this);
		// change outlet
		TextView tvOutlet = (TextView) findViewById(R.id.tvOutlet);
		tvOutlet.setOnClickListener(this);

		TextView tvProgram = (TextView) findViewById(R.id.tvProgram);
		tvProgram.setOnClickListener(this);

		TextView tvComment = (TextView) findViewById(R.id.tvComment);
		tvComment.setOnClickListener(this);

		// mainlayout
		tvProduct = (TextView) findViewById(R.id.tvProduct);
		tvAccountManager = (TextView) findViewById(R.id.tvAccountManager);
		tvTableManager = (TextView) findViewById(R.id.tvTableManager);
		tvPayment = (TextView) findViewById(R.id.tvPayment);
		tvOnline = (TextView) findViewById(R.id.tvOnline);
		tvReserves = (TextView) findViewById(R.id.tvReserves);
		tvPrint = (TextView) findViewById(R.id.tvPrint);

		btClient = (ImageButton) findViewById(R.id.btClient);
		btPayment = (ImageButton) findViewById(R.id.btPayment);
		btOnline = (ImageButton) findViewById(R.id.btOnline);
		btReport = (ImageButton) findViewById(R.id.btReport);
		btReserves = (ImageButton) findViewById(R.id.btReserves);

		btnOffer = (ImageButton) findViewById(R.id.btnOffer);

		tvCookerManager = (TextView) findViewById(R.id.tvCookerManager);
		tvInventory = (TextView) findViewById(R.id.tvInventory);
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		btClient.setOnClickListener(this);
		btnOffer.setOnClickListener(this);
		btReserves.setOnClickListener(this);
		btReport.setOnClickListener(this);
		tvPrint.setOnClickListener(this);
		tvReserves.setOnClickListener(this);
		btPayment.setOnClickListener(this);
		btOnline.setOnClickListener(this);
		tvAccountManager.setOnClickListener(this);
		layoutAccount.setOnClickListener(this);
		tvProduct.setOnClickListener(this);
		tvTableManager.setOnClickListener(this);
		tvCookerManager.setOnClickListener(this);
		tvInventory.setOnClickListener(this);
		tvOrder.setOnClickListener(this);

		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);

		// These three views are only needed for their click listeners, so they are not kept in
		// fields.
		findViewById(R.id.tvInformation).setOnClickListener(this);
		findViewById(R.id.tvSetting).setOnClickListener(this);
		findViewById(R.id.tabPayment).setOnClickListener(this);

		// The inventory and comment entries are hidden, but their listeners and onClick cases stay
		// in place, so making them visible again is enough to route their clicks.
		tvInventory.setVisibility(View.GONE);
		tvComment.setVisibility(View.GONE);
	}

	/**
	 * The header and counters are refreshed on every return to this screen, so changes made on
	 * other screens show up without restarting it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setUserInfo();
		setCount();
	}

	/**
	 * Reads the name, phone and photo address saved in Preferences. Picasso loads the photo into
	 * the round avatar, showing the placeholder until the load finishes. If the load call throws
	 * on the stored value, the catch shows the placeholder drawable with the same circle transform
	 * and logs the error.
	 */
	private void setUserInfo() {
		Preferences prefs = new Preferences(mContext);
		tvName.setText(prefs.getStringValue("USER_NAME", ""));
		tvPhone.setText(prefs.getStringValue("USER_PHONE", ""));
		String photo = prefs.getStringValue("USER_PHOTO", "");
		try {
			Picasso.with(mContext).load(photo)
					.placeholder(R.drawable.place_holder)
					.transform(new CircleTransform()).into(ivPhoto);
		} catch (Exception e) {
			Picasso.with(mContext).load(R.drawable.place_holder)
					.placeholder(R.drawable.place_holder)
					.transform(new CircleTransform()).into(ivPhoto);

			LogUtils.e(TAG, "setUserInfo", e);
		}
	}

	/**
	 * Returns null until a printer has been chosen through one of the connection dialogs.
	 */
	public static HsBluetoothPrintDriver getPrinter(){
		return hsBluetoothPrintDriver;
	}

	/**
	 * With no driver stored, this call only opens the printer dialog and returns: these bytes are
	 * not kept, so the caller must write again after the dialog's callback has stored a driver.
	 * With a driver, the bytes go straight to it.
	 */
	public static void write(FragmentManager fragmentManager, final byte[] bytes){
		// chua ket noi may in
		if(hsBluetoothPrintDriver == null){
			BluetoothAdapter mbluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			DialogConnectPrinterFragment dialogSelectPrintFragment = DialogConnectPrinterFragment.newInstance(new IDialogPrint() {
				@Override
				public void onDone(HsBluetoothPrintDriver hsBluetoothPrintDriver) {
					MainActivity.hsBluetoothPrintDriver = hsBluetoothPrintDriver;
				}
			});
			// The dialog receives the current driver, which is null on this path, together with
			// the device's default Bluetooth adapter.
			dialogSelectPrintFragment.setData(hsBluetoothPrintDriver, mbluetoothAdapter);
			dialogSelectPrintFragment.show(fragmentManager, "");
		} else {
			hsBluetoothPrintDriver.write(bytes);
		}
	}
	/**
	 * Returns true only when a driver is already stored. On false it has also opened the
	 * connection dialog, so a caller can check this before building print data and stop until the
	 * user has connected.
	 */
	public static boolean getHsBluetoothPrintDriver(FragmentManager fragmentManager) {
		// chua ket noi may in
		if(hsBluetoothPrintDriver == null){
			BluetoothAdapter mbluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			DialogConnectPrinterFragment dialogSelectPrintFragment = DialogConnectPrinterFragment.newInstance(new IDialogPrint() {
				@Override
				public void onDone(HsBluetoothPrintDriver hsBluetoothPrintDriver) {
					MainActivity.hsBluetoothPrintDriver = hsBluetoothPrintDriver;
				}
			});
			dialogSelectPrintFragment.setData(hsBluetoothPrintDriver, mbluetoothAdapter);
			dialogSelectPrintFragment.show(fragmentManager, "");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The Wi-Fi socket is opened and the text is printed on a new thread, because Android does not
	 * allow network I/O on the main thread. The method returns at once and reports no result or
	 * error to the caller.
	 */
	private static void connectWifi(final String ip, final int port, final String text) {
		(new Thread(new Runnable() {
			public void run() {
				HsWifiPrintDriver wifiPrintDriver = HsWifiPrintDriver.getInstance();
				wifiPrintDriver.WIFISocket(ip, port);
				wifiPrintDriver.printString(text);
			}
		})).start();
	}

	/**
	 * Same flow as write, but the text goes to the driver's printString. On the no-printer path
	 * the content is not printed or kept.
	 */
	public static void printString(FragmentManager fragmentManager, String content) {
		// chua ket noi may in
		if(hsBluetoothPrintDriver == null){
			BluetoothAdapter mbluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			DialogConnectPrinterFragment dialogSelectPrintFragment = DialogConnectPrinterFragment.newInstance(new IDialogPrint() {
				@Override
				public void onDone(HsBluetoothPrintDriver hsBluetoothPrintDriver) {
					MainActivity.hsBluetoothPrintDriver = hsBluetoothPrintDriver;
				}
			});
			dialogSelectPrintFragment.setData(hsBluetoothPrintDriver, mbluetoothAdapter);
			dialogSelectPrintFragment.show(fragmentManager, "");
		} else {
			hsBluetoothPrintDriver.printString(content);
		}
	}

	/**
	 * Does nothing while offline, so the labels keep their last values. Without a stored outlet
	 * the id is -1. The progress dialog is hidden on both the response and the failure path.
	 */
	private void setCount() {
		if (!ConnectivityNetwork.isConnected(mContext))
			return;

		Preferences prefs = new Preferences(mContext);
		int outletId = prefs.getIntValue("OUTLET_ID", -1);
		Utils.showProgressDialog(mContext);
		OutletService.getOutletNotify(mContext, outletId, new IResponse<OutletCount>() {
			@Override
			public void onResponse(OutletCount obj) {
				if (obj != null) {
					// The two labels show only the person and order counts, but the badge adds the
					// reserve count too; for example, 2 persons, 3 orders and 1 reserve show 2 and
					// 3 on the labels and 6 on the badge.
					tvPayment.setText(Integer.toString(obj.numPerson));
					tvOnline.setText(Integer.toString(obj.numOrder));

					ShortcutBadger.with(getApplicationContext()).count(
							obj.numPerson + obj.numOrder + obj.numReverse);

				}
				Utils.hideProgressDialog();
			}

			@Override
			public void onFailure() {
				Utils.hideProgressDialog();
			}
		});
	}

	/**
	 * The toolbar's navigation icon arrives as android.R.id.home and opens the drawer; any other
	 * item is left to the parent class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			mDrawerLayout.openDrawer(mDrawerList);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btPayment: {
			Intent intent = new Intent(mContext, PosTablesActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.tabPayment: {
			Intent intent = new Intent(mContext, PaymentQRCodeActivity.class);
			startActivity(intent);
		}
			break;
		// The order and cooker entries both open the product queue screen.
		case R.id.tvOrder:
		case R.id.tvCookerManager: {
			Intent intent = new Intent(mContext, ProductQueueActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.layoutAccount: {
			Intent intent = new Intent(mContext, ProfileActivity.class);
			startActivity(intent);
		}
			break;

		// Users with role id 1 get the outlet list. Every other role, including the default 0 when
		// no role is stored, gets the details of the stored outlet, passed as the OUTLET_ID and
		// OUTLET_NAME extras.
		case R.id.tvOutlet: {
			Preferences prefs = new Preferences(mContext);
			Intent intent;
			int roleId = prefs.getIntValue("USER_ROLE_ID", 0);
			if (roleId == 1) {
				intent = new Intent(mContext, OutletListActivity.class);
			} else {
				String outletName = prefs.getStringValue("OUTLET_NAME", "");
				int outletId = prefs.getIntValue("OUTLET_ID", 0);

				intent = new Intent(mContext, OutletDetailsActivity.class);
				intent.putExtra("OUTLET_ID", outletId);
				intent.putExtra("OUTLET_NAME", outletName);
			}
			startActivity(intent);
		}
			break;

		case R.id.tvProgram: {
			Intent intent = new Intent(mContext, ProgramListActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.tvProduct: {
			Intent intent = new Intent(mContext, ProductManagerActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.tvAccountManager: {
			Intent intent = new Intent(mContext, AccountManagerActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.tvTableManager: {
			Intent intent = new Intent(mContext,
					TableGroupManagerActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.tvComment: {

			Intent intent = new Intent(mContext, CommentManagerActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.tvInformation: {
			Intent intent = new Intent(mContext, InformationActivity.class);
			startActivity(intent);
		}
			break;

		// Only the positive button logs out; the negative and close callbacks do nothing, so
		// closing the dialog keeps the user signed in.
		case R.id.tvLogout: {

			final DialogConfirmFragment dialog = DialogConfirmFragment
					.newInstance(new IDialogConfirmCallback() {

						@Override
						public void negative() {

						}

						@Override
						public void positive() {
							logout();
						}

						@Override
						public void close() {

						}
					});
			dialog.setData(getString(R.string.title_confirm),
					getString(R.string.content_exit), getString(R.string.yes),
					getString(R.string.no));
			dialog.show(getSupportFragmentManager(),
					DialogConfirmFragment.class.getSimpleName());

		}
			break;

		case R.id.btOnline: {
			Intent intent = new Intent(mContext, ViewOrderActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.btReport: {
			Intent intent = new Intent(mContext, ReportActivity.class);
			startActivity(intent);
		}

			break;
		// This button opens the inventory screen, the same target as tvInventory, while the
		// tvReserves entry opens the reservation list.
		case R.id.btReserves: {
			Intent intent = new Intent(mContext, ManagerInventoryActivity.class);
			startActivity(intent);
		}

			break;

		case R.id.btnOffer: {
			Intent intent = new Intent(mContext, OfferQRCodeActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.btClient: {
			Intent intent = new Intent(mContext, ViewClientActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.tvInventory: {
			Intent intent = new Intent(mContext, ManagerInventoryActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.tvReserves: {
			Intent intent = new Intent(mContext, ReserveListActivity.class);
			startActivity(intent);
		}
			break;

		// Uses this activity as the Intent context; mContext points to the same object.
		case R.id.tvPrint: {
			Intent intent = new Intent(this, PrintActivity.class);
			startActivity(intent);
		}

			break;

		case R.id.tvSetting: {
			Intent intent = new Intent(mContext, Setting.class);
			startActivity(intent);
		}
			break;
		}

	}

	/**
	 * After clear, USER_LOGGED_IN is written back as false, so the key exists with an explicit
	 * value. The result intent carries CLOSE_APP set to false with RESULT_OK for the activity that
	 * started this one for a result, then this screen finishes.
	 */
	private void logout() {
		Preferences prefs = new Preferences(mContext);
		prefs.clear();
		prefs.putBooleanValue("USER_LOGGED_IN", false);

		Intent intent = new Intent();
		intent.putExtra("CLOSE_APP", false);
		setResult(RESULT_OK, intent);
		finish();
	}
}
