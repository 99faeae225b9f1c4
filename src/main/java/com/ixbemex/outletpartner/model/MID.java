package com.ixbemex.outletpartner.model;

/**
 * Status id of a reservation filter; no field is read or written by the app.
 */
public class MID {
}
