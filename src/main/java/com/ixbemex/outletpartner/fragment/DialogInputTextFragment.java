package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;

/**
 * Asks for one line of text: a title, the field (prefilled with the current value, with the hint
 * as its placeholder) and one button that reports the typed text and closes the dialog.
 */
public class DialogInputTextFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogStringValueCallback mCallback;
    private String title;
    private String value;
    private String hint;
    private String button;
    private EditText etValue;

    public DialogInputTextFragment() {
    }

    public static DialogInputTextFragment newInstance(IDialogStringValueCallback callback) {
        DialogInputTextFragment f = new DialogInputTextFragment();
        f.mCallback = callback;
        return f;
    }

    /**
     * Call before the dialog is shown; a null value leaves the field empty.
     */
    public void setData(String title, String value, String hint, String button) {
        this.title = title;
        this.value = value;
        this.hint = hint;
        this.button = button;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.fragment_dialog_input_text, container, false);
        ((TextView) root.findViewById(R.id.tvTitle)).setText(title);
        etValue = (EditText) root.findViewById(R.id.etValue);
        etValue.setHint(hint);
        if (value != null) {
            etValue.setText(value);
            etValue.setSelection(value.length());
        }
        Button btnSubmit = (Button) root.findViewById(R.id.btnSubmit);
        btnSubmit.setText(button);
        btnSubmit.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            String text = etValue.getText().toString();
            dismiss();
            if (mCallback != null)
                mCallback.positive(text);
        }
    }
}
