package com.ixbemex.outletpartner.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixbemex.outletpartner.configs.Constants;
import com.ixbemex.outletpartner.configs.Preferences;

/**
 * Google Play services checks and the push registration id.
 */
@SuppressWarnings("deprecation")
public class GoogleUtils {
    private static final String TAG = GoogleUtils.class.getSimpleName();
    private static final String PROPERTY_REG_ID = "REGISTRATION_ID";

    /**
     * True when Google Play services can be used. Otherwise false; when the user can fix it (e.g.
     * by an update) Google's dialog for that is shown.
     */
    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode == ConnectionResult.SUCCESS) return true;
        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            try {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, Constants.PLAY_SERVICES_RESOLUTION_REQUEST);
                if (dialog != null) dialog.show();
            } catch (RuntimeException | LinkageError e) {
                // Play services' dialog code needs androidx classes that a support-library build
                // may lack; the check still answers false without the dialog.
                LogUtils.i(TAG, "checkPlayServices", String.valueOf(e));
            }
        } else {
            LogUtils.i(TAG, "checkPlayServices", "This device is not supported.");
        }
        return false;
    }

    /**
     * Keeps the push registration id so that it need not be requested again.
     */
    public static void storeRegistrationId(Context context, String regId) {
        new Preferences(context).putStringValue(PROPERTY_REG_ID, regId);
    }
}
