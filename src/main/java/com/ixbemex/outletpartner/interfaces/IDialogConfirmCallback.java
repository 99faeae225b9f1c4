/*
 * Confirmation dialog outcomes for closing the dialog, giving the positive answer and giving the
 * negative answer.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IDialogConfirmCallback {
	void close();
	void positive();
	void negative();
}
