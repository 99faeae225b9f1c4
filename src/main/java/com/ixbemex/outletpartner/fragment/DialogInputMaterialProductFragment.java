/*
 * Quantity prompt in a dialog. newInstance stores the callback, and setData(title, hint, value)
 * stores three strings that onCreateView reads once, so setData must run before the dialog is
 * shown. This setData is an overload beside BaseDialogFragment's setData(Bundle). OK checks the
 * text with Utils.tryParseDouble and keeps the dialog open with an error when the result is not
 * above 0. Otherwise the dialog closes and the trimmed text, not a number, goes to the callback.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.utils.Utils;

/**
 * Asks for the quantity of a material used in a product's recipe (decimals allowed). setData gives
 * the title, the field's hint and its starting value. OK passes the entered text on; a quantity
 * that is not above 0 is refused.
 */
public class DialogInputMaterialProductFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogStringValueCallback mCallback;
    private String title;
    private String hint;
    private String value;
    /**
     * Kept so onClick can read the field that onCreateView inflated.
     */
    private EditText etQty;

    public DialogInputMaterialProductFragment() {
    }

    public static DialogInputMaterialProductFragment newInstance(IDialogStringValueCallback callback) {
        DialogInputMaterialProductFragment f = new DialogInputMaterialProductFragment();
        f.mCallback = callback;
        return f;
    }

    public void setData(String title, String hint, String value) {
        this.title = title;
        this.hint = hint;
        this.value = value;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.fragment_dialog_input_material, container, false);
        ((TextView) root.findViewById(R.id.tvTitle)).setText(title);
        etQty = (EditText) root.findViewById(R.id.etQty);
        etQty.setHint(hint);
        // A null value leaves the field empty, so the hint shows.
        if (value != null) etQty.setText(value);
        root.findViewById(R.id.btnOk).setOnClickListener(this);
        root.findViewById(R.id.ivClose).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk) {
            String text = etQty.getText().toString().trim();
            // Any text for which tryParseDouble gives 0 or less is refused, and the dialog stays
            // open so the quantity can be corrected.
            if (Utils.tryParseDouble(text) <= 0) {
                etQty.setError(getString(R.string.require_input_value));
                return;
            }
            dismiss();
            // The caller gets the trimmed string and must parse it itself.
            if (mCallback != null) mCallback.positive(text);
        } else {
            // Every other wired click, here the close icon, closes the dialog without calling
            // back.
            dismiss();
        }
    }
}
