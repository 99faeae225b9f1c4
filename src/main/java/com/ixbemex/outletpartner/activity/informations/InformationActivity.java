/*
 * Fills the information screen once in onCreate. The version line comes from the build's version
 * name through a formatted string resource. The outlet name, phone and address are read from
 * Preferences. The up arrow behaves like Back.
 */
package com.ixbemex.outletpartner.activity.informations;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixbemex.outletpartner.BuildConfig;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;

/**
 * Information screen opened from the main menu: the app's version and the outlet this session
 * belongs to.
 */
public class InformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Each outlet field defaults to "", so a session without stored outlet data shows blank
        // lines rather than failing.
        Preferences prefs = new Preferences(this);
        ((TextView) findViewById(R.id.tvVersion)).setText(
                getString(R.string.information_version, BuildConfig.VERSION_NAME));
        ((TextView) findViewById(R.id.tvOutlet)).setText(prefs.getStringValue("OUTLET_NAME", ""));
        ((TextView) findViewById(R.id.tvPhone)).setText(prefs.getStringValue("OUTLET_PHONE", ""));
        ((TextView) findViewById(R.id.tvAddress)).setText(prefs.getStringValue("ADDRESS", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
