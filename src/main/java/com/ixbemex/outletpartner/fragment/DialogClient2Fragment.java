/*
 * Shows a form dialog for a client's name, address, phone and email and sends the result to the
 * server through POSService.postClient. Callers create it with newInstance and may call setData
 * with an existing PosClient before the view is built. onCreateView then either fills the fields
 * from that client and locks the phone field, or starts from an empty PosClient. The Yes button
 * runs postClient, which copies the field texts into that same object, validates them, shows a
 * progress dialog and, on a successful response, hands the object to the callback and dismisses.
 * Tapping the title or the No button just closes the dialog.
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

public class DialogClient2Fragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogClientCallback mCallback;
    /**
     * The client being filled in: either the object passed to setData or a new PosClient made in
     * onCreateView. postClient writes the form values into this object and passes it both to the
     * server and to the callback.
     */
    private PosClient posClientReport;

    EditText etName;
    EditText etAddress;
    EditText etPhone;
    EditText etEmail;

    public DialogClient2Fragment() {
    }

    /**
     * The callback is held only in a field, not in the arguments Bundle, so a fragment recreated
     * by the system has a null mCallback and onResponse then skips the callback.
     */
    public static DialogClient2Fragment newInstance(IDialogClientCallback callback) {

        DialogClient2Fragment f = new DialogClient2Fragment();
        f.mCallback = callback;
        return f;
    }

    /**
     * Only has an effect if called before onCreateView runs; if it is never called, or called with
     * null, the form starts empty.
     */
    public void setData(PosClient posClientReport) {
        this.posClientReport = posClientReport;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);

        if (getDialog() != null) {
            // A window feature can only be requested before the dialog's content is set, which is
            // why it is done here while the view is being created.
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

        // With no client given, an empty PosClient is created so that postClient always has an
        // object to write into.
        if(posClientReport == null){
            posClientReport = new PosClient();
        }else{
            tvTitle.setText("Thêm khách hàng");
            etAddress.setText(posClientReport.getAddress_1());
            etName.setText(posClientReport.getName());
            etEmail.setText(posClientReport.getEmail());
            etPhone.setText(posClientReport.getMobile());
            // The phone field is locked when a client is given, so the mobile number that is
            // posted stays the existing one.
            etPhone.setEnabled(false);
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
        // The fields are copied into the object before any check, so even a rejected attempt
        // leaves the typed values in posClientReport.
        posClientReport.setAddress_1(etAddress.getText().toString());
        posClientReport.setEmail(etEmail.getText().toString());
        posClientReport.setMobile(etPhone.getText().toString());
        posClientReport.setName(etName.getText().toString());

        // The checks run in order and return at the first failure, so only one field shows an
        // error per tap.
        if(posClientReport.getName().isEmpty()){
            etName.setError(getString(R.string.require_information));
            return;
        }

        if(posClientReport.getMobile().isEmpty()){
            etPhone.setError(getString(R.string.require_information));
            return;
        }

        // Counts characters, not digits, inclusive from 7 to 14: "0901234" (7) passes, "090123"
        // (6) fails, and a 15-character entry fails.
        if(etPhone.getText().length() < 7 || etPhone.getText().length() > 14) {
            etPhone.setError(getString(R.string.invalid_phone));
            return;
        }

        // Email is optional and is checked only when something was typed.
        if(!etEmail.getText().toString().isEmpty()){
            if(!Validator.validate(etEmail.getText().toString())) {
                etEmail.setError(getString(R.string.invalid_email));
                return;
            }
        }

        // The progress dialog shown here is hidden again in both onResponse and onFailure.
        Utils.showProgressDialog(getActivity());
        POSService.postClient(getActivity(), posClientReport, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                Utils.hideProgressDialog();
                try{
                    // When status is false, the progress dialog is hidden but the form stays open
                    // with no message. A null response or a detached fragment throws inside the
                    // try, and that exception is swallowed.
                    if(response.status){
                        if (mCallback != null) {
                            mCallback.done(posClientReport);
                        }
                        Toast.makeText(getActivity(), "Thêm khách hàng thành công", Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                }catch (Exception ignored){}
            }

            @Override
            public void onFailure() {
                // On a connection failure the form stays open with its values, so the user can tap
                // Yes again.
                Toast.makeText(getActivity(), "Lỗi kết nối!", Toast.LENGTH_LONG).show();
                Utils.hideProgressDialog();
            }
        });
    }
}
