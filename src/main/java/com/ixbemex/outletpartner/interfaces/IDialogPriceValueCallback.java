/*
 * Delivers the PosProductPrice list accepted on a price dialog's positive action.
 */
package com.ixbemex.outletpartner.interfaces;

import com.ixbemex.outletpartner.model.PosProductPrice;

import java.util.List;

public interface IDialogPriceValueCallback {
	void positive(List<PosProductPrice> values);
}
