/*
 * Returns the Item picked from a list dialog to its caller.
 */
package com.ixbemex.outletpartner.interfaces;

import com.ixbemex.outletpartner.model.Item;

public interface IDialogListCallback {
	void select(Item item);
}
