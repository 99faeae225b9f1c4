/*
 * Checks PagerSlidingTabStrip against a ViewPager with three titled pages. The pager and strip sit
 * in a vertical layout inside a bare activity. The strip builds one TextView tab per page title
 * inside its first child. A tap on a tab moves the pager and reports the selection to the listener
 * set on the strip. The tap also colours the chosen tab with the active colour and the others with
 * the inactive one.
 */
package com.ixbemex.outletpartner.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The group tabs (tables, staff, products): one tab per page title; a tap shows that page. */
@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {
    /**
     * Three titles, so the strip must build three tabs, with "Garden" at index 1.
     */
    private static final String[] TITLES = {"Hall", "Garden", "Roof"};

    @Test
    public void showsPageTitlesAndTapSwitchesPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(activity, null);
        ViewPager pager = new ViewPager(activity);
        // Gives the pager a generated id before it is added to the layout.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, as instantiateItem returns the TextView it
                // adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        activity.setContentView(root);
        // White marks the selected tab and gray the rest, as the final two assertions check.
        tabs.setActiveColor(Color.WHITE, Color.GRAY);
        final List<Integer> selected = new ArrayList<>();
        tabs.setViewPager(pager);
        // Set after setViewPager and on the strip, not the pager; the test expects the strip to
        // forward page selections, so selected records each one.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // Lets the strip finish any work it posted while building its tabs before they are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("Garden", ((TextView) strip.getChildAt(1)).getText().toString());

        // Tapping the third tab must set the pager item and the strip's currentPosition to 2 and
        // report exactly one selection.
        strip.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.currentPosition);
        assertEquals("[2]", selected.toString());
        assertEquals(Color.WHITE, ((TextView) strip.getChildAt(2)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
    }
}
