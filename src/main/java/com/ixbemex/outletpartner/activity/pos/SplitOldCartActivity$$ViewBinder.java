/*
 * Binds and releases the split-cart screen's views for SplitOldCartActivity. bind looks up each
 * view by its id in source through the ButterKnife finder and casts it onto the matching field of
 * target. unbind sets the same eleven fields back to null.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class SplitOldCartActivity$$ViewBinder<T extends SplitOldCartActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the layout, and the quoted field description
   * goes into its error message, so every id here must exist in the inflated layout. castView then
   * casts the found view to the field's declared type, for example R.id.btPayment to Button.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btPayment, "field 'btPayment'");
    target.btPayment = finder.castView(view, R.id.btPayment, "field 'btPayment'");
    view = finder.findRequiredView(source, R.id.tvTotalPrice, "field 'tvTotalPrice'");
    target.tvTotalPrice = finder.castView(view, R.id.tvTotalPrice, "field 'tvTotalPrice'");
    // recycler_view and recycler_view2 are the two lists that the activity moves product units
    // between.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_view2, "field 'recyclerView2'");
    target.recyclerView2 = finder.castView(view, R.id.recycler_view2, "field 'recyclerView2'");
    view = finder.findRequiredView(source, R.id.etFromDate, "field 'etFromDate'");
    target.etFromDate = finder.castView(view, R.id.etFromDate, "field 'etFromDate'");
    view = finder.findRequiredView(source, R.id.etToDate, "field 'etToDate'");
    target.etToDate = finder.castView(view, R.id.etToDate, "field 'etToDate'");
    view = finder.findRequiredView(source, R.id.etFromTime, "field 'etFromTime'");
    target.etFromTime = finder.castView(view, R.id.etFromTime, "field 'etFromTime'");
    view = finder.findRequiredView(source, R.id.etToTime, "field 'etToTime'");
    target.etToTime = finder.castView(view, R.id.etToTime, "field 'etToTime'");
    view = finder.findRequiredView(source, R.id.etAdultNo, "field 'etAdultNo'");
    target.etAdultNo = finder.castView(view, R.id.etAdultNo, "field 'etAdultNo'");
    view = finder.findRequiredView(source, R.id.etChildNo, "field 'etChildNo'");
    target.etChildNo = finder.castView(view, R.id.etChildNo, "field 'etChildNo'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
  }

  /**
   * Clears exactly the fields that bind set, so the target holds no view references after
   * unbinding. Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.btPayment = null;
    target.tvTotalPrice = null;
    target.recyclerView = null;
    target.recyclerView2 = null;
    target.etFromDate = null;
    target.etToDate = null;
    target.etFromTime = null;
    target.etToTime = null;
    target.etAdultNo = null;
    target.etChildNo = null;
    target.tvTime = null;
  }
}
