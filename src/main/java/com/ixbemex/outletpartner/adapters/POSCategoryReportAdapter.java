/*
 * Lists report categories as checkboxes. Checking or unchecking a box writes is_select back into
 * its CategoryReport, so the caller reads the selections through getCategoryReports. Rows whose
 * graph type is 1 or 2 show a chart icon. Tapping it copies the row id into the shared PosReport
 * as its option and calls getReport, which asks POSService for the data and then opens the
 * matching chart activity. setPosReport must be called before any chart icon is tapped, because
 * the click handler uses the stored PosReport. clearApplications and addApplications change the
 * list in place and send range notifications.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.posreport.BarChartActivity;
import com.ixbemex.outletpartner.activity.posreport.PieChartActivity;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.CategoryReport;
import com.ixbemex.outletpartner.model.PosReport;
import com.ixbemex.outletpartner.model.PosResultReport;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.List;

public class POSCategoryReportAdapter extends RecyclerView.Adapter<POSCategoryReportAdapter.TableViewHolder> {

    /**
     * Held by reference and changed in place by clearApplications, addApplications and the
     * checkbox listener, so the caller's list sees the same changes.
     */
    private List<CategoryReport> categoryReports;
    private Activity context;
    private FragmentManager fragmentManager;
    private PosReport posReport;

    public POSCategoryReportAdapter(Activity context, FragmentManager fragmentManager, List<CategoryReport> categoryReports) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.categoryReports = categoryReports;
    }

    /**
     * Removes the front element size times, which empties the list, then sends a single range
     * removal for all rows. For example, 4 rows lead to notifyItemRangeRemoved(0, 4). An empty
     * list sends nothing.
     */
    public void clearApplications() {
        int size = this.categoryReports.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.categoryReports.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Appends after the existing rows and notifies only the new range. With 3 rows and 2 new ones,
     * it notifies an insertion starting at 3 with a count of 2.
     */
    public void addApplications(List<CategoryReport> applications) {
        int start = this.categoryReports.size();
        this.categoryReports.addAll(applications);
        notifyItemRangeInserted(start, applications.size());
    }

    @Override
    public TableViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_checkbox, parent, false);
        return new TableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TableViewHolder holder, final int position) {
        String label = categoryReports.get(position).getName();
        CheckBox name = holder.cbxItem;
        ImageView imageView = holder.imageView;
        name.setText(label);

        // Detach the recycled row's listener so setChecked does not update the previous item
        name.setOnCheckedChangeListener(null);
        // Both states are set explicitly because the checkbox may come from a recycled row that
        // had a different state.
        if (categoryReports.get(position).is_select()) {
            name.setChecked(true);
        } else {
            name.setChecked(false);
        }

        // Graph types other than 1 and 2 hide the icon and drop its listener, so a recycled
        // holder cannot keep a chart icon from an earlier row.
        if (categoryReports.get(position).getGraph_type() == 1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_chart);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The option is written into the single PosReport the adapter holds. It keeps
                    // the id of the last tapped row, and that same object is passed on to the
                    // chart activity.
                    posReport.setOption("" + categoryReports.get(position).getId());
                    getReport(context, posReport, 1);
                }
            });
        } else if (categoryReports.get(position).getGraph_type() == 2) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_chart_1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    posReport.setOption("" + categoryReports.get(position).getId());
                    getReport(context, posReport, 2);
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
            imageView.setOnClickListener(null);
        }

        // Attached only after the checked state is set, so it records later changes into the model
        // entry for the position bound here.
        name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                categoryReports.get(position).setIs_select(b);
            }
        });
    }

    /**
     * Must be called before a chart icon is tapped, since the icon handlers call setOption on this
     * object.
     */
    public void setPosReport(PosReport posReport) {
        this.posReport = posReport;
    }

    public PosReport getPosReport() {
        return posReport;
    }

    public List<CategoryReport> getCategoryReports() {
        return categoryReports;
    }

    @Override
    public int getItemCount() {
        return categoryReports.size();
    }

    public class TableViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cbxItem;
        /**
         * Chart icon for the row; it is hidden for graph types other than 1 and 2.
         */
        public ImageView imageView;

        public TableViewHolder(View itemView) {
            super(itemView);
            cbxItem = (CheckBox) itemView.findViewById(R.id.cbxItem);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

    }

    /**
     * Shows a progress dialog until the request answers. On success only the first result is
     * passed on, so an empty response list opens nothing. type 1 opens
     * BarChartActivity, type 2 opens PieChartActivity, and any other type opens nothing.
     */
    public void getReport(final Context context, final PosReport posReport, final int type) {
        Utils.showProgressDialog(context);
        // The callback hides the dialog before anything else, so the dialog closes even when the
        // response list is empty.
        POSService.getReport(context, posReport, new IResponse<List<PosResultReport>>() {
            @Override
            public void onResponse(List<PosResultReport> response) {
                Utils.hideProgressDialog();
                if (response.isEmpty()) {
                    return;
                }
                if (type == 1) {
                    Intent intent = new Intent(context, BarChartActivity.class);
                    intent.putExtra("PosReport", posReport);
                    intent.putExtra("PosResultReport", response.get(0));
                    context.startActivity(intent);
                } else if (type == 2) {
                    Intent intent = new Intent(context, PieChartActivity.class);
                    intent.putExtra("PosReport", posReport);
                    intent.putExtra("PosResultReport", response.get(0));
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure() {
                // A failed request only closes the dialog. No activity is opened and nothing else
                // is reported.
                Utils.hideProgressDialog();
            }
        });
    }
}
