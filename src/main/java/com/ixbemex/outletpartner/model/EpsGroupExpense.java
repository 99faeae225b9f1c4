package com.ixbemex.outletpartner.model;

/**
 * An expense category; no field is read or written by the app.
 */
public class EpsGroupExpense {
}
