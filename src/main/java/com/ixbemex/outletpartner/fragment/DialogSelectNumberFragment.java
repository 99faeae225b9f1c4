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
 * Asks for a whole number (for example the number of guests at a table). The title names what the
 * number is for; the field starts with the given number when it is above 0. OK passes the number as
 * text to the callback; an empty or zero entry is refused.
 */
public class DialogSelectNumberFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogStringValueCallback mCallback;
    private int number;
    private String title;
    private EditText etNumber;

    public DialogSelectNumberFragment() {
    }

    public static DialogSelectNumberFragment newInstance(IDialogStringValueCallback callback, int number, String title) {
        DialogSelectNumberFragment f = new DialogSelectNumberFragment();
        f.mCallback = callback;
        f.number = number;
        f.title = title;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.fragment_dialog_select_number, container, false);
        ((TextView) root.findViewById(R.id.tvTitle)).setText(title);
        etNumber = (EditText) root.findViewById(R.id.etNumber);
        if (number > 0) etNumber.setText(String.valueOf(number));
        Button btnOk = (Button) root.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        root.findViewById(R.id.ivClose).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk) {
            int value;
            try {
                value = Integer.parseInt(etNumber.getText().toString().trim());
            } catch (NumberFormatException e) {
                value = 0;
            }
            if (value <= 0) {
                etNumber.setError(getString(R.string.require_value));
                return;
            }
            dismiss();
            if (mCallback != null) mCallback.positive(String.valueOf(value));
        } else {
            dismiss();
        }
    }
}
