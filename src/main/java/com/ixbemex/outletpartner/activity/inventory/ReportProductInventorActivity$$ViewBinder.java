/*
 * Binds the two date fields and the view button of ReportProductInventorActivity by id into its
 * fields, failing with the quoted field name when an id is absent from the layout. unbind sets the
 * same three fields back to null.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class ReportProductInventorActivity$$ViewBinder<T extends ReportProductInventorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etDateFrom, "field 'etDateFrom'");
    target.etDateFrom = finder.castView(view, R.id.etDateFrom, "field 'etDateFrom'");
    view = finder.findRequiredView(source, R.id.etDateTo, "field 'etDateTo'");
    target.etDateTo = finder.castView(view, R.id.etDateTo, "field 'etDateTo'");
    view = finder.findRequiredView(source, R.id.btView, "field 'btView'");
    target.btView = finder.castView(view, R.id.btView, "field 'btView'");
  }

  @Override public void unbind(T target) {
    target.etDateFrom = null;
    target.etDateTo = null;
    target.btView = null;
  }
}
