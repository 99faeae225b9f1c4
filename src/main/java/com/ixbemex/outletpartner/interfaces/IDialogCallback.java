/*
 * Dialog results: a plain confirmation, or a confirmation that carries the chosen position.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IDialogCallback {
	void confirm();
	void confirm_value(int position);
}
