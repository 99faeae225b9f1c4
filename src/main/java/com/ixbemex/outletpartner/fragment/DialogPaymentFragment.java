package com.ixbemex.outletpartner.fragment;

import android.support.v4.app.DialogFragment;

/**
 * Payment dialog of the order screen. Only its tag is used in the tree (ProductOrder shows its
 * barcode dialog under it); payment itself is taken by PosPaymentActivity.
 */
public class DialogPaymentFragment extends DialogFragment {
    public static final String TAG = DialogPaymentFragment.class.getSimpleName();
}
