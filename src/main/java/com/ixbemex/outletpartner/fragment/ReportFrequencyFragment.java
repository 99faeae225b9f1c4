/*
 * Loads the donut report page for the saved outlet. It builds its own report address from stored
 * preferences and hands it to the base report fragment's loader instead of using the address
 * passed in.
 */
package com.ixbemex.outletpartner.fragment;

import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.utils.LogUtils;

import java.util.Date;

public class ReportFrequencyFragment extends BaseReportFragment {
    public static final String TAG = ReportFrequencyFragment.class.getSimpleName();

    public static ReportFrequencyFragment newInstance() {
        ReportFrequencyFragment mInstance = new ReportFrequencyFragment();
        return mInstance;
    }

    @Override
    protected void loadUrl(String url) {
        Preferences preferences = new Preferences(getActivity());
        // Takes the outlet id stored under "OUTLET_ID", falling back to -1 when the preference is
        // missing.
        int outletId = preferences.getIntValue("OUTLET_ID", -1);
        LogUtils.d(TAG, "loadUrl", "http://portal.example/index.php/reports/donut.html?outlet_id=" +
                outletId + "&" + (new Date()).getTime());
        // The millisecond timestamp after "&" makes every load use a new address. For example,
        // outlet 7 gives "donut.html?outlet_id=7&" followed by the current millis.
        super.loadUrl("http://portal.example/index.php/reports/donut.html?outlet_id=" +
				outletId+"&"+(new Date()).getTime());
    }
}
