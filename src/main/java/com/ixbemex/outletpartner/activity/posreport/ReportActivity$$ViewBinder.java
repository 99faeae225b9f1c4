/*
 * Looks up the two date fields and the view button in the source hierarchy, casts each to its
 * widget type and stores it in the matching field of the target activity. The quoted field name is
 * used in the error raised when a view is missing or of the wrong type.
 */
package com.ixbemex.outletpartner.activity.posreport;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class ReportActivity$$ViewBinder<T extends com.ixbemex.outletpartner.activity.posreport.ReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etDateFrom, "field 'etDateFrom'");
    target.etDateFrom = (EditText) finder.castView(view, R.id.etDateFrom, "field 'etDateFrom'");
    view = finder.findRequiredView(source, R.id.etDateTo, "field 'etDateTo'");
    target.etDateTo = (EditText) finder.castView(view, R.id.etDateTo, "field 'etDateTo'");
    view = finder.findRequiredView(source, R.id.btView, "field 'btView'");
    target.btView = (Button) finder.castView(view, R.id.btView, "field 'btView'");
  }

  /**
   * Clears the same three fields that bind set, so the target no longer holds those views.
   */
  @Override public void unbind(T target) {
    target.etDateFrom = null;
    target.etDateTo = null;
    target.btView = null;
  }
}
