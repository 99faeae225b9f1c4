/*
 * Binds the four view fields of the inventory detail screen to their layout views through the
 * ButterKnife finder, and sets them back to null on unbind.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class DetailProductInventorActivity$$ViewBinder<T extends DetailProductInventorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivProduct, "field 'ivProduct'");
    target.ivProduct = finder.castView(view, R.id.ivProduct, "field 'ivProduct'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    // The field names do not match the ids: the tvUnit view is stored in etNum and the tvPrice
    // view in etPrice. findRequiredView throws if an id is missing from the layout.
    view = finder.findRequiredView(source, R.id.tvUnit, "field 'etNum'");
    target.etNum = finder.castView(view, R.id.tvUnit, "field 'etNum'");
    view = finder.findRequiredView(source, R.id.tvPrice, "field 'etPrice'");
    target.etPrice = finder.castView(view, R.id.tvPrice, "field 'etPrice'");
  }

  @Override public void unbind(T target) {
    target.ivProduct = null;
    target.tvName = null;
    target.etNum = null;
    target.etPrice = null;
  }
}
