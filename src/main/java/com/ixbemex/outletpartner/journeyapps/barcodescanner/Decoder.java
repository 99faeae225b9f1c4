package com.ixbemex.outletpartner.journeyapps.barcodescanner;

/**
 * Decodes barcodes from camera frames; made by a DecoderFactory.
 */
public class Decoder {
}
