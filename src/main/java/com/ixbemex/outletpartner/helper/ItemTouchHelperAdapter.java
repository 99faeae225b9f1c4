/*
 * Callbacks a list adapter implements to react to dragged rows moving, swiped rows being
 * dismissed, and reload requests.
 */
package com.ixbemex.outletpartner.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

	boolean onItemMoved(int fromPosition, int toPosition);

	void doLoadUpdate();
}
