/*
 * Binds the eight widget fields of an AddProductInventorActivity to views looked up by id in the
 * given source, and clears them again. bind fetches each view with findRequiredView, which uses
 * the quoted field name in its error if the id is absent, then casts it to the field's declared
 * type. unbind sets the same fields back to null so the activity stops holding those views. bind
 * has to run before the activity reads any of these fields.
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

public class AddProductInventorActivity$$ViewBinder<T extends AddProductInventorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a layout without one of these ids stops binding with an error
    // naming the field rather than leaving that field null.
    view = finder.findRequiredView(source, R.id.ivProduct, "field 'ivProduct'");
    target.ivProduct = finder.castView(view, R.id.ivProduct, "field 'ivProduct'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvUtil, "field 'tvUtil'");
    target.tvUtil = finder.castView(view, R.id.tvUtil, "field 'tvUtil'");
    view = finder.findRequiredView(source, R.id.etNum, "field 'etNum'");
    target.etNum = finder.castView(view, R.id.etNum, "field 'etNum'");
    view = finder.findRequiredView(source, R.id.etPrice, "field 'etPrice'");
    target.etPrice = finder.castView(view, R.id.etPrice, "field 'etPrice'");
    view = finder.findRequiredView(source, R.id.tvTotalPrice, "field 'tvTotalPrice'");
    target.tvTotalPrice = finder.castView(view, R.id.tvTotalPrice, "field 'tvTotalPrice'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
    view = finder.findRequiredView(source, R.id.btAdd, "field 'btAdd'");
    target.btAdd = finder.castView(view, R.id.btAdd, "field 'btAdd'");
  }

  /**
   * Only the fields are cleared, in the same order bind filled them; the views themselves are not
   * touched.
   */
  @Override public void unbind(T target) {
    target.ivProduct = null;
    target.tvName = null;
    target.tvUtil = null;
    target.etNum = null;
    target.etPrice = null;
    target.tvTotalPrice = null;
    target.spinner = null;
    target.btAdd = null;
  }
}
