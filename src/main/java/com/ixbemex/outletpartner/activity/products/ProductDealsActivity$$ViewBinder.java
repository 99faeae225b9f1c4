/*
 * Binds the activity's tab strip, pager and Done button by view id and casts each to its field's
 * type; unbind clears the same three fields. Every lookup is required, so a layout that lacks one
 * of these ids fails binding with the field name in the message.
 */
package com.ixbemex.outletpartner.activity.products;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.customview.PagerSlidingTabStrip;

public class ProductDealsActivity$$ViewBinder<T extends ProductDealsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = (PagerSlidingTabStrip) finder.castView(view, R.id.tabs, "field 'mTabs'");
    view = (View) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = (View) finder.findRequiredView(source, R.id.btDone, "field 'btDone'");
    target.btDone = (Button) finder.castView(view, R.id.btDone, "field 'btDone'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to these views once unbinding is
    // requested.
    target.mTabs = null;
    target.mViewPager = null;
    target.btDone = null;
  }
}
