/*
 * Image source choice from a dialog: pick from the gallery or take a camera shot.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IDialogImageCallback {
	void gallery();
	void camera();
}
