/*
 * Fills ProductOrder's ButterKnife-annotated view fields from the inflated layout and clears them
 * again. bind looks up each id with findRequiredView, which reports the given field description
 * when a view is absent, and castView converts the view to the field's type. unbind sets the same
 * five fields to null.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.customview.CustomAutoCompleteTextView;

public class ProductOrder$$ViewBinder<T extends ProductOrder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btAddToCart, "field 'btAddToCart'");
    target.btAddToCart = finder.castView(view, R.id.btAddToCart, "field 'btAddToCart'");
    view = finder.findRequiredView(source, R.id.btClose, "field 'btClose'");
    target.btClose = finder.castView(view, R.id.btClose, "field 'btClose'");
    view = finder.findRequiredView(source, R.id.layoutDim, "field 'layoutDim'");
    // layoutDim is declared as a plain View, so it is assigned without a cast.
    target.layoutDim = view;
    view = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.searchView, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.autocomplete, "field 'autoComplete'");
    target.autoComplete = finder.castView(view, R.id.autocomplete, "field 'autoComplete'");
  }

  @Override
  public void unbind(T target) {
    target.btAddToCart = null;
    target.btClose = null;
    target.layoutDim = null;
    target.searchView = null;
    target.autoComplete = null;
  }
}
