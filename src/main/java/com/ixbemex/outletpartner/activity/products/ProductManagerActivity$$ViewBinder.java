/*
 * Butter Knife binder for ProductManagerActivity. bind looks up the tabs and pager views by id,
 * fails when either is missing, and casts them into the activity's fields.
 */
package com.ixbemex.outletpartner.activity.products;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.customview.PagerSlidingTabStrip;

public class ProductManagerActivity$$ViewBinder<T extends ProductManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
  }

  /**
   * Clears both view fields so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.mTabs = null;
    target.mViewPager = null;
  }
}
