package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs: a support DialogFragment that can be handed a Bundle of values to
 * show before it is displayed.
 */
public class BaseDialogFragment extends DialogFragment {
    /** Values given by setData; null when none were given. */
    protected Bundle mData;

    public void setData(Bundle data) {
        mData = data;
    }
}
