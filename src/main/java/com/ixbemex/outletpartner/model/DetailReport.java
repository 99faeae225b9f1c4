/*
 * Empty class with no fields or methods; it exists only as a type.
 */
package com.ixbemex.outletpartner.model;

public class DetailReport {
}
