/*
 * Coupon payment that adds nothing to the invoice fields it inherits from Payment.
 */
package com.ixbemex.outletpartner.model;

public class PaymentCoupon extends Payment {
}
