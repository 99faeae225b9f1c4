package com.ixbemex.outletpartner.model;

/**
 * Reply of the reservation calls; no field is read by the app.
 */
public class MApiResponse {
}
