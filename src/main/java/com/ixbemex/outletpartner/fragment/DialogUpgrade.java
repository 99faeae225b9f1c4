package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;

/**
 * Tells the user that this version is out of date. It can't be dismissed: the only way on is the
 * update button, which reports confirm() to the caller (the splash screen opens the store).
 */
public class DialogUpgrade extends DialogFragment implements View.OnClickListener {
    private IDialogCallback mCallback;

    public DialogUpgrade() {
    }

    public static DialogUpgrade newInstance(IDialogCallback callback) {
        DialogUpgrade f = new DialogUpgrade();
        f.mCallback = callback;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        setCancelable(false);
        View view = inflater.inflate(R.layout.fragment_dialog_upgrade, container, false);
        view.findViewById(R.id.btnUpdate).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnUpdate && mCallback != null) {
            mCallback.confirm();
        }
    }
}
