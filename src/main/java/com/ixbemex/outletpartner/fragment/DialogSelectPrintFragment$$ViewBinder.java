/*
 * Binds the print-selection dialog's four view fields to views in an inflated layout and releases
 * them. bind looks up each required id and casts the found view to the field's type, passing a
 * field description that Butter Knife reports when a view is missing; unbind nulls the same four
 * fields.
 */
package com.ixbemex.outletpartner.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class DialogSelectPrintFragment$$ViewBinder<T extends DialogSelectPrintFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btDone, "field 'btDone'");
    target.btDone = finder.castView(view, R.id.btDone, "field 'btDone'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.checkBox2, "field 'checkBox2'");
    target.checkBox2 = finder.castView(view, R.id.checkBox2, "field 'checkBox2'");
  }

  /**
   * Clearing every field bound above lets the fragment drop its references to the layout's views
   * once they are torn down.
   */
  @Override public void unbind(T target) {
    target.btDone = null;
    target.textView = null;
    target.recyclerView = null;
    target.checkBox2 = null;
  }
}
