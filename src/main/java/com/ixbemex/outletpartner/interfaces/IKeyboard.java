/*
 * Lets a screen ask its host to show or hide the keyboard.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IKeyboard {
	void showKeyboard();
	void hideKeyboard();

}
