/*
 * Lets the user type a client's phone number or scan a QR code, looks the client up through
 * OutletService and passes the match to a subclass hook. Taps on the scan text or image start a
 * ZXing scan, and the decoded text comes back through onActivityResult into the phone field. Taps
 * on the confirm button and finished scans both end in confirm(). confirm() checks the network,
 * sends the field value with the stored USER_ID, and turns a non-null reply into a QRCode for
 * startActivity(QRCode). Subclasses override that hook to decide where to go next.
 */
package com.ixbemex.outletpartner.activity.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.google.zxing.integration.android.IntentIntegrator;
import com.ixbemex.outletpartner.google.zxing.integration.android.IntentResult;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OutletScanQRCode;
import com.ixbemex.outletpartner.model.QRCode;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.InputFilterPhone;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

public abstract class BaseQRCodeActivity extends IdentityActivity implements View.OnClickListener {
    public static final String TAG = BaseQRCodeActivity.class.getSimpleName();

    /**
     * Holds either typed or scanned input; confirm() reads this one field for both paths.
     */
    private EditText etPhone;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        this.mContext = this;

        Button btnConfirm = findViewById(R.id.btnConfirm);
        TextView tvScanQR = findViewById(R.id.tvScanQR);
        ImageView ivScanQR = findViewById(R.id.ivScanQR);
        this.etPhone = findViewById(R.id.etPhone);

        this.etPhone.setFilters(new InputFilter[]{new InputFilterPhone()});

        btnConfirm.setOnClickListener(this);
        tvScanQR.setOnClickListener(this);
        ivScanQR.setOnClickListener(this);
    }

    /**
     * Opens the custom scanner screen; the decoded result arrives later in onActivityResult.
     */
    private void scanQRCode() {
        try {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setCaptureActivity(CustomScannerActivity.class);
            integrator.initiateScan();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult gives null for results that are not from the scan, and getContents
        // is null when the scan is cancelled, so either case is ignored.
        IntentResult qrcode = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (qrcode != null && qrcode.getContents() != null) {
            String str = qrcode.getContents();
            // The scanned text goes into the phone field first so confirm() handles it exactly
            // like typed input.
            this.etPhone.setText(str);
            this.confirm();
        }
    }

    /**
     * Hook that runs only after a successful lookup; empty here, subclasses override it to
     * navigate with the client data.
     */
    protected void startActivity(QRCode qrCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The text and the image are two tap targets for the same scan.
            case R.id.tvScanQR:
            case R.id.ivScanQR:
                this.scanQRCode();
                break;
            case R.id.btnConfirm:
                this.confirm();
                break;
        }
    }

    private void confirm() {
        // Without a connection this returns before any request or progress dialog is started.
        if (!ConnectivityNetwork.isConnected(this.mContext)) {
            return;
        }
        // Falls back to -1 when no USER_ID is stored, and that value is sent as is.
        int userId = new Preferences(this.mContext).getIntValue("USER_ID", -1);
        // Trimmed so a value of only spaces counts as empty and shows the prompt instead of a
        // request.
        final String mobile = this.etPhone.getText().toString().trim();
        if (mobile.isEmpty()) {
            Toast.makeText(this.mContext, R.string.require_phone_or_scan_qr_code, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog opened here is hidden in both onResponse and onFailure.
            Utils.showProgressDialog(this.mContext);
            OutletService.scanQRCode(this.mContext, mobile, userId, new IResponse<OutletScanQRCode>() {
                @Override
                public void onResponse(OutletScanQRCode response) {
                    Utils.hideProgressDialog();
                    // A null reply is treated as "client not found" rather than as a failure.
                    if (response != null) {
                        QRCode qrCode = new QRCode();
                        // Copies the reply into the QRCode passed to subclasses: name becomes
                        // clientName and rank becomes member.
                        qrCode.clientId = response.clientId;
                        qrCode.clientName = response.name;
                        qrCode.member = response.rank;
                        startActivity(qrCode);
                    } else {
                        Toast.makeText(mContext, R.string.msg_client_not_found, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        }
    }
}
