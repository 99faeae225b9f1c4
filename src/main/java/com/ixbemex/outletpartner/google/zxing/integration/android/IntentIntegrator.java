package com.ixbemex.outletpartner.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's copy of ZXing's scan integration: initiateScan() starts the capture screen for a
 * result, and parseActivityResult() reads that result back. The capture screen answers as ZXing's
 * scanner does: RESULT_OK with the decoded text in the "SCAN_RESULT" extra, or RESULT_CANCELED.
 */
public class IntentIntegrator {
    /** Request code of the scan; results with any other request code are not the integrator's. */
    private static final int REQUEST_CODE = 0x0000c0de;
    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final String EXTRA_RESULT = "SCAN_RESULT";

    private final Activity activity;
    private Class<?> captureActivity;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    /** The screen that does the scanning. */
    public IntentIntegrator setCaptureActivity(Class<?> captureActivity) {
        this.captureActivity = captureActivity;
        return this;
    }

    /** Opens the capture screen; its answer arrives in the activity's onActivityResult. */
    public final void initiateScan() {
        Intent intent = new Intent(activity, captureActivity);
        intent.setAction(ACTION_SCAN);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Null when the result is not a scan's (another request code); otherwise the scan, whose
     * contents are null when it was cancelled.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) return null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra(EXTRA_RESULT));
        }
        return new IntentResult(null);
    }
}
