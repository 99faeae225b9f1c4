/*
 * Binds the eight widget fields of a CheckProductInventorActivity, including both of its spinners,
 * to views looked up by id in the given source, and clears them again. bind fetches each view with
 * findRequiredView, naming the field if the id is missing, then casts it to the field's type.
 * unbind sets the same fields back to null. The activity relies on bind running before any of
 * these fields are used.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class CheckProductInventorActivity$$ViewBinder<T extends CheckProductInventorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a layout lacking any of these ids stops binding with an error
    // naming the field.
    view = finder.findRequiredView(source, R.id.ivProduct, "field 'ivProduct'");
    target.ivProduct = finder.castView(view, R.id.ivProduct, "field 'ivProduct'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvUtil, "field 'tvUtil'");
    target.tvUtil = finder.castView(view, R.id.tvUtil, "field 'tvUtil'");
    view = finder.findRequiredView(source, R.id.etNum, "field 'etNum'");
    target.etNum = finder.castView(view, R.id.etNum, "field 'etNum'");
    view = finder.findRequiredView(source, R.id.tvQty, "field 'tvQty'");
    target.tvQty = finder.castView(view, R.id.tvQty, "field 'tvQty'");
    view = finder.findRequiredView(source, R.id.btAdd, "field 'btAdd'");
    target.btAdd = finder.castView(view, R.id.btAdd, "field 'btAdd'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
    view = finder.findRequiredView(source, R.id.spinner1, "field 'spinner1'");
    target.spinner1 = finder.castView(view, R.id.spinner1, "field 'spinner1'");
  }

  /**
   * Only the fields are cleared, in the order bind filled them.
   */
  @Override public void unbind(T target) {
    target.ivProduct = null;
    target.tvName = null;
    target.tvUtil = null;
    target.etNum = null;
    target.tvQty = null;
    target.btAdd = null;
    target.spinner = null;
    target.spinner1 = null;
  }
}
