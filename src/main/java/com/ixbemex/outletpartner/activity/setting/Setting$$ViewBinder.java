/*
 * Binds the Setting screen's switch1 field to its layout view. bind looks up the required view by
 * id and casts it into the field, and unbind sets the field back to null.
 */
package com.ixbemex.outletpartner.activity.setting;

import android.view.View;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class Setting$$ViewBinder<T extends Setting> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch1, "field 'switch1'");
    target.switch1 = finder.castView(view, R.id.switch1, "field 'switch1'");
  }

  @Override public void unbind(T target) {
    target.switch1 = null;
  }
}
