package com.ixbemex.outletpartner.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Opens the system image picker; the picked image comes back to the activity's
 * onActivityResult with request code 9162 and its Uri in getData().
 */
public class Crop {
    private static final String TAG = Crop.class.getSimpleName();
    private static final int REQUEST_PICK = 9162;

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "pickImage", e);
        }
    }
}
