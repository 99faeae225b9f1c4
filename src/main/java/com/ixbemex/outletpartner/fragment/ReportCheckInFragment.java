/*
 * Loads the coal report page for the outlet saved on this device. It builds the report address
 * from stored preferences and passes it to the base report fragment's loader in place of the
 * address it was given.
 */
package com.ixbemex.outletpartner.fragment;

import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.utils.LogUtils;

import java.util.Date;

public class ReportCheckInFragment extends BaseReportFragment{
	public static final String TAG = ReportCheckInFragment.class.getSimpleName();

	public static ReportCheckInFragment newInstance(){
		ReportCheckInFragment mInstance = new ReportCheckInFragment();
		return mInstance;
	}

	@Override
	protected void loadUrl(String url) {
		Preferences preferences = new Preferences(getActivity());
		// Reads the outlet id saved under "OUTLET_ID"; when none is stored, -1 goes into the query
		// instead.
		int outletId = preferences.getIntValue("OUTLET_ID",-1);
		LogUtils.d(TAG, "loadUrl", "http://portal.example/index.php/reports/coal.html?outlet_id=" +
				outletId+"&"+(new Date()).getTime());
		// The current time in milliseconds is appended so that each request address differs. For
		// example, outlet 12 yields "?outlet_id=12&" followed by the current millisecond count.
		super.loadUrl("http://portal.example/index.php/reports/coal.html?outlet_id=" +
				outletId+"&"+(new Date()).getTime());
	}
}
