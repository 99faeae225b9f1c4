/*
 * Connects the views of a ProfileActivity to its annotated fields. bind looks up each required
 * view by its resource id in the source and casts it into the matching field. unbind clears the
 * same six fields so the target stops holding view references. bind must run before the activity
 * reads these fields; ButterKnife.bind(this) in ProfileActivity.onCreate is what reaches it.
 */
package com.ixbemex.outletpartner.activity.profiles;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class ProfileActivity$$ViewBinder<T extends com.ixbemex.outletpartner.activity.profiles.ProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when the id is missing from the layout, so a
   * missing view shows up here and not later as a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tvAccountInformation, "field 'tvAccountInformation'");
    target.tvAccountInformation = finder.castView(view, R.id.tvAccountInformation, "field 'tvAccountInformation'");
    view = finder.findRequiredView(source, R.id.tvChangePass, "field 'tvChangePass'");
    target.tvChangePass = finder.castView(view, R.id.tvChangePass, "field 'tvChangePass'");
    view = finder.findRequiredView(source, R.id.btChange, "field 'btChange'");
    target.btChange = finder.castView(view, R.id.btChange, "field 'btChange'");
    view = finder.findRequiredView(source, R.id.ivClient, "field 'ivClient'");
    target.ivClient = finder.castView(view, R.id.ivClient, "field 'ivClient'");
  }

  /**
   * Clears the fields in the same order bind sets them; any field added to bind needs a matching
   * null here.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvPhone = null;
    target.tvAccountInformation = null;
    target.tvChangePass = null;
    target.btChange = null;
    target.ivClient = null;
  }
}
