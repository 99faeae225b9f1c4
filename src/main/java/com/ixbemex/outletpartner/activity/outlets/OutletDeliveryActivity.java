/*
 * Lets the user choose delivery modes, a minimum order value and a list of delivery conditions
 * (comparison symbol, distance, fee and time), then hands them back to the caller as a result
 * Intent. Starting values arrive as extras under the same key constants used for the result, with
 * the condition list as Gson JSON. Rows are added through add() and edited through DialogCondition
 * in show(). Only rows confirmed in that dialog are marked active, and getConditionList filters to
 * those for both validation and the result. The condition section's visibility follows the "other"
 * checkbox.
 */
package com.ixbemex.outletpartner.activity.outlets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.ConditionsAdapter;
import com.ixbemex.outletpartner.fragment.DialogCondition;
import com.ixbemex.outletpartner.interfaces.IConditionCallback;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IListViewCallback;
import com.ixbemex.outletpartner.model.DeliveryCondition;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OutletDeliveryActivity extends IdentityActivity implements View.OnClickListener, IKeyboard {
	public static final String TAG = OutletDeliveryActivity.class.getSimpleName();

	public static final int REQUEST_DELIVERY = 1;

	/**
	 * These extra keys serve both input and result; OutletCreateActivity reads and writes the same
	 * strings.
	 */
	public static final String DELIVERY_OUTLET = "DELIVERY_OUTLET";
	public static final String DELIVERY_TAKEAWAY = "DELIVERY_TAKEAWAY";
	public static final String DELIVERY_OTHER = "DELIVERY_OTHER";
	public static final String MIN_VALUE = "MIN_VALUE";
	public static final String CONDITION_LIST = "CONDITION_LIST";

	private CheckBox cbxDeliveryOutlet;
	private CheckBox cbxDeliveryTakeaway;
	private CheckBox cbxDeliveryOther;

	private Context mContext;

	private boolean delivery_outlet;
	private boolean delivery_takeaway;
	private boolean delivery_other;
	private double min_value;

	private View relCondition;
	private ListView listView;
	private ConditionsAdapter conditionsAdapter;
	/**
	 * Backing list for the adapter, holding both confirmed (active) and unconfirmed rows; add()
	 * and the dialog callback change it in place and then refresh the adapter.
	 */
	private List<DeliveryCondition> conditionList;

	private ImageView ivAdd;

	private EditText etMin;

	/**
	 * Display labels for the dialog pickers; the distance, fee and time label arrays pair by index
	 * with the int arrays below.
	 */
	private String[] symbolList;
	private String[] distanceList;
	private String[] feeList;
	private String[] timeList;

	/**
	 * Stored values for the pickers. show() stores distance[i] for the label picked at
	 * distanceList[i], so each pair needs matching order, and each value array must be at least as
	 * long as its label array.
	 */
	private int[] distance;
	private int[] fee;
	private int[] time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outlet_delivery);
		mContext = this;

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// Any exception while reading extras or parsing the JSON is logged and falls back to an
		// empty condition list; the booleans and min_value keep whatever was read before the
		// failure.
		try {
			delivery_outlet = getIntent().getExtras().getBoolean(DELIVERY_OUTLET);
			delivery_takeaway = getIntent().getExtras().getBoolean(DELIVERY_TAKEAWAY);
			delivery_other = getIntent().getExtras().getBoolean(DELIVERY_OTHER);
			min_value = getIntent().getExtras().getDouble(MIN_VALUE);
			String json = getIntent().getExtras().getString(CONDITION_LIST);
			conditionList = new Gson().fromJson(json, new TypeToken<List<DeliveryCondition>>() {
			}.getType());

			LogUtils.d(TAG, "onCreate", json);
		} catch (Exception ex) {
			LogUtils.e(TAG, "onCreate", ex);
			conditionList = new ArrayList<>();
		}

		findViewById(R.id.btnSubmit).setOnClickListener(this);
		relCondition = findViewById(R.id.relCondition);
		ivAdd = (ImageView) findViewById(R.id.ivAdd);
		etMin = (EditText) findViewById(R.id.etMin);
		Utils.setEditPrice(etMin);

		cbxDeliveryOutlet = (CheckBox) findViewById(R.id.cbxDeliveryStay);
		cbxDeliveryTakeaway = (CheckBox) findViewById(R.id.cbxDeliveryTakeaway);
		cbxDeliveryOther = (CheckBox) findViewById(R.id.cbxDeliveryMap);
		cbxDeliveryOther.setOnClickListener(this);
		ivAdd.setOnClickListener(this);

		cbxDeliveryOutlet.setChecked(delivery_outlet);
		cbxDeliveryTakeaway.setChecked(delivery_takeaway);
		cbxDeliveryOther.setChecked(delivery_other);

		// A negative incoming minimum leaves the field unset and is reset to 0; zero or more is
		// shown as formatted by Utils.formatCurrency.
		if (min_value >= 0) {
			etMin.setText(Utils.formatCurrency(min_value));
		} else {
			min_value = 0;
		}

		// Reopening with "other" already checked shows the add button and condition section at
		// once, matching what checkDeliveryOther does on a click.
		if (delivery_other) {
			ivAdd.setVisibility(View.VISIBLE);
			relCondition.setVisibility(View.VISIBLE);
		}

		listView = (ListView) findViewById(R.id.list);
		// On a data change the ListView height is recomputed from its rows; selecting a row opens
		// the edit dialog for that position.
		conditionsAdapter = new ConditionsAdapter(this, conditionList, new IListViewCallback() {

			@Override
			public void notifyDataSetChanged() {
				Utils.setListViewHeightBasedOnChildren(listView);
			}

			@Override
			public void selected(int position) {
				show(position);
			}
		});
		listView.setAdapter(conditionsAdapter);
		Utils.setListViewHeightBasedOnChildren(listView);

		symbolList = getResources().getStringArray(R.array.symbol);
		distanceList = getResources().getStringArray(R.array.distance);
		feeList = getResources().getStringArray(R.array.fee);
		timeList = getResources().getStringArray(R.array.time);

		distance = getResources().getIntArray(R.array.distance_value);
		fee = getResources().getIntArray(R.array.fee_value);
		time = getResources().getIntArray(R.array.time_value);
	}

	/**
	 * Opens DialogCondition for one row, preselected with the row's current values. The callback
	 * writes the chosen entries into that same DeliveryCondition object and marks it active, so
	 * the adapter only needs a refresh. Example: picking index 2 for distance stores distance[2],
	 * not the text distanceList[2]; operate is the one field stored as its label text.
	 */
	private void show(final int position) {
		DialogCondition dialog = DialogCondition.newInstance(symbolList, distanceList, feeList, timeList, new IConditionCallback() {
			@Override
			public void selected(int posSymbol, int posDistance, int posFee, int posTime) {
				DeliveryCondition o = conditionList.get(position);
				o.operate = symbolList[posSymbol];
				o.distance = distance[posDistance];
				o.fee = fee[posFee];
				o.time = time[posTime];
				o.active = true;

				conditionsAdapter.notifyDataSetChanged();
				Utils.setListViewHeightBasedOnChildren(listView);
			}
		});

		DeliveryCondition o = conditionList.get(position);
		// find maps each stored value back to its picker index, giving -1 when the value is unset
		// or not in the array.
		dialog.setData(find(o.operate, symbolList), find(o.distance, distance), find(o.fee, fee), find(o.time, time));
		dialog.show(getSupportFragmentManager(), DialogCondition.class.getSimpleName());
	}

	/**
	 * Returns the index of the first exact content match, or -1 for a null symbol, a null array or
	 * no match.
	 */
	private int find(String symbol, String[] array) {
		if (symbol == null || array == null) return -1;
		for (int i = 0; i < array.length; i++) {
			if (symbol.contentEquals(array[i])) return i;
		}
		return -1;
	}

	/**
	 * A value of -1 counts as unset and returns -1 without searching; otherwise the index of the
	 * first equal entry is returned.
	 */
	private int find(int distance, int[] array) {
		if (distance == -1 || array == null) return -1;
		for (int i = 0; i < array.length; i++) {
			if (distance == array[i]) return i;
		}
		return -1;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Checks apply only while "other" is checked: there must be at least one active condition, and
	 * the minimum must be non-empty after StringUtils.removeNonNumeric and parse to a value above
	 * 0. With "other" unchecked, every input passes.
	 */
	private boolean isValidated() {
		if (cbxDeliveryOther.isChecked()) {
			if (getConditionList().size() == 0) {
				Toast.makeText(mContext, R.string.require_delivery_condition, Toast.LENGTH_SHORT).show();
				return false;
			}
			if (StringUtils.removeNonNumeric(etMin.getText().toString()).isEmpty()) {
				Toast.makeText(mContext, R.string.require_delivery_min_cost, Toast.LENGTH_SHORT).show();
				return false;
			}
			if (Utils.tryParseDouble(StringUtils.removeNonNumeric(etMin.getText().toString())) <= 0) {
				Toast.makeText(mContext, R.string.require_delivery_require_min_not_zero, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * min_value is read from the field even when "other" is unchecked, and the condition JSON
	 * carries only active rows. Example: three rows added but only one confirmed in the dialog
	 * returns a one-element list.
	 */
	private void submit() {
		if (isValidated()) {
			delivery_outlet = cbxDeliveryOutlet.isChecked();
			delivery_takeaway = cbxDeliveryTakeaway.isChecked();
			delivery_other = cbxDeliveryOther.isChecked();
			min_value = Utils.tryParseDouble(StringUtils.removeNonNumeric(etMin.getText().toString()));

			Intent result = new Intent();
			result.putExtra(DELIVERY_OUTLET, delivery_outlet);
			result.putExtra(DELIVERY_TAKEAWAY, delivery_takeaway);
			result.putExtra(DELIVERY_OTHER, delivery_other);
			result.putExtra(MIN_VALUE, min_value);
			result.putExtra(CONDITION_LIST, new Gson().toJson(getConditionList()));

			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			submit();
			break;
		case R.id.ivAdd:
			add();
			break;
		// The "other" checkbox has the id cbxDeliveryMap; clicking it only toggles the condition
		// section.
		case R.id.cbxDeliveryMap:
			CheckBox cbx = (CheckBox) v;
			checkDeliveryOther(cbx.isChecked());
			break;
		}
	}

	/**
	 * Hiding the section does not clear conditionList, so active rows are still returned by submit
	 * after "other" is unchecked.
	 */
	private void checkDeliveryOther(boolean isChecked) {
		if (isChecked) {
			ivAdd.setVisibility(View.VISIBLE);
			relCondition.setVisibility(View.VISIBLE);
		} else {
			ivAdd.setVisibility(View.GONE);
			relCondition.setVisibility(View.GONE);
		}
	}

	/**
	 * New rows start inactive, so they are shown but left out of validation and the result until
	 * confirmed through show().
	 */
	private void add() {
		DeliveryCondition condition = new DeliveryCondition();
		condition.active = false;
		conditionList.add(condition);
		conditionsAdapter.notifyDataSetChanged();
		Utils.setListViewHeightBasedOnChildren(listView);
	}

	private List<DeliveryCondition> getConditionList() {
		List<DeliveryCondition> list = new ArrayList<>();
		for (DeliveryCondition condition : conditionList) {
			if (condition.active) list.add(condition);
		}
		return list;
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
