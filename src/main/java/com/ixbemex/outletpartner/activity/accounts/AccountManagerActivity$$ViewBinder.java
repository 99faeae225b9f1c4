/*
 * Attaches AccountManagerActivity's tab strip and pager fields to the views with ids tabs and
 * pager, and clears both fields in unbind. These fields are used only after ButterKnife.bind in
 * onCreate.
 */
package com.ixbemex.outletpartner.activity.accounts;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.customview.PagerSlidingTabStrip;

public class AccountManagerActivity$$ViewBinder<T extends AccountManagerActivity> implements ButterKnife.ViewBinder<T> {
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
