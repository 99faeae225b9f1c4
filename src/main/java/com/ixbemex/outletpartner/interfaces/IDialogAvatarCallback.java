/*
 * Avatar dialog choices to replace, set or delete the picture, none of which carries an argument.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IDialogAvatarCallback {
	void replace();
	void set();
	void delete();
}
