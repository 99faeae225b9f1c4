/*
 * Builds or refills a row view for an item, and is told whether to create the view and whether
 * edit mode is on.
 */
package com.ixbemex.outletpartner.interfaces;

import android.view.View;

public interface ILayoutCallback<T> {
	View getView(T object, View convertView, boolean create, boolean editMode);
}
