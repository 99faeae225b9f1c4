/*
 * Turns a single tap on a RecyclerView row into an onItemClick call. The list passes every touch
 * event to onInterceptTouchEvent. That method finds the row under the touch point and feeds the
 * event to a GestureDetector, which answers true only for the up event of a single tap. When the
 * row still has an adapter position, the listener is told.
 */
package com.ixbemex.outletpartner.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a row of a RecyclerView with the row's view and adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true is what makes GestureDetector.onTouchEvent report the finishing
                // up event of a single tap. Every other event of the gesture gives false, so no
                // click fires.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuiting, the detector sees only events that land on a row while a
        // listener is set.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            int position = view.getChildAdapterPosition(child);
            // A row can be on screen with no adapter position, for example while it animates out
            // after removal; such taps are ignored.
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(child, position);
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        }
        return false;
    }

    /**
     * Empty because taps are recognised in onInterceptTouchEvent alone.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
