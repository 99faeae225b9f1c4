/*
 * Passes a single string value back to the caller.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IValueCallback {
	void setValue(String value);
}
