package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;

/**
 * One-line text input in a dialog: a title, a field that starts with the given value and shows
 * the given hint, and one button. The button hands the trimmed text to the callback and closes;
 * an empty text is refused with an error on the field and nothing is handed over.
 */
public class DialogInputTextFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogStringValueCallback mCallback;
    private String title;
    private String value;
    private String hint;
    private String strButton;

    private EditText etValue;

    public DialogInputTextFragment() {
    }

    public static DialogInputTextFragment newInstance(IDialogStringValueCallback callback) {
        DialogInputTextFragment f = new DialogInputTextFragment();
        f.mCallback = callback;
        return f;
    }

    /**
     * Call before the dialog is shown. value may be null (an empty field).
     */
    public void setData(String title, String value, String hint, String strButton) {
        this.title = title;
        this.value = value;
        this.hint = hint;
        this.strButton = strButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
        }

        View root = inflater.inflate(R.layout.fragment_input_text, container, false);
        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        etValue = (EditText) root.findViewById(R.id.etValue);
        Button btnOk = (Button) root.findViewById(R.id.btnOk);
        ImageView ivClose = (ImageView) root.findViewById(R.id.ivClose);

        tvTitle.setText(title);
        etValue.setHint(hint);
        if (value != null) {
            etValue.setText(value);
            etValue.setSelection(value.length());
        }
        btnOk.setText(strButton);

        btnOk.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.btnOk:
                String text = etValue.getText().toString().trim();
                if (text.isEmpty()) {
                    etValue.setError(getString(R.string.require_value));
                    return;
                }
                dismiss();
                if (mCallback != null) {
                    mCallback.positive(text);
                }
                break;
        }
    }
}
