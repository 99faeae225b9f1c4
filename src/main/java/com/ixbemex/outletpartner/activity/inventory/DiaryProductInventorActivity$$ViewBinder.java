/*
 * Binds the diary screen's two date fields and its view button to their layout views, then nulls
 * them on unbind.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class DiaryProductInventorActivity$$ViewBinder<T extends DiaryProductInventorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etDateFrom, "field 'etDateFrom'");
    target.etDateFrom = finder.castView(view, R.id.etDateFrom, "field 'etDateFrom'");
    view = finder.findRequiredView(source, R.id.etDateTo, "field 'etDateTo'");
    target.etDateTo = finder.castView(view, R.id.etDateTo, "field 'etDateTo'");
    // findRequiredView throws if an id is absent, so the layout must contain all three views.
    view = finder.findRequiredView(source, R.id.btView, "field 'btView'");
    target.btView = finder.castView(view, R.id.btView, "field 'btView'");
  }

  @Override public void unbind(T target) {
    target.etDateFrom = null;
    target.etDateTo = null;
    target.btView = null;
  }
}
