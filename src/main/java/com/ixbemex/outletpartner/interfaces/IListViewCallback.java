/*
 * List callbacks for choosing a row by position and for asking the list display to refresh.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IListViewCallback {
	void selected(int position);
	void notifyDataSetChanged();
}
