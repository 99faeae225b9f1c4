/*
 * Shows a single-field input dialog whose title, hint, starting text and button label all come
 * from setData, and returns the entered text through the callback. setData must be called before
 * onCreateView, which copies the four strings into the views once. The confirm button only checks
 * that the field is not empty, and non-empty text goes to the callback unchanged with no trimming.
 * Both the button and the close icon dismiss, and the keyboard is hidden on stop and on dismiss
 * when an activity and a focused view exist.
 */
package com.ixbemex.outletpartner.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;

public class DialogInputCodeProductFragment extends BaseDialogFragment implements View.OnClickListener {

    private IDialogStringValueCallback mCallback;
    private EditText etInput;
    /**
     * Texts for the views, held until onCreateView applies them.
     */
    private String strTitle, strButton, strInput, strHint;

    public static DialogInputCodeProductFragment newInstance(IDialogStringValueCallback callback) {
        DialogInputCodeProductFragment f = new DialogInputCodeProductFragment();

        f.mCallback = callback;

        return f;
    }

    /**
     * The argument order differs from the field order: the input text comes second and the button
     * label last.
     */
    public void setData(String strTitle, String strInput, String strHint, String strButton) {
        this.strTitle = strTitle;
        this.strInput = strInput;
        this.strButton = strButton;
        this.strHint = strHint;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside taps are ignored, and the title feature is requested before DialogFragment sets
        // the content view after onCreateView.
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        View root = inflater.inflate(R.layout.fragment_dialog_inputbarcode, container, false);

        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        etInput = (EditText) root.findViewById(R.id.etInput);
        ImageView ivClose = (ImageView) root.findViewById(R.id.ivClose);
        Button btnYes = (Button) root.findViewById(R.id.btnYes);

        etInput.setHint(strHint);
        tvTitle.setText(strTitle);
        btnYes.setText(strButton);
        etInput.setText(strInput);

        ivClose.setOnClickListener(this);
        btnYes.setOnClickListener(this);


        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnYes:
                // Whitespace counts as input, so " " passes this check; an empty field sets an
                // error on etInput and skips the callback, and dismiss runs in both cases.
                if (etInput.getText().toString().isEmpty()) {
                    etInput.setError(getString(R.string.require_input_value));
                } else if (mCallback != null) {
                    mCallback.positive(etInput.getText().toString());
                }
                dismiss();
                break;
            case R.id.ivClose:
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public void onStop() {
        // Best effort: a null activity or no focused view throws inside the try, the exception is
        // swallowed, and super.onStop still runs.
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first, and any exception from the keyboard hide is ignored.
        super.onDismiss(dialog);
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }
}
