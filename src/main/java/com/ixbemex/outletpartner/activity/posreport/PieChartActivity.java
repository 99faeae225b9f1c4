/*
 * Sums the line values with BarChartActivity.amount, so a line without a value counts by its
 * quantity, and shows the empty notice when the sum is not positive. Each line then adds one slice
 * to the band, weighted by its share of the sum, and a legend row in the same colour. The shares
 * add up to 1.
 */
package com.ixbemex.outletpartner.activity.posreport;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.model.PosDetailReport;
import com.ixbemex.outletpartner.model.PosReport;
import com.ixbemex.outletpartner.model.PosResultReport;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.Locale;

/**
 * One report category as shares of a whole, drawn with plain views: a band split into one coloured
 * slice per detail line, sized by the line's share of the total, and a legend with each line's
 * name, value and percentage. Extras as for BarChartActivity.
 */
public class PieChartActivity extends BaseIdentityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        PosReport posReport = (PosReport) getIntent().getSerializableExtra("PosReport");
        PosResultReport result = (PosResultReport) getIntent().getSerializableExtra("PosResultReport");
        ((TextView) findViewById(R.id.tvTitle)).setText(result == null ? "" : result.getTitle());
        if (posReport != null) {
            ((TextView) findViewById(R.id.tvDate)).setText(posReport.getFrom_date() + " - " + posReport.getTo_date());
        }
        // With a null result the sum stays 0 and the empty branch returns, so the loop below only
        // runs with a result.
        double total = 0;
        if (result != null) {
            for (PosDetailReport d : result.getDetail()) total += BarChartActivity.amount(d);
        }
        if (total <= 0) {
            findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
            return;
        }
        LinearLayout band = (LinearLayout) findViewById(R.id.linBand);
        LinearLayout chart = (LinearLayout) findViewById(R.id.linChart);
        // Colours cycle by line index: with five colours, the sixth line reuses the first.
        int[] colors = getResources().getIntArray(R.array.chart_colors);
        int i = 0;
        for (PosDetailReport d : result.getDetail()) {
            // Example: values 30 and 70 give shares 0.3 and 0.7, and the legend shows "(30.0%)"
            // and "(70.0%)".
            double share = BarChartActivity.amount(d) / total;
            int color = colors[i++ % colors.length];
            View slice = new View(this);
            slice.setBackgroundColor(color);
            // Zero width plus a weight means the band's width is divided by share alone.
            band.addView(slice, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) share));

            View row = getLayoutInflater().inflate(R.layout.item_chart_bar, null);
            row.findViewById(R.id.viewBar).setBackgroundColor(color);
            ((TextView) row.findViewById(R.id.tvName)).setText(d.getName());
            ((TextView) row.findViewById(R.id.tvPrice)).setText(Utils.formatCurrency(BarChartActivity.amount(d))
                    + String.format(Locale.US, " (%.1f%%)", share * 100));
            chart.addView(row);
        }
        // The band is made visible only here, after its slices exist; the empty path never reaches
        // this line.
        band.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
