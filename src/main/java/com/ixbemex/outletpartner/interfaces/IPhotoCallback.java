/*
 * Reports which photo was selected, given as its index.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IPhotoCallback {
	void select(int index);
}
