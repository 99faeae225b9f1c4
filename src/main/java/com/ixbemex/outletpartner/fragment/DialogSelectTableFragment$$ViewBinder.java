/*
 * Connects DialogSelectTableFragment's textView field to the R.id.textView view in its layout and
 * sets it back to null on unbind; findRequiredView makes bind throw when the layout lacks that id.
 */
package com.ixbemex.outletpartner.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class DialogSelectTableFragment$$ViewBinder<T extends com.ixbemex.outletpartner.fragment.DialogSelectTableFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.textView, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
