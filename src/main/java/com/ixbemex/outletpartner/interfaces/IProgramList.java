/*
 * Reports a long press on the program list entry at the given index.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IProgramList {
	void onLongClick(int index);
}
