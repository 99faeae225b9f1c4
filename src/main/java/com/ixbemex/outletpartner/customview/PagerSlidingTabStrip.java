/*
 * Keeps a LinearLayout of TextView tabs, inside a horizontal scroll view, in step with a
 * ViewPager. setViewPager registers the private PageListener and rebuilds the tabs. While the
 * pager scrolls, the listener moves currentPosition and its offset, scrolls the strip so the tab
 * in view stays centred, and redraws the indicator; on selection it updates selectedPosition for
 * the text colours. Every page event is then passed on to the listener set with
 * setOnPageChangeListener.
 */
package com.ixbemex.outletpartner.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs for a ViewPager, one per page, labelled with the adapter's page
 * titles. Tapping a tab shows its page; the current page's tab is underlined by the indicator and
 * drawn in the active text colour, the others in the inactive one.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The page the indicator is drawn under; follows the pager while it scrolls.
     */
    public int currentPosition = 0;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    /**
     * Fraction, from 0 to 1, of the way from currentPosition's tab to the next one while the pager
     * is being dragged.
     */
    private float currentPositionOffset = 0f;
    /**
     * The selected page, which gets the active text colour; unlike currentPosition, it does not
     * change mid-scroll.
     */
    private int selectedPosition = 0;
    private int indicatorHeight;
    private int tabPadding;
    private int tabBackgroundResId = 0;
    private int textColor = Color.BLACK;
    private int activeColor = Color.BLACK;
    private int inactiveColor = Color.BLACK;
    private boolean useActiveColors = false;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Filling the viewport makes even a few tabs stretch the container to full width, and
        // setWillNotDraw(false) lets onDraw run for the indicator, which a ViewGroup would
        // otherwise skip.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        // A 3dp indicator line and 16dp of side padding per tab, converted to pixels.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        indicatorPaint.setColor(0xFF666666);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    /**
     * Shows one tab per page of the pager's adapter (call again after the adapter changed) and
     * follows the pager from now on.
     */
    public void setViewPager(ViewPager pager) {
        // Checked first, so a pager without an adapter leaves the strip bound to its old pager.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        selectedPosition = pager.getCurrentItem();
        currentPosition = selectedPosition;
        currentPositionOffset = 0f;
        notifyDataSetChanged();
    }

    /**
     * The listener gets the pager's page events through this strip.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, so their count always matches the adapter; each click
        // handler keeps its own index in position.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Zero means no background resource, which leaves the tab's default background.
            if (tabBackgroundResId != 0) {
                tab.setBackgroundResource(tabBackgroundResId);
            }
            if (useActiveColors) {
                tab.setTextColor(i == selectedPosition ? activeColor : inactiveColor);
            } else {
                tab.setTextColor(textColor);
            }
        }
    }

    /**
     * Centres the tab, shifted by offset pixels, within the strip: with a 400px wide strip and a
     * 100px tab at left 300, it scrolls to 300 - 150 = 150. The first tab at rest is not centred
     * and scrolls to its own left edge instead.
     */
    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        int newScrollX = tab.getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= (getWidth() - tab.getWidth()) / 2;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        // Clamped to the last tab, in case currentPosition is past the tabs that exist.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // While dragging, both edges slide linearly toward the next tab: at offset 0.25, between a
        // tab spanning 0-100 and one spanning 100-250, the line spans 25 to 137.5.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // The indicator is a bar of indicatorHeight along the bottom edge.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    public void setIndicatorColorResource(int resId) {
        // Takes a colour resource id, not a colour value.
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    /**
     * Colours for the current page's tab and for the other tabs; they replace setTextColor's.
     */
    public void setActiveColor(int activeColor, int inactiveColor) {
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.useActiveColors = true;
        updateTabStyles();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page to the left of the scroll and positionOffset is how far the
            // next page has moved in; the strip scrolls by the same share of the tab's width.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Text colours change only here, once a page is selected, and not while it is being
            // dragged.
            currentPosition = position;
            selectedPosition = position;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                // When scrolling stops, the offset is dropped and the current tab is centred again
                // with no partial shift.
                currentPositionOffset = 0f;
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
