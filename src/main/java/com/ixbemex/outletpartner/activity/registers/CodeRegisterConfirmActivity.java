/*
 * Confirmation step of registration: the user enters a code, and it is sent with the phone number
 * this screen received. The phone arrives in the PHONE intent extra and goes, with the typed code,
 * to UtilService.set_sms_client_activity_register. If the reply's status is true, a message dialog
 * appears, and its confirm button closes this screen. A false status or a failed call shows the
 * same registration-failed toast. A progress dialog covers the request and is hidden on every
 * outcome.
 */
package com.ixbemex.outletpartner.activity.registers;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.DialogMessageFragment;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.UtilService;

public class CodeRegisterConfirmActivity extends AppCompatActivity {
    Context mContext;
    EditText editText;
    Button button;
    /**
     * Read once in onCreate from the PHONE extra; it is null if the caller did not put that extra.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_register_confirm);
        mContext=this;
        button=findViewById(R.id.btConfirm);
        editText=findViewById(R.id.etCode);
        //header
        Toolbar mToolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(mToolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The title comes from a string literal, not from a string resource.
        actionBar.setTitle("Mã xác nhận");
        //lấy dữ liệu phone
         phone=getIntent().getStringExtra("PHONE");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; the text is not trimmed, so spaces are sent as
                // typed.
                if(editText.getText().toString().isEmpty()){
                    Toast.makeText(mContext, R.string.require_input_value, Toast.LENGTH_SHORT).show();
                }else {
                    Utils.showProgressDialog(mContext);
                    UtilService.set_sms_client_activity_register(mContext, phone, editText.getText().toString(), new IResponse<Generic>() {
                        @Override
                        public void onResponse(Generic data) {
                            // The status flag of the Generic reply decides between the success
                            // dialog and the failure toast.
                            if(data.status){
                                DialogMessageFragment dialog = DialogMessageFragment.newInstance(new IDialogCallback() {
                                    @Override
                                    public void confirm() {
                                        // Closing the screen after the user acknowledges returns
                                        // them to the previous activity.
                                        finish();
                                    }

                                    @Override
                                    public void confirm_value(int value) {

                                    }
                                });
                                // Title, body and button text all come from string resources.
                                dialog.setData(getString(R.string.title_announcement), getString(R.string.content_register), getString(R.string.button_done));
                                dialog.show(getSupportFragmentManager(), DialogMessageFragment.class.getSimpleName());
                            }else {
                                Toast.makeText(mContext, R.string.msg_register_fail, Toast.LENGTH_SHORT).show();
                            }
                            // Runs after the dialog or toast has been shown, so the progress
                            // dialog is hidden on both branches of the reply.
                            Utils.hideProgressDialog();
                        }

                        @Override
                        public void onFailure() {
                            // A failed call looks the same to the user as a reply with a false
                            // status.
                            Toast.makeText(mContext, R.string.msg_register_fail, Toast.LENGTH_SHORT).show();
                            Utils.hideProgressDialog();
                        }
                    });
                }

            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar's up button acts the same as the back button.
                this.onBackPressed();
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }
}
