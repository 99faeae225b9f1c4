/*
 * Binds the four text views of ViewClientTransactionActivity: bind finds each one by id in the
 * source and casts it into the target's matching field, and unbind nulls those same four fields so
 * the target stops holding the views.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class ViewClientTransactionActivity$$ViewBinder<T extends com.ixbemex.outletpartner.activity.pos.ViewClientTransactionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the source, so all four ids must exist in
    // the bound layout.
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tvEmail, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tvEmail, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.textView21, "field 'textView21'");
    target.textView21 = finder.castView(view, R.id.textView21, "field 'textView21'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvPhone = null;
    target.tvEmail = null;
    target.textView21 = null;
  }
}
