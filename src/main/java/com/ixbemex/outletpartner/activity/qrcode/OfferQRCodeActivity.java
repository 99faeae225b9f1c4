/*
 * Offer version of the QR lookup screen: it colours the toolbar, enables the up button, and opens
 * OfferActivity for the client found. The client's id, name and member value are sent as intent
 * extras.
 */
package com.ixbemex.outletpartner.activity.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.offers.OfferActivity;
import com.ixbemex.outletpartner.model.QRCode;

public class OfferQRCodeActivity extends BaseQRCodeActivity {

    public static final String TAG = OfferQRCodeActivity.class.getSimpleName();
    /**
     * Set after super.onCreate; used as the context for the OfferActivity intent.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = this;

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setBackgroundResource(R.color.background_tab_top);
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

    @Override
    protected void startActivity(QRCode qrCode) {
        // The base hook has an empty body, so this call adds nothing before navigation.
        super.startActivity(qrCode);

        Intent intent = new Intent(this.mContext, OfferActivity.class);
        // These three extra keys are what the started screen receives; the same keys are used by
        // the payment flow.
        intent.putExtra("CLIENT_ID", qrCode.clientId);
        intent.putExtra("CLIENT_NAME", qrCode.clientName);
        intent.putExtra("CLIENT_MEMBER", qrCode.member);
        this.startActivity(intent);
    }
}
