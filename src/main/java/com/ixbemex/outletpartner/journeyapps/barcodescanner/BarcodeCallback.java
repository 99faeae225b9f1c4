/*
 * Receives decoded barcode results and, in a separate call, the candidate ZXing result points
 * found while scanning.
 */
package com.ixbemex.outletpartner.journeyapps.barcodescanner;

import com.google.zxing.ResultPoint;

import java.util.List;

public interface BarcodeCallback {
    void barcodeResult(BarcodeResult barcodeResult);
    void possibleResultPoints(List<ResultPoint> resultPoints);
}
