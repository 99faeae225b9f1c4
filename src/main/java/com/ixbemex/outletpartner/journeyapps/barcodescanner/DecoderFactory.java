/*
 * Creates a Decoder from a map of base ZXing decoding hints.
 */
package com.ixbemex.outletpartner.journeyapps.barcodescanner;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public interface DecoderFactory {
    Decoder createDecoder(Map<DecodeHintType, ?> baseHints);
}
