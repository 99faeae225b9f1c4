/*
 * Reports the file name once an upload completes.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IUpload {
	void complete(String fileName);
}
