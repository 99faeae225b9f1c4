/*
 * Customer dialog choices to make an offer or to pay, with no arguments.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IDialogCustomerCallback {
	void offer();
	void pay();
}
