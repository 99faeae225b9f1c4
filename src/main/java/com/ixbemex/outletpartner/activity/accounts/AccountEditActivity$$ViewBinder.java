/*
 * Attaches AccountEditActivity's annotated view fields to its inflated layout. bind looks up each
 * required view by id in source through the finder and casts it into the matching field, and
 * unbind sets the same fields back to null. The etPhone field is taken from the view with id
 * tvName, so that id must stay on the phone input in the layout.
 */
package com.ixbemex.outletpartner.activity.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class AccountEditActivity$$ViewBinder<T extends AccountEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call names the field in its message, so a layout missing one of these
   * ids reports which field could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.tvName, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.etEmail, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.etEmail, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.etPass, "field 'etPass'");
    target.etPass = finder.castView(view, R.id.etPass, "field 'etPass'");
    view = finder.findRequiredView(source, R.id.etRePass, "field 'etRePass'");
    target.etRePass = finder.castView(view, R.id.etRePass, "field 'etRePass'");
    view = finder.findRequiredView(source, R.id.etDateFrom, "field 'etDateFrom'");
    target.etDateFrom = finder.castView(view, R.id.etDateFrom, "field 'etDateFrom'");
    view = finder.findRequiredView(source, R.id.etDateTo, "field 'etDateTo'");
    target.etDateTo = finder.castView(view, R.id.etDateTo, "field 'etDateTo'");
    view = finder.findRequiredView(source, R.id.spGroup, "field 'spGroup'");
    target.spGroup = finder.castView(view, R.id.spGroup, "field 'spGroup'");
    view = finder.findRequiredView(source, R.id.btDone, "field 'btDone'");
    target.btDone = finder.castView(view, R.id.btDone, "field 'btDone'");
  }

  /**
   * Clears every field bound above, leaving the activity holding no view references.
   */
  @Override public void unbind(T target) {
    target.etName = null;
    target.etPhone = null;
    target.etEmail = null;
    target.etPass = null;
    target.etRePass = null;
    target.etDateFrom = null;
    target.etDateTo = null;
    target.spGroup = null;
    target.btDone = null;
  }
}
