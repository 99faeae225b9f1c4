/*
 * Lets the user add or edit a supplier in a nearly full-width dialog and saves it to the server.
 * newInstance stores the callback and the InvSupplier, and onCreateView fills the form from that
 * supplier. The done button runs addTable, which checks the fields in order, writes them back into
 * the supplier and posts it through InvService. A progress dialog covers the request; on success
 * the callback receives etNamePeople's text and the dialog closes, while a failure shows a toast
 * and keeps the dialog open. onStart and configuration changes resize the window, and onStop and
 * onDismiss hide the soft keyboard.
 */
package com.ixbemex.outletpartner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.InvSupplier;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.utils.Validator;
import com.ixbemex.outletpartner.webservice.InvService;

public class DialogEditSupplierFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogEditSupplierFragment.class.getSimpleName();
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.etNamePeople)
    EditText etNamePeople;
    @Bind(R.id.etNameSupplier)
    EditText etNameSupplier;
    @Bind(R.id.tvName)
    EditText etPhone;
    @Bind(R.id.etAddress)
    EditText etAddress;
    @Bind(R.id.etEmail)
    EditText etEmail;
    @Bind(R.id.btDone)
    Button btDone;
    /**
     * Set only through newInstance. Re-creation by the system leaves it null.
     */
    private IDialogStringValueCallback mCallback;
    private String content;

    /**
     * The supplier being edited; a supplier id of 0 selects the add title. addTable writes the
     * form values into this same object before posting it.
     */
    InvSupplier invSupplier;

    public static DialogEditSupplierFragment newInstance(IDialogStringValueCallback mCallback, InvSupplier invSupplier) {
        DialogEditSupplierFragment instance = new DialogEditSupplierFragment();
        instance.mCallback = mCallback;
        instance.invSupplier = invSupplier;
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system: callback and supplier are gone, so the dialog closes at once.
        if (mCallback == null) {
            dismiss();
            return null;
        }
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.layout_dialog_edit_supplier, container, false);
        ButterKnife.bind(this, view);
        // An id of 0 shows the add title and any other id the edit title. The fields are filled
        // from the supplier in both cases.
        if (invSupplier.getSupplier_id() == 0) {
            textView.setText(getActivity().getString(R.string.add_supplier));
        } else {
            textView.setText(getActivity().getString(R.string.edit_supplier));
        }
        etNameSupplier.setText(invSupplier.getSupplier_name());
        etPhone.setText(invSupplier.getPhone());
        etAddress.setText(invSupplier.getAddress_1());
        // etNamePeople is paired with the company name here and again in addTable, so the field
        // maps to the same property both ways.
        etNamePeople.setText(invSupplier.getCompany_name());
        etEmail.setText(invSupplier.getEmail());
        btDone.setOnClickListener(this);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeDialogWidth();
    }

    @Override
    public void onStart() {
        super.onStart();
        changeDialogWidth();
    }

    /**
     * Sets the dialog width to the screen width minus 24dp and keeps the current height. For
     * example, on a 1080-pixel-wide screen at density 3, 24dp is 72 pixels, so the window becomes
     * 1008 pixels wide.
     */
    private void changeDialogWidth() {
        if (getDialog() != null) {
            int width = getDialog().getWindow().getAttributes().width;

            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            // Display.getSize exists from API 13 (HONEYCOMB_MR2) on. Older devices use the
            // deprecated getWidth instead.
            if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Display display = getActivity().getWindowManager()
                        .getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                width = size.x;
            } else {
                Display display = getActivity().getWindowManager()
                        .getDefaultDisplay();
                @SuppressWarnings("deprecation")
                int w = display.getWidth();
                width = w;
            }

            int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                    getResources().getDisplayMetrics());
            width -= p;
            // The height already in the window attributes is passed back unchanged, so only the
            // width changes.
            int height = getDialog().getWindow().getAttributes().height;
            getDialog().getWindow().setLayout(width, height);


        }
    }

    @Override
    public void onClick(View view) {
        // Only btDone gets this listener in onCreateView, so any click here starts a save.
        addTable(getActivity());
    }

    /**
     * Checks the form top to bottom and stops at the first problem, marking only that field:
     * etNamePeople, supplier name, phone (required, 7 to 14 characters), email (optional, but
     * checked by Validator when filled), then address. For example, a phone of "12345" has 5
     * characters and gets invalid_phone, while 7 or 14 characters pass. The two saving paths
     * differ only in whether an email was validated.
     */
    private void addTable(final Context context) {
        if (etNamePeople.getText().toString().isEmpty()) {
            etNamePeople.setError(getActivity().getString(R.string.require_input_value));
        } else if (etNameSupplier.getText().toString().isEmpty()) {
            etNameSupplier.setError(getActivity().getString(R.string.require_input_value));
        } else if (etPhone.getText().toString().isEmpty()) {
            etPhone.setError(getActivity().getString(R.string.require_input_value));
        } else if (etPhone.getText().length() < 7 || etPhone.getText().length() > 14) {
            etPhone.setError(getActivity().getString(R.string.invalid_phone));
        } else if (!etEmail.getText().toString().isEmpty()) {
            if (!Validator.validate(etEmail.getText().toString())) {
                etEmail.setError(getString(R.string.invalid_email));
            } else if (etAddress.getText().toString().isEmpty()) {
                etAddress.setError(getActivity().getString(R.string.require_input_value));
            } else {
                // The progress dialog is shown before the request and hidden first in each
                // callback.
                Utils.showProgressDialog(context);
                invSupplier.setSupplier_name(etNameSupplier.getText().toString());
                invSupplier.setCompany_name(etNamePeople.getText().toString());
                invSupplier.setEmail(etEmail.getText().toString());
                invSupplier.setAddress_1(etAddress.getText().toString());
                invSupplier.setPhone(etPhone.getText().toString());
                InvService.postSupplierAddup(context, invSupplier, new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic result) {
                        Utils.hideProgressDialog();
                        synchronized (this) {
                            // result.status decides success. Only then is the callback given
                            // etNamePeople's text and the dialog dismissed.
                            if (result.status) {
                                mCallback.positive(etNamePeople.getText().toString());
                                dismiss();
                            } else {
                                Toast.makeText(getActivity(), "Lỗi kết nối", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                        Toast.makeText(getActivity(), "Lỗi kết nối", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (etAddress.getText().toString().isEmpty()) {
            etAddress.setError(getActivity().getString(R.string.require_input_value));
        } else {
            Utils.showProgressDialog(context);
            invSupplier.setSupplier_name(etNameSupplier.getText().toString());
            invSupplier.setCompany_name(etNamePeople.getText().toString());
            invSupplier.setEmail(etEmail.getText().toString());
            invSupplier.setAddress_1(etAddress.getText().toString());
            invSupplier.setPhone(etPhone.getText().toString());
            InvService.postSupplierAddup(context, invSupplier, new IResponse<Generic>() {
                @Override
                public void onResponse(Generic result) {
                    Utils.hideProgressDialog();
                    synchronized (this) {
                        if (result.status) {
                            mCallback.positive(etNamePeople.getText().toString());
                            dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Lỗi kết nối", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                    Toast.makeText(getActivity(), "Lỗi kết nối", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard using etNamePeople's window token. Any exception, such as one from a
        // null activity, is swallowed so that super.onStop still runs.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etNamePeople.getWindowToken(), 0);
        } catch (Exception e) {
        }

        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After super, the keyboard is hidden twice: once through the focused view's window and
        // once through etNamePeople's. Each attempt has its own try, so a missing focused view
        // does not skip the second.
        super.onDismiss(dialog);
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etNamePeople.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

}
