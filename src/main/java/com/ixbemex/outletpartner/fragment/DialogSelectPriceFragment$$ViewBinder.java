/*
 * Binds DialogSelectPriceFragment's btDone and textView fields by looking up each required view by
 * id in the source and casting it to the field type. unbind sets both fields back to null.
 */
package com.ixbemex.outletpartner.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class DialogSelectPriceFragment$$ViewBinder<T extends com.ixbemex.outletpartner.fragment.DialogSelectPriceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the view is absent, so a
    // layout without these ids cannot bind.
    view = finder.findRequiredView(source, R.id.btDone, "field 'btDone'");
    target.btDone = finder.castView(view, R.id.btDone, "field 'btDone'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
  }

  @Override
  public void unbind(T target) {
    target.btDone = null;
    target.textView = null;
  }
}
