/*
 * Binds the btAddTable button of a ProductQueueActivity from its layout id on bind and clears the
 * reference on unbind.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.ixbemex.outletpartner.R;

public class ProductQueueActivity$$ViewBinder<T extends ProductQueueActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btAddTable, "field 'btAddTable'");
    target.btAddTable = finder.castView(view, R.id.btAddTable, "field 'btAddTable'");
  }

  @Override public void unbind(T target) {
    target.btAddTable = null;
  }
}
