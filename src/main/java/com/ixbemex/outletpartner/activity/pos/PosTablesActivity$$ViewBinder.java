/*
 * Binds the four views of the tables screen onto the activity's fields and clears them again. bind
 * looks up each view by its layout id and casts it to the field's type. unbind sets the same four
 * fields back to null.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.customview.PagerSlidingTabStrip;

public class PosTablesActivity$$ViewBinder<T extends PosTablesActivity>
        implements ButterKnife.ViewBinder<T> {

    /**
     * Each view is looked up in the source and then cast to the field's type. The quoted text
     * names the field in any error the finder raises for a missing or wrongly typed view.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
        target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
        view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mTabs = null;
        target.mViewPager = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
    }
}
