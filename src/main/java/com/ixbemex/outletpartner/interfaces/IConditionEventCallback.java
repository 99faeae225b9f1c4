/*
 * Condition event actions for coupon, member, program and remove, each receiving an integer method
 * code.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IConditionEventCallback {
	void coupon(int method);
	void member(int method);
	void program(int method);
	void remove(int method);
}
