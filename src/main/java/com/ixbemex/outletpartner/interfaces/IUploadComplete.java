/*
 * Reports whether an upload finished successfully, as a single boolean.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IUploadComplete {
	void result(boolean status);
}
