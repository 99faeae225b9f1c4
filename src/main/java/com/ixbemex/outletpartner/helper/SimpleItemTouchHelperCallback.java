/*
 * Tracks one drag gesture in two fields. onMove records the start position on the first step and
 * the latest target on every step. clearView runs when the row is released, reports the net move
 * once and resets both fields. Rows that implement ItemTouchHelperViewHolder are told when they
 * are picked up and when they are let go.
 */
package com.ixbemex.outletpartner.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Reorders rows by dragging: a drag is started by the row's handle (OnStartDragListener), every
 * step swaps through ItemTouchHelperAdapter.onItemMove, and when the row is dropped after moving,
 * onItemMoved gets the first and last position so the new order can be saved. Long press and
 * swipe are left to the rows themselves.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter mAdapter;
    /**
     * NO_POSITION means no drag step has happened yet; both fields go back to it after each
     * release.
     */
    private int dragFrom = RecyclerView.NO_POSITION;
    private int dragTo = RecyclerView.NO_POSITION;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Vertical drag is always allowed, and sideways drag is added only for grids, where
        // neighbours sit to the left and right. The swipe flags are 0, matching the disabled
        // swipe.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Only the first step sets dragFrom: dragging a row from 2 to 3 to 4 gives dragFrom 2 and
        // dragTo 4, so onItemMoved(2, 4) follows on release.
        if (dragFrom == RecyclerView.NO_POSITION) {
            dragFrom = source.getAdapterPosition();
        }
        dragTo = target.getAdapterPosition();
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states notify the row; the release side is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        // A drag that brings the row back to its start (2 → 3 → 2) leaves dragFrom equal to dragTo
        // and reports nothing. A release without any move leaves both at NO_POSITION.
        if (dragFrom != RecyclerView.NO_POSITION && dragTo != RecyclerView.NO_POSITION && dragFrom != dragTo) {
            mAdapter.onItemMoved(dragFrom, dragTo);
        }
        // Reset so the next drag records a fresh start position.
        dragFrom = dragTo = RecyclerView.NO_POSITION;
    }
}
