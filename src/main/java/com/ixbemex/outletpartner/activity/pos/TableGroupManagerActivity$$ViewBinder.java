/*
 * Binds TableGroupManagerActivity's tab strip and pager by view id, failing through
 * findRequiredView when either view is missing, and unbind sets both fields back to null.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.customview.PagerSlidingTabStrip;

public class TableGroupManagerActivity$$ViewBinder<T extends com.ixbemex.outletpartner.activity.pos.TableGroupManagerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs from ButterKnife.bind(this) in onCreate, after setContentView, so both ids must exist in
   * activity_group_table_manager.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mTabs = null;
    target.mViewPager = null;
  }
}
