/*
 * Payment version of the QR lookup screen. After a client is found, it shows a
 * DialogPaymentOptions dialog instead of navigating straight away. Choosing pay by point opens
 * PaymentByPointActivity, and pay by coupon opens PaymentByCouponActivity. Each choice passes the
 * same three client extras. The toolbar uses the payment colour and the up button acts as back.
 */
package com.ixbemex.outletpartner.activity.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.payments.PaymentByCouponActivity;
import com.ixbemex.outletpartner.activity.payments.PaymentByPointActivity;
import com.ixbemex.outletpartner.fragment.DialogPaymentOptions;
import com.ixbemex.outletpartner.interfaces.IPaymentOptionCallback;
import com.ixbemex.outletpartner.model.QRCode;

public class PaymentQRCodeActivity extends BaseQRCodeActivity {

    public static final String TAG = PaymentQRCodeActivity.class.getSimpleName();
    /**
     * Set after super.onCreate; read inside the dialog callbacks through
     * PaymentQRCodeActivity.this.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = this;

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setBackgroundResource(R.color.tab_payment);
        this.setSupportActionBar(mToolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home: {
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

    /**
     * qrCode is final so the anonymous callback can read it when the user picks an option later.
     */
    @Override
    protected void startActivity(final QRCode qrCode) {
        super.startActivity(qrCode);

        DialogPaymentOptions dialog = DialogPaymentOptions.newInstance(new IPaymentOptionCallback() {
            @Override
            public void payByPoint() {
                // Qualified with PaymentQRCodeActivity.this because a plain this inside the
                // anonymous class is the callback, not the activity.
                Intent intent = new Intent(PaymentQRCodeActivity.this.mContext, PaymentByPointActivity.class);
                intent.putExtra("CLIENT_ID", qrCode.clientId);
                intent.putExtra("CLIENT_NAME", qrCode.clientName);
                intent.putExtra("CLIENT_MEMBER", qrCode.member);
                PaymentQRCodeActivity.this.startActivity(intent);
            }

            @Override
            public void payByCoupon() {
                Intent intent = new Intent(PaymentQRCodeActivity.this.mContext, PaymentByCouponActivity.class);
                intent.putExtra("CLIENT_ID", qrCode.clientId);
                intent.putExtra("CLIENT_NAME", qrCode.clientName);
                intent.putExtra("CLIENT_MEMBER", qrCode.member);
                PaymentQRCodeActivity.this.startActivity(intent);
            }
        });
        // The dialog is tagged with its class's simple name in the fragment manager.
        dialog.show(this.getSupportFragmentManager(), DialogPaymentOptions.class.getSimpleName());
    }
}
