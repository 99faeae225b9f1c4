/*
 * Connects AccountDetailsActivity's four text fields to their layout views when ButterKnife.bind
 * is called, and clears them again on unbind.
 */
package com.ixbemex.outletpartner.activity.accounts;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class AccountDetailsActivity$$ViewBinder<T extends com.ixbemex.outletpartner.activity.accounts.AccountDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view must exist in the source, otherwise findRequiredView fails and names the field;
   * castView then converts it to the field's TextView type.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvEmail, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tvEmail, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tvPermission, "field 'tvPermission'");
    target.tvPermission = finder.castView(view, R.id.tvPermission, "field 'tvPermission'");
  }

  /**
   * Drops the view references so the activity no longer holds them.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvEmail = null;
    target.tvPhone = null;
    target.tvPermission = null;
  }
}
