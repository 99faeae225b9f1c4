/*
 * Returns the PosProductPrice that a product dialog submitted to whoever opened it.
 */
package com.ixbemex.outletpartner.interfaces;

import com.ixbemex.outletpartner.model.PosProductPrice;

public interface IDialogProductCallback {
	void submit(PosProductPrice product);
}
