package com.ixbemex.outletpartner.model;

/**
 * An expense entry; no field is read or written by the app.
 */
public class EpsExpense {
}
