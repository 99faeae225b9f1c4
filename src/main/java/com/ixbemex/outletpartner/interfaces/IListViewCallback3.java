/*
 * Asks the owner to remove the list entry at the given position.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IListViewCallback3 {
	void remove(int position);
}
