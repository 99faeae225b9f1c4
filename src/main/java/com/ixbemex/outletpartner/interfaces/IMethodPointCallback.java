/*
 * Point method actions for member, program and remove, each passed an integer method code.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IMethodPointCallback {
	void member(int method);
	void program(int method);
	void remove(int method);
}
