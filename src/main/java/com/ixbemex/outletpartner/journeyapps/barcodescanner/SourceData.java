package com.ixbemex.outletpartner.journeyapps.barcodescanner;

/**
 * One camera preview frame, as handed to PreviewCallback.
 */
public class SourceData {
}
