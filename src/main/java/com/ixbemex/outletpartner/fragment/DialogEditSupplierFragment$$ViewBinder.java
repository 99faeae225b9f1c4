/*
 * Connects DialogEditSupplierFragment's seven view fields to the views in its layout, and clears
 * them again. bind looks each view up by id as a required view and casts it to the field's type.
 * It passes the field name so that a missing or wrongly typed view raises an error naming that
 * field. unbind sets every field back to null, so the fragment stops holding the views.
 */
package com.ixbemex.outletpartner.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class DialogEditSupplierFragment$$ViewBinder<T extends DialogEditSupplierFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.etNamePeople, "field 'etNamePeople'");
    target.etNamePeople = finder.castView(view, R.id.etNamePeople, "field 'etNamePeople'");
    view = finder.findRequiredView(source, R.id.etNameSupplier, "field 'etNameSupplier'");
    target.etNameSupplier = finder.castView(view, R.id.etNameSupplier, "field 'etNameSupplier'");
    // etPhone is read from the view with id tvName, which matches the @Bind on that field in the
    // fragment.
    view = finder.findRequiredView(source, R.id.tvName, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.tvName, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.etAddress, "field 'etAddress'");
    target.etAddress = finder.castView(view, R.id.etAddress, "field 'etAddress'");
    view = finder.findRequiredView(source, R.id.etEmail, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.etEmail, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.btDone, "field 'btDone'");
    target.btDone = finder.castView(view, R.id.btDone, "field 'btDone'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.etNamePeople = null;
    target.etNameSupplier = null;
    target.etPhone = null;
    target.etAddress = null;
    target.etEmail = null;
    target.btDone = null;
  }
}
