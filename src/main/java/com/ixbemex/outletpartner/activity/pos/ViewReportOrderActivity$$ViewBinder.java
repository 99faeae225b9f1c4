/*
 * Connects a ViewReportOrderActivity to its views. bind finds the two date EditTexts and the view
 * Button by id in the given source, casts each one and stores it in the target. unbind sets those
 * three fields to null.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class ViewReportOrderActivity$$ViewBinder<T extends ViewReportOrderActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is missing, and the quoted field name goes into that
        // error.
        view = finder.findRequiredView(source, R.id.etDateFrom, "field 'etDateFrom'");
        target.etDateFrom = finder.castView(view, R.id.etDateFrom, "field 'etDateFrom'");
        view = finder.findRequiredView(source, R.id.etDateTo, "field 'etDateTo'");
        target.etDateTo = finder.castView(view, R.id.etDateTo, "field 'etDateTo'");
        view = finder.findRequiredView(source, R.id.btView, "field 'btView'");
        target.btView = finder.castView(view, R.id.btView, "field 'btView'");
    }

    @Override
    public void unbind(T target) {
        target.etDateFrom = null;
        target.etDateTo = null;
        target.btView = null;
    }
}
