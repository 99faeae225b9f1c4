/*
 * Reports a click on a checklist entry, passing its index and its checked state.
 */
package com.ixbemex.outletpartner.interfaces;

public interface ICheckListCallback {
	void onClick(int index, boolean checked);
}
