/*
 * Shows one outlet's details. The outlet id and name arrive as intent extras, and onResume fetches
 * the full record from OutletService; the response fills the text fields, the related-address list
 * and a map marker. The map arrives asynchronously through onMapReady, which stores the GoogleMap
 * that addMarker later draws on. The loaded OutletDetails is shared by the click handlers, which
 * do nothing until it is present, and by showAll, which fetches the whole related-outlet list and
 * reuses the same list-filling method. The options menu opens the edit screen for the same outlet.
 */
package com.ixbemex.outletpartner.activity.outlets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.fragment.DialogUtilitiesView;
import com.ixbemex.outletpartner.interfaces.ILayoutCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OutletDetails;
import com.ixbemex.outletpartner.model.OutletSimple;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.GoogleUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.List;

public class OutletDetailsActivity extends IdentityActivity
        implements View.OnClickListener, OnMapReadyCallback {
    public static final String TAG = OutletDetailsActivity.class.getSimpleName();

    /**
     * Intent extra keys, also used by OutletListActivity to open this screen and by this screen to
     * open OutletEditActivity.
     */
    public static final String OUTLET_ID = "OUTLET_ID";
    public static final String OUTLET_NAME = "OUTLET_NAME";

    private Context mContext;
    /**
     * Null until the first load returns a record; the website and utility click handlers check it
     * before use.
     */
    private OutletDetails outletDetails;
    private int outletId;
    private String outletName;

    // Google Map
    private GoogleMap mGoogleMap;
    /**
     * Set on the first successful load only; while it is non-null, addMarker moves it instead of
     * adding another marker.
     */
    private Marker mMarker;

    private TextView tvViewAll;
    private TextView tvAddressList;
    private View layoutAddressList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_details);

        mContext = this;

        // -1 is the default when the extra is absent, and such a launch is closed at once without
        // setting up any views.
        outletId = getIntent().getIntExtra(OUTLET_ID, -1);
        if (outletId == -1) {
            finish();
        } else {
            outletName = getIntent().getStringExtra(OUTLET_NAME);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(outletName);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Map
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            // The map is delivered later through onMapReady; until then mGoogleMap stays null.
            mapFragment.getMapAsync(this);

            ScrollView mainScrollView = (ScrollView) findViewById(R.id.main_scrollview);
            ImageView transparentImageView = (ImageView) findViewById(R.id.transparent_image);
            Utils.fixMapFragmentInsideScrollView(mainScrollView, transparentImageView);

            tvViewAll = (TextView) findViewById(R.id.tvViewAll);
            tvViewAll.setOnClickListener(this);

            TextView tvUtility = (TextView) findViewById(R.id.tvUtility);
            tvUtility.setOnClickListener(this);

            tvAddressList = (TextView) findViewById(R.id.tvAddressList);
            layoutAddressList = findViewById(R.id.layout_address_list);

            // The related-address section stays hidden unless a load or showAll returns a
            // non-empty list for test to show.
            tvAddressList.setVisibility(View.GONE);
            layoutAddressList.setVisibility(View.GONE);

            findViewById(R.id.tvWebsite).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleUtils.checkPlayServices(this);
        // Reloads on every resume, not only on creation, so returning from the edit screen shows
        // fresh data.
        load();
    }

    /**
     * With no network, only an error is shown and no request is made; otherwise a progress dialog
     * covers the screen until either callback hides it.
     */
    private void load() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);
            OutletService.getOutletDetails(mContext, outletId, new IResponse<OutletDetails>() {

                @Override
                public void onResponse(OutletDetails response) {
                    Utils.hideProgressDialog();
                    // Fill data
                    outletDetails = response;
                    // A null response hides the dialog but leaves every field, the marker and the
                    // View all link unchanged.
                    if (outletDetails != null) {
                        TextView tvName = (TextView) findViewById(R.id.tvName);
                        TextView tvPhone = (TextView) findViewById(R.id.tvPhone);
                        TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
                        TextView tvBusinessMethod = (TextView) findViewById(R.id.tvBusinessMethod);
                        TextView tvActivatedTime = (TextView) findViewById(R.id.tvActivatedTime);
                        TextView tvWebsite = (TextView) findViewById(R.id.tvWebsite);

                        tvName.setText(outletDetails.name);
                        tvPhone.setText(outletDetails.tel);
                        tvAddress.setText(outletDetails.address);
                        tvBusinessMethod.setText(StringUtils.join(outletDetails.categories, ", "));
                        // Shows the open and close times as one range, each formatted by
                        // StringUtils.formatTime and joined by " - ".
                        tvActivatedTime.setText(StringUtils.formatTime(outletDetails.time_open) + " - " + StringUtils.formatTime(outletDetails.time_close));
                        tvWebsite.setText(outletDetails.website);

                        test(outletDetails.outlet_relates);
                        // Shown only after a record is loaded, because showAll reads
                        // outletDetails.
                        tvViewAll.setVisibility(View.VISIBLE);
                        addMarker(new LatLng(outletDetails.latitude, outletDetails.longitude));
                    }
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        } else {
            Utils.showNetworkError(mContext);
        }
    }

    /**
     * Fills the address list from the given outlets; a null or empty list leaves the section as it
     * was, so it stays hidden on the first load.
     */
    private void test(List<OutletSimple> outlet_relates) {
        if (outlet_relates != null && outlet_relates.size() > 0) {
            tvAddressList.setVisibility(View.VISIBLE);
            layoutAddressList.setVisibility(View.VISIBLE);
            LinearLayout layout = (LinearLayout) layoutAddressList.findViewById(R.id.linAddress);
            Utils.fillLinearLayout(mContext, layout, R.layout.item_outlet_address, outlet_relates, new ILayoutCallback<OutletSimple>() {
                @Override
                public View getView(OutletSimple o, View view, boolean isFirst, boolean isLast) {
                    TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
                    tvAddress.setText(o.outlet_address);

                    // The last row's divider is hidden so no line trails after the final address.
                    if (isLast) {
                        view.findViewById(R.id.divider).setVisibility(View.GONE);
                    }

                    return view;
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        // Adds the edit item from menu_edit before the default menu handling.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.edit:
                Intent intent = new Intent(mContext, OutletEditActivity.class);
                // Passes the same id and name this screen was opened with, so the edit screen
                // targets the same outlet.
                intent.putExtra(OUTLET_ID, outletId);
                intent.putExtra(OUTLET_NAME, outletName);
                startActivity(intent);
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvViewAll:
                showAll();
                break;
            case R.id.tvWebsite:
                // Ignored until details are loaded, since the link text and URL come from the
                // response.
                if (outletDetails != null) {
                    Utils.openBrowser(mContext, outletDetails.website);
                }
                break;
            case R.id.tvUtility:
                if (outletDetails != null) {
                    DialogUtilitiesView dialog = DialogUtilitiesView.newInstance();
                    dialog.setUtilityList(outletDetails.outlet_utils);
                    dialog.show(getSupportFragmentManager(), DialogUtilitiesView.class.getSimpleName());
                }
                break;
        }
    }

    private void showAll() {
        Utils.showProgressDialog(mContext);

        // A parent of 0 means this outlet is the top of its group, so its own id is sent;
        // otherwise the parent's id is. Example: outlet 15 with parent 12 and outlet 12 with
        // parent 0 both request the list for 12.
        OutletService.getOutletRelateList(mContext, outletDetails.parent == 0 ? outletDetails.outlet_id : outletDetails.parent, new IResponse<List<OutletSimple>>() {
            @Override
            public void onResponse(List<OutletSimple> response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    test(response);
                    // Once the full list is shown the link is hidden; a null response keeps it
                    // visible so the user can try again.
                    tvViewAll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    private void addMarker(LatLng latLng) {
        if (mGoogleMap != null) {
            if (mMarker == null) {
                mMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).draggable(false));
            } else {
                mMarker.setPosition(latLng);
            }
            // For zooming automatically to the location of the marker
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0F));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The user's own location layer is turned off, leaving only the outlet marker; the 8-pixel
        // padding keeps map controls off the edges.
        mGoogleMap.setMyLocationEnabled(false);
        mGoogleMap.setPadding(8, 8, 8, 8);
        if (outletDetails != null) {
            addMarker(new LatLng(outletDetails.latitude, outletDetails.longitude));
        }
    }
}
