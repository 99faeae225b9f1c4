/*
 * Lets a row view holder react when a touch drag selects it and when that selection is cleared.
 */
package com.ixbemex.outletpartner.helper;

public interface ItemTouchHelperViewHolder {

	void onItemSelected();

    void onItemClear();
}
