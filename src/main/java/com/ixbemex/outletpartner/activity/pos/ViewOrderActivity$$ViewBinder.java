/*
 * Wires the five @Bind fields of ViewOrderActivity to views found by id in the given source and
 * clears them again in unbind.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class ViewOrderActivity$$ViewBinder<T extends ViewOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required and cast to the field's declared type; the quoted field
   * name identifies it when an id is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etDateFrom, "field 'etDateFrom'");
    target.etDateFrom = finder.<EditText>castView(view, R.id.etDateFrom, "field 'etDateFrom'");
    view = finder.findRequiredView(source, R.id.etDateTo, "field 'etDateTo'");
    target.etDateTo = finder.<EditText>castView(view, R.id.etDateTo, "field 'etDateTo'");
    view = finder.findRequiredView(source, R.id.btView, "field 'btView'");
    target.btView = finder.<Button>castView(view, R.id.btView, "field 'btView'");
    view = finder.findRequiredView(source, R.id.btOnline, "field 'btOnline'");
    target.btOnline = finder.<Button>castView(view, R.id.btOnline, "field 'btOnline'");
    view = finder.findRequiredView(source, R.id.btAtStore, "field 'btAtStore'");
    target.btAtStore = finder.<Button>castView(view, R.id.btAtStore, "field 'btAtStore'");
  }

  /**
   * Nulls the same five fields so the activity holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.etDateFrom = null;
    target.etDateTo = null;
    target.btView = null;
    target.btOnline = null;
    target.btAtStore = null;
  }
}
