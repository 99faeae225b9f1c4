package com.ixbemex.outletpartner.model;

/**
 * A stock store; no field is read or written by the app.
 */
public class InvStore {
}
