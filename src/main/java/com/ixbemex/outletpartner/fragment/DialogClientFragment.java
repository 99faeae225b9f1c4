/*
 * Shows a form dialog that either adds a new client or edits an existing PosClient, then posts it
 * with POSService.postClient. newInstance stores the callback, and setData, called before the view
 * is built, picks the mode. onCreateView sets is_add from whether a client was given, fills the
 * fields when editing and locks the phone field. The Yes button runs postClient, which copies the
 * fields into the shared posClientReport, validates them and sends it. On a successful response
 * the callback receives that object, a toast matching the mode is shown and the dialog closes.
 * Tapping the title or the No button closes it without sending.
 */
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
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogClientCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.PosClient;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.utils.Validator;
import com.ixbemex.outletpartner.webservice.POSService;

public class DialogClientFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogClientCallback mCallback;
    /**
     * Either the client passed to setData or a new PosClient made in onCreateView. postClient
     * overwrites its fields with the form values, and the same object is passed to the server and
     * to the callback.
     */
    private PosClient posClientReport;
    EditText etName;
    EditText etAddress;
    EditText etPhone;
    EditText etEmail;
    /**
     * Decided in onCreateView: true when no client was supplied. It is read only to choose the
     * success toast text.
     */
    boolean is_add = true;

    public DialogClientFragment() {
    }

    /**
     * The callback lives only in a field, so after the fragment is recreated by the system
     * mCallback is null and the success path skips the callback.
     */
    public static DialogClientFragment newInstance(IDialogClientCallback callback) {

        DialogClientFragment f = new DialogClientFragment();
        f.mCallback = callback;
        return f;
    }

    /**
     * Must be called before the view is created; afterwards the form has already been built and
     * is_add already decided.
     */
    public void setData(PosClient posClientReport) {
        this.posClientReport = posClientReport;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);

        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        View root = inflater.inflate(R.layout.fragment_dialog_client_, container, false);
        etName = (EditText)root.findViewById(R.id.etName);
        etAddress = (EditText)root.findViewById(R.id.etAddress);
        etPhone = (EditText)root.findViewById(R.id.etPhone);
        etEmail = (EditText)root.findViewById(R.id.etEmail);
        TextView tvTitle = (TextView)root.findViewById(R.id.tvTitle);

        Button btYes = (Button)root.findViewById(R.id.btnYes);
        Button btnNo = (Button)root.findViewById(R.id.btnNo);

        // A supplied client puts the dialog in edit mode. The phone field is disabled there, so
        // the mobile number that is posted stays the stored one.
        if(posClientReport != null){
            is_add = false;
            tvTitle.setText("Sửa khách hàng");
            etAddress.setText(posClientReport.getAddress_1());
            etName.setText(posClientReport.getName());
            etEmail.setText(posClientReport.getEmail());
            etPhone.setText(posClientReport.getMobile());
            etPhone.setEnabled(false);
        }else{
            is_add = true;
            // In add mode a fresh PosClient is created so that postClient always has an object to
            // fill.
            posClientReport = new PosClient();
        }

        tvTitle.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        btYes.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTitle:
                dismiss();
                break;
            case R.id.btnYes:
                postClient();
                break;
            case R.id.btnNo:
                dismiss();
                break;
        }
    }

    private void postClient(){
        // The values are copied before validation, so the object holds the typed text even when a
        // check below rejects it.
        posClientReport.setAddress_1(etAddress.getText().toString());
        posClientReport.setEmail(etEmail.getText().toString());
        posClientReport.setMobile(etPhone.getText().toString());
        posClientReport.setName(etName.getText().toString());

        // The checks stop at the first failing field, so at most one error is shown per tap.
        if(posClientReport.getName().isEmpty()){
            etName.setError(getString(R.string.require_information));
            return;
        }

        if(posClientReport.getMobile().isEmpty()){
            etPhone.setError(getString(R.string.require_information));
            return;
        }

        // The length counts all characters, inclusive from 7 to 14: a 7-character entry passes,
        // while 6 or 15 characters fail.
        if(etPhone.getText().length() < 7 || etPhone.getText().length() > 14) {
            etPhone.setError(getString(R.string.invalid_phone));
            return;
        }

        // An empty email is allowed; only non-empty input goes through Validator.validate.
        if(!etEmail.getText().toString().isEmpty()) {
            if (!Validator.validate(etEmail.getText().toString())) {
                etEmail.setError(getString(R.string.invalid_email));
                return;
            }
        }

        // The progress dialog is hidden in both response paths below.
        Utils.showProgressDialog(getActivity());
        POSService.postClient(getActivity(), posClientReport, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                Utils.hideProgressDialog();
                try{
                    // A false status hides the progress dialog and leaves the form open without
                    // any message. A null response or a detached fragment throws inside the try,
                    // and that exception is swallowed.
                    if(response.status){
                        if (mCallback != null) {
                            mCallback.done(posClientReport);
                        }
                        if(is_add){
                            Toast.makeText(getActivity(), "Thêm khách hàng thành công", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(getActivity(), "Sửa khách hàng thành công", Toast.LENGTH_LONG).show();
                        }

                        dismiss();
                    }
                }catch (Exception ignored){}
            }

            @Override
            public void onFailure() {
                // After a connection failure the dialog stays open with the entered values, so the
                // user can send again.
                Toast.makeText(getActivity(), "Lỗi kết nối!", Toast.LENGTH_LONG).show();
                Utils.hideProgressDialog();
            }
        });
    }
}
