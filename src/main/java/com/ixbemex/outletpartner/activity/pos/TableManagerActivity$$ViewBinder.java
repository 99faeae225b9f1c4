/*
 * Finds the add-table button by id in TableManagerActivity's layout, failing when it is absent,
 * and assigns it to btAddTable; unbind sets that field back to null.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class TableManagerActivity$$ViewBinder<T extends com.ixbemex.outletpartner.activity.pos.TableManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btAddTable, "field 'btAddTable'");
    target.btAddTable = finder.castView(view, R.id.btAddTable, "field 'btAddTable'");
  }

  @Override public void unbind(T target) {
    target.btAddTable = null;
  }
}
