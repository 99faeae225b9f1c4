/*
 * A one-button message dialog. setData sets its title, message and button texts, and onCreateView
 * copies them into the views. Pressing btnSubmit dismisses the dialog and then calls onConfirm.
 * DialogMessage overrides that hook to report to its own callback instead of confirm().
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;

/**
 * A message with one button that closes it and then calls confirm() on the callback, if one was
 * given.
 */
public class DialogMessageFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogCallback mCallback;
    private String title;
    private String message;
    private String button;

    /**
     * Without a callback, the button only closes the dialog.
     */
    public static DialogMessageFragment newInstance() {
        return new DialogMessageFragment();
    }

    public static DialogMessageFragment newInstance(IDialogCallback callback) {
        DialogMessageFragment fragment = new DialogMessageFragment();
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
        // Only btnSubmit is handled, so a subclass can do its own work and then call super with
        // any view.
        if (v.getId() == R.id.btnSubmit) {
            dismiss();
            // Runs after dismiss, so an override sees the dialog already closing.
            onConfirm();
        }
    }

    /** The button was pressed (after the dialog closed). */
    protected void onConfirm() {
        if (mCallback != null) mCallback.confirm();
    }
}
