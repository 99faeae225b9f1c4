/*
 * Payment choice made by the user: pay with a coupon or pay with points.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IPaymentOptionCallback {
	void payByCoupon();
	void payByPoint();
}
