/*
 * Connects the views of a ProfileDetailsActivity to its annotated fields. bind looks up each of
 * the six views by resource id in the source and casts it into its field, and unbind clears those
 * same fields. ProfileDetailsActivity.onCreate reaches bind through ButterKnife.bind(this) before
 * any view is used.
 */
package com.ixbemex.outletpartner.activity.profiles;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class ProfileDetailsActivity$$ViewBinder<T extends com.ixbemex.outletpartner.activity.profiles.ProfileDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * castView turns the found view into the field's declared type, so a layout view of the wrong
   * type fails here with the given description.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvEmail, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tvEmail, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tvBirthday, "field 'tvBirthday'");
    target.tvBirthday = finder.castView(view, R.id.tvBirthday, "field 'tvBirthday'");
    view = finder.findRequiredView(source, R.id.tvGender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tvGender, "field 'tvGender'");
    view = finder.findRequiredView(source, R.id.ivClient, "field 'ivClient'");
    target.ivClient = finder.castView(view, R.id.ivClient, "field 'ivClient'");
  }

  /**
   * Every field set in bind is nulled here, so the target stops holding views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvEmail = null;
    target.tvPhone = null;
    target.tvBirthday = null;
    target.tvGender = null;
    target.ivClient = null;
  }
}
