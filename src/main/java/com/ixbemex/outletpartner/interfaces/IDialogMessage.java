/*
 * Message dialog callbacks for a confirmation and for the dialog being dismissed.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IDialogMessage {
	void onConfirm();
	void onDismiss();
}
