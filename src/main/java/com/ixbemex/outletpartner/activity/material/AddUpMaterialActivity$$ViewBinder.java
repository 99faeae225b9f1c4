/*
 * Binds AddUpMaterialActivity's unit spinner and name field to their layout views by id when
 * ButterKnife.bind runs, and clears both fields on unbind.
 */
package com.ixbemex.outletpartner.activity.material;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class AddUpMaterialActivity$$ViewBinder<T extends com.ixbemex.outletpartner.activity.material.AddUpMaterialActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.spinner3, "field 'spnUnit'");
    target.spnUnit = (Spinner) finder.castView(view, R.id.spinner3, "field 'spnUnit'");
    view = finder.findRequiredView(source, R.id.etNamePeople, "field 'etName'");
    target.etName = (EditText) finder.castView(view, R.id.etNamePeople, "field 'etName'");
  }

  @Override
  public void unbind(T target) {
    target.spnUnit = null;
    target.etName = null;
  }
}
