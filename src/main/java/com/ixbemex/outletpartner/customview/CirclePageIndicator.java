/*
 * Draws one dot per page of the bound ViewPager's adapter and tracks which page is current. The
 * view registers itself as the pager's page listener in setViewPager, updates mCurrentPage on each
 * selection, and forwards every page event to the listener given through setOnPageChangeListener.
 * setCurrentItem, and setViewPager with a position, both require a bound pager. Size and spacing
 * all derive from a 3dp radius.
 */
package com.ixbemex.outletpartner.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixbemex.outletpartner.interfaces.IPageIndicator;

/**
 * A row of dots, one per page of a ViewPager, centred; the current page's dot is filled, the
 * others are outlined.
 */
public class CirclePageIndicator extends View implements IPageIndicator {
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels; the stroke width is a third of it but at least one pixel, and the gap
     * between dots is three radii.
     */
    private final float radius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(Math.max(1f, radius / 3));
        paintStroke.setColor(0xFF999999);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(0xFF666666);
    }

    private int getCount() {
        // No pager, or a pager without an adapter, counts as zero pages, so nothing is drawn and
        // only the padding is measured.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float gap = radius * 3;
        // Row width is count diameters plus count-1 gaps. With a 6px radius and 3 pages, total =
        // 3*12 + 2*18 = 72, and the first centre sits at left padding + (content width - 72)/2 +
        // 6.
        float total = count * 2 * radius + (count - 1) * gap;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float x = cx + i * (2 * radius + gap);
            canvas.drawCircle(x, cy, radius, i == mCurrentPage ? paintFill : paintStroke);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Uses the same row width as onDraw. The extra pixel makes up for the fraction the int
        // cast drops, and the stroke width added to the height keeps the outline from being
        // clipped.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 3 + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + paintStroke.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing; a different pager takes over from the old
        // one, whose listener is removed first.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        // The pager must already have an adapter, since its page count sizes the view; this throws
        // before the new pager is stored.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
