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

/**
 * One report category as a bar chart drawn with plain views: a row per detail line with its name,
 * a bar whose length is the line's share of the largest value, and the value. Extras: "PosReport"
 * (the period) and "PosResultReport" (the category's title and lines), as POSCategoryReportAdapter
 * sends them.
 */
public class BarChartActivity extends BaseIdentityActivity {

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
        LinearLayout chart = (LinearLayout) findViewById(R.id.linChart);
        if (result == null || result.getDetail().isEmpty()) {
            findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
            return;
        }
        double max = 0;
        for (PosDetailReport d : result.getDetail()) max = Math.max(max, amount(d));
        int[] colors = getResources().getIntArray(R.array.chart_colors);
        int i = 0;
        for (PosDetailReport d : result.getDetail()) {
            chart.addView(row(d, max <= 0 ? 0 : amount(d) / max, colors[i++ % colors.length]));
        }
    }

    /** The value of a line, or its quantity when it has no value. */
    static double amount(PosDetailReport d) {
        double v = Utils.tryParseDouble(d.getValue());
        return v != 0 ? v : (d.getQty() == null ? 0 : d.getQty());
    }

    private View row(PosDetailReport d, double share, int color) {
        View row = getLayoutInflater().inflate(R.layout.item_chart_bar, null);
        ((TextView) row.findViewById(R.id.tvName)).setText(d.getName());
        ((TextView) row.findViewById(R.id.tvPrice)).setText(Utils.formatCurrency(amount(d)));
        View bar = row.findViewById(R.id.viewBar);
        bar.setBackgroundColor(color);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bar.getLayoutParams();
        lp.weight = (float) share;
        ((LinearLayout.LayoutParams) row.findViewById(R.id.viewRest).getLayoutParams()).weight = (float) (1 - share);
        return row;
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
