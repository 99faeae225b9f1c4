/*
 * Delivers the single string value accepted on a dialog's positive action.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IDialogStringValueCallback {
	void positive(String value);
}
