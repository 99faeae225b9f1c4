/*
 * Delivers the list of strings accepted when a dialog's positive action is chosen.
 */
package com.ixbemex.outletpartner.interfaces;

import java.util.List;

public interface IDialogListStringValueCallback {
	void positive(List<String> values);
}
