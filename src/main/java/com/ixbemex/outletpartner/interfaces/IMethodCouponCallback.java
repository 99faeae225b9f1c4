/*
 * Coupon method actions for member, coupon and remove, each passed an integer method code.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IMethodCouponCallback {
	void member(int method);
	void coupon(int method);
	void remove(int method);
}
