/*
 * Connects GroupTableFragment's swipeRefreshLayout field to the R.id.swipe_container view, casting
 * it to SwipeRefreshLayout, and sets the field back to null on unbind; a layout without that id
 * makes bind throw through findRequiredView.
 */
package com.ixbemex.outletpartner.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class GroupTableFragment$$ViewBinder<T extends com.ixbemex.outletpartner.fragment.GroupTableFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
  }
}
