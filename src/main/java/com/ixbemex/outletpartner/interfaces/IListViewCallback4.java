/*
 * List entry actions to update or remove the entry at a given position.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IListViewCallback4 {
	void update(int position);
	void remove(int position);
}
