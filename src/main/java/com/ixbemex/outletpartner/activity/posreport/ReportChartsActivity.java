package com.ixbemex.outletpartner.activity.posreport;

import android.os.Bundle;

import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.fragment.ReportCheckInFragment;
import com.ixbemex.outletpartner.fragment.ReportFrequencyFragment;

/**
 * Hosts one web chart page full size: the visit-frequency page when the FREQUENCY extra is true,
 * the check-in page otherwise.
 */
public class ReportChartsActivity extends BaseIdentityActivity {

    public static final String FREQUENCY = "FREQUENCY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    getIntent().getBooleanExtra(FREQUENCY, false) ? ReportFrequencyFragment.newInstance()
                            : ReportCheckInFragment.newInstance()).commit();
        }
    }
}
