package com.ixbemex.outletpartner.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.ixbemex.outletpartner.R;

import com.ixbemex.outletpartner.interfaces.IDialogMessage;

/**
 * A message with one button. The button reports onConfirm; closing the dialog any other way
 * (back key, touch outside) reports onDismiss.
 */
public class DialogMessage extends DialogMessageFragment {
    private IDialogMessage mCallback;
    private boolean confirmed;

    public static DialogMessage newInstance(IDialogMessage callback) {
        DialogMessage fragment = new DialogMessage();
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // set before the dialog closes, so its onDismiss doesn't report a dismissal
        if (v.getId() == R.id.btnSubmit) confirmed = true;
        super.onClick(v);
    }

    @Override
    protected void onConfirm() {
        if (mCallback != null) mCallback.onConfirm();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!confirmed && mCallback != null) mCallback.onDismiss();
    }
}
