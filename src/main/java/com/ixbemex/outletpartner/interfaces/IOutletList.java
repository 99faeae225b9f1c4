/*
 * Reports a long press on the outlet list entry at the given index.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IOutletList {
	void onLongClick(int index);
}
