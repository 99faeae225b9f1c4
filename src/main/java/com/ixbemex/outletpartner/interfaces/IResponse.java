/*
 * Generic result callback: onResponse carries the typed data, while onFailure signals failure with
 * no details.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IResponse<T> {
	void onResponse(T data);
	void onFailure();
}
