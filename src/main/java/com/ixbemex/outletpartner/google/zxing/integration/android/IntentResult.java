package com.ixbemex.outletpartner.google.zxing.integration.android;

/**
 * One scan's result as IntentIntegrator.parseActivityResult reads it.
 */
public final class IntentResult {
    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    /** The decoded text, or null when the scan was cancelled. */
    public String getContents() {
        return contents;
    }
}
