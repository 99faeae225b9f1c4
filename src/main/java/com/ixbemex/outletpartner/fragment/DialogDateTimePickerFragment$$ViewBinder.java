/*
 * Binds the date picker and confirm button of DialogDateTimePickerFragment from its view, and
 * clears both fields on unbind.
 */
package com.ixbemex.outletpartner.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class DialogDateTimePickerFragment$$ViewBinder<T extends DialogDateTimePickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message if the view lacks this id.
    view = finder.findRequiredView(source, R.id.dpDateTime, "field 'dpDateTime'");
    target.dpDateTime = finder.castView(view, R.id.dpDateTime, "field 'dpDateTime'");
    view = finder.findRequiredView(source, R.id.btYes, "field 'btYes'");
    target.btYes = finder.castView(view, R.id.btYes, "field 'btYes'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the fragment release the old views.
    target.dpDateTime = null;
    target.btYes = null;
  }
}
