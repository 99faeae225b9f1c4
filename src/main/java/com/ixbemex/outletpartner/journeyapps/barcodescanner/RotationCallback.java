/*
 * Notified with the new rotation value when the rotation changes.
 */
package com.ixbemex.outletpartner.journeyapps.barcodescanner;

public interface RotationCallback {
    void onRotationChanged(int rotation);
}
