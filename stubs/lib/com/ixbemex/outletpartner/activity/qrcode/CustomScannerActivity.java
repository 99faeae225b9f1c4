package com.ixbemex.outletpartner.activity.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.ixbemex.outletpartner.R;

/**
 * Stand-in for the camera capture screen (the camera is a device): instead of decoding a camera
 * frame it takes the text the camera would read from etCode. "Read code" answers the caller as
 * ZXing's scanner does (RESULT_OK with the text in "SCAN_RESULT"), which
 * IntentIntegrator.parseActivityResult reads; back leaves RESULT_CANCELED. With nothing read, the
 * screen keeps waiting.
 */
public class CustomScannerActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);
        setTitle(R.string.title_scanner_g);
        etCode = (EditText) findViewById(R.id.etCode);
        findViewById(R.id.btnReadCode).setOnClickListener(this);
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View view) {
        String contents = etCode.getText().toString().trim();
        if (contents.isEmpty()) return;
        Intent result = new Intent();
        result.putExtra("SCAN_RESULT", contents);
        setResult(RESULT_OK, result);
        finish();
    }
}
