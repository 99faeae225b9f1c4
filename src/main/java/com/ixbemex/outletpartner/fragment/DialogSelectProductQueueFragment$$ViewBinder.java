/*
 * Binds the queue dialog's Done button, text view and list to views in an inflated layout and
 * releases them. Each required id is found and cast to its field type, and Butter Knife reports
 * the given description when a view is missing. unbind nulls all three fields.
 */
package com.ixbemex.outletpartner.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class DialogSelectProductQueueFragment$$ViewBinder<T extends DialogSelectProductQueueFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btDone, "field 'btDone'");
    target.btDone = finder.castView(view, R.id.btDone, "field 'btDone'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  /**
   * Nulling the bound fields drops the fragment's hold on views that belong to a destroyed layout.
   */
  @Override public void unbind(T target) {
    target.btDone = null;
    target.textView = null;
    target.recyclerView = null;
  }
}
