package com.ixbemex.outletpartner.journeyapps.barcodescanner;

/**
 * A barcode decoded from a camera frame, as handed to BarcodeCallback.
 */
public class BarcodeResult {
}
