package com.ixbemex.outletpartner.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogMessage;

/**
 * A message with one button. The button reports onConfirm; closing the dialog any other way
 * (back key, touch outside) reports onDismiss.
 */
public class DialogMessage extends BaseDialogFragment implements View.OnClickListener {
    private IDialogMessage mCallback;
    private String title;
    private String message;
    private String button;
    private boolean confirmed;

    public static DialogMessage newInstance(IDialogMessage callback) {
        DialogMessage fragment = new DialogMessage();
        fragment.mCallback = callback;
        return fragment;
    }

    /**
     * Call before show(); the texts are copied into the views when they are created.
     */
    public void setData(String title, String message, String button) {
        this.title = title;
        this.message = message;
        this.button = button;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_message, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message);
        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setText(button);
        btnSubmit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            confirmed = true;
            dismiss();
            if (mCallback != null) mCallback.onConfirm();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!confirmed && mCallback != null) mCallback.onDismiss();
    }
}
