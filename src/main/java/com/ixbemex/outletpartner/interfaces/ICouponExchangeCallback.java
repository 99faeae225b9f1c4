/*
 * Coupon exchange list actions: choosing a coupon or deleting one, each identified by its list
 * position.
 */
package com.ixbemex.outletpartner.interfaces;

public interface ICouponExchangeCallback {
	void selectCoupon(int position);
	void delete(int position);
}
