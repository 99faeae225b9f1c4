/*
 * Provides the shared form for an outlet's location and details: cascading country, province and
 * district spinners filled from the local database, a category picker, a horizontal photo strip,
 * and a map with one marker for the outlet's position. A subclass calls onCreate(Bundle, int) with
 * its layout, and that method wires the views, requests the map and runs load(). Once the location
 * client connects, the marker is placed at the device's last known location. Dragging it or
 * long-pressing the map moves it and updates mPosition. submit() copies the chosen ids, the
 * enabled categories and mPosition into outletDetails.
 */
package com.ixbemex.outletpartner.activity.outlets;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.galleries.GalleryActivity;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogCategories;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Category;
import com.ixbemex.outletpartner.model.Country;
import com.ixbemex.outletpartner.model.District;
import com.ixbemex.outletpartner.model.OutletDetails;
import com.ixbemex.outletpartner.model.Province;
import com.ixbemex.outletpartner.model.Utility;
import com.ixbemex.outletpartner.utils.GoogleUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InitService;
import com.ixbemex.outletpartner.configs.Constants;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOutletUpdateActivity extends GalleryActivity
        implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerDragListener,
        GoogleMap.OnMapLongClickListener {
    public static final String TAG = BaseOutletUpdateActivity.class.getSimpleName();

    private RecyclerView recyclerView;

    /**
     * Collects the form's values; submit() writes the location, category and area fields into it.
     */
    protected OutletDetails outletDetails = new OutletDetails();

    /**
     * Categories
     */
    protected EditText spnCategory;
    /**
     * Loaded from the local database in load() and, when empty, from the server on the first tap
     * of the category field. getCategories() keeps only the entries whose is_enabled flag is set.
     */
    protected List<Category> categories;

    /**
     * Countries, Provinces, Districts
     */
    protected Spinner spnCountry, spnProvince, spnDistrict;

    /**
     * Each list holds a hint item at index 0 followed by database rows, so a spinner position
     * indexes the list directly and position 0 means nothing is chosen. The province and district
     * lists are refilled in place because their adapters wrap these same list objects.
     */
    protected List<Country> countries;
    protected List<Province> provinces;
    protected List<District> districts;
    protected ArrayAdapter adapterCountry, adapterProvince, adapterDistrict;

    /**
     * Taxonomy Ids.
     */
    protected String countryId, provinceId, districtId;

    /**
     * Google Map
     */
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private GoogleMap mGoogleMap;
    /**
     * Outlet position to submit, set from the last known location, the end of a marker drag or a
     * long press; it is null until one of these happens.
     */
    private LatLng mPosition;
    /**
     * At most one marker exists, because both addMarker overloads create it only while this is
     * null.
     */
    private Marker mMarker;

    /**
     * DB Adapter
     */
    protected DBAdapter db;

    /**
     * Subclasses pass their layout here. It must contain the toolbar, map fragment, scroll view,
     * transparent image, camera icon, spinners, category field and photo list looked up below.
     */
    protected void onCreate(Bundle savedInstanceState, int layoutResID) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The location client is built only when Play services are available. Otherwise
        // mGoogleApiClient stays null, onStart skips connecting, and no marker is placed from the
        // device location.
        if (com.ixbemex.outletpartner.utils.GoogleUtils.checkPlayServices(this)) {
            buildGoogleApiClient();
        }

        // The map arrives later in onMapReady, and mGoogleMap stays null until then.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Transparent image over the map keeps map touch gestures working inside the ScrollView.
        ScrollView mainScrollView = (ScrollView) findViewById(R.id.main_scrollview);
        ImageView transparentImageView = (ImageView) findViewById(R.id.transparent_image);

        Utils.fixMapFragmentInsideScrollView(mainScrollView, transparentImageView);

        // Clicks on the camera icon and the category field go to onClick, which first hands the
        // view to the superclass.
        findViewById(R.id.ivCamera).setOnClickListener(this);

        spnCountry = (Spinner) findViewById(R.id.spnCountry);
        spnProvince = (Spinner) findViewById(R.id.spnProvince);
        spnDistrict = (Spinner) findViewById(R.id.spnDistrict);
        spnCategory = (EditText) findViewById(R.id.spnCategory);
        spnCategory.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        llm.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(llm);
        // photosAdapter comes from GalleryActivity, and this list shows it in one horizontal row.
        recyclerView.setAdapter(photosAdapter);

        db = new DBAdapter(this);

        load();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.spnCategory:
                // Categories are fetched from the server only when none are loaded yet. After a
                // non-null answer they stay in the field, so later taps open the dialog at once; a
                // null answer or a failure opens no dialog.
                if (categories == null || categories.size() == 0) {
                    InitService.getCategoryList(BaseOutletUpdateActivity.this,
                            new IResponse<List<Category>>() {
                                @Override
                                public void onResponse(List<Category> response) {
                                    categories = response;
                                    if (categories != null) {
                                        DialogCategories dialog = DialogCategories.newInstance();
                                        dialog.setCategories(categories);
                                        dialog.show(getSupportFragmentManager(), DialogCategories.class.getSimpleName());
                                    }
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                } else {
                    DialogCategories dialog = DialogCategories.newInstance();
                    dialog.setCategories(categories);
                    dialog.show(getSupportFragmentManager(), DialogCategories.class.getSimpleName());
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Connecting leads to onConnected, which tries to place the marker at the last known
        // location.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the Play services check again each time the screen comes back; its result is not
        // used here.
        com.ixbemex.outletpartner.utils.GoogleUtils.checkPlayServices(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hint row for position 0 of the country spinner. It carries only a name, so no id is taken
     * from it.
     */
    private Country getHintCountry() {
        Country hint = new Country();
        hint.name = getString(R.string.country);
        return hint;
    }

    private Province getHintProvince() {
        Province hint = new Province();
        hint.name = getString(R.string.province);
        return hint;
    }

    private District getHintDistrict() {
        District hint = new District();
        hint.name = getString(R.string.district);
        return hint;
    }

    /**
     * Position 0 is the hint row and keeps the layout's text colour, while any real choice is
     * drawn in black.
     */
    private void setTextColor(TextView text, int position) {
        if (position != 0) {
            text.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Fills the three spinners from the database and attaches the cascading listeners. The
     * database is opened for the first reads and closed at the end. The listeners open and close
     * it again themselves, because they run later, when a selection changes.
     */
    protected void load() {
        db.open();

        categories = db.getCategories();

        countries = db.getCountries();
        // Inserting the hint at index 0 shifts every database row down by one to match the spinner
        // positions: with two countries from the database, position 2 is the second of them.
        countries.add(0, getHintCountry());
        adapterCountry = new ArrayAdapter(this, R.layout.spinner_text, countries);
        adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCountry.setAdapter(adapterCountry);

        // Uses whatever countryId holds at this point; the country listener rebuilds this list
        // once a selection is made.
        provinces = db.getProvinces(countryId);
        provinces.add(0, getHintProvince());
        adapterProvince = new ArrayAdapter(this, R.layout.spinner_text, provinces);
        adapterProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnProvince.setAdapter(adapterProvince);

        districts = db.getDistricts(provinceId);
        districts.add(0, getHintDistrict());
        adapterDistrict = new ArrayAdapter(this, R.layout.spinner_text, districts);
        adapterDistrict.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDistrict.setAdapter(adapterDistrict);

        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedText = (TextView) view.findViewById(android.R.id.text1);
                setTextColor(selectedText, position);

                // Changing the country clears the province list back to its hint and, for a real
                // choice, refills it with that country's provinces. The same list object is kept,
                // so adapterProvince sees the change on notifyDataSetChanged. Choosing the hint
                // sets countryId to null.
                provinces.clear();
                provinces.add(getHintProvince());
                String oldCountryId = countryId;
                if (position != 0) {
                    countryId = countries.get(position).id;

                    db.open();
                    provinces.addAll(db.getProvinces(countryId));
                    db.close();
                } else {
                    countryId = null;
                }
                adapterProvince.notifyDataSetChanged();
                // Only a real change of country drops the old province and district; the same
                // country selected again (as OutletEditActivity.fill does) keeps them.
                if (!android.text.TextUtils.equals(oldCountryId, countryId)) {
                    provinceId = null;
                    districtId = null;
                    spnProvince.setSelection(0, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedText = (TextView) view.findViewById(android.R.id.text1);
                setTextColor(selectedText, position);

                // The same pattern one level down: the district list is rebuilt for the chosen
                // province, or left with only the hint and a null provinceId.
                districts.clear();
                districts.add(getHintDistrict());
                String oldProvinceId = provinceId;
                if (position != 0) {
                    provinceId = provinces.get(position).id;
                    db.open();
                    districts.addAll(db.getDistricts(provinceId));
                    db.close();
                } else {
                    provinceId = null;
                }
                adapterDistrict.notifyDataSetChanged();
                // Only a real change of province drops the old district; the same province
                // selected again (as OutletEditActivity.fill does) keeps it.
                if (!android.text.TextUtils.equals(oldProvinceId, provinceId)) {
                    districtId = null;
                    spnDistrict.setSelection(0, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedText = (TextView) view.findViewById(android.R.id.text1);
                setTextColor(selectedText, position);
                // districtId is the last level, and nothing reads it until submit().
                if (position != 0) {
                    districtId = districts.get(position).id;
                } else {
                    districtId = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        db.close();
    }

    /**
     * Returns the fused provider's last known location, or null when none is available; it relies
     * on the location client built in onCreate.
     */
    private LatLng getMyPosition() {
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            double lat = mLastLocation.getLatitude();
            double lng = mLastLocation.getLongitude();
            return new LatLng(lat, lng);
        }
        return null;
    }

    /**
     * With no position yet, the user is asked to enable GPS; otherwise the map jumps to the
     * position at zoom level 15.
     */
    protected void locate() {
        if (mPosition == null) {
            Utils.promptUserEnableGPS(this);
        } else {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPosition, Constants.MAP_ZOOM));
        }
    }

    /**
     * Places a draggable marker at the device's last known location, and only when no marker
     * exists yet and the map is ready. It also sets mPosition; when no location is known, it asks
     * the user to enable GPS instead.
     */
    protected void addMarker() {
        if (mMarker == null && mGoogleMap != null) {
            mPosition = getMyPosition();
            if (mPosition == null) {
                Utils.promptUserEnableGPS(this);
            } else {
                mMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(mPosition)
                        .draggable(true));

                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPosition, Constants.MAP_ZOOM));
            }
        }
    }

    /**
     * When no marker exists, creates a fixed, non-draggable one at the given point and centres the
     * map on it. Otherwise it only moves the existing marker and leaves the camera where it is.
     */
    protected void addMarker(LatLng latLng) {
        if (mMarker == null) {
            mMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .draggable(false));
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constants.MAP_ZOOM));
        } else {
            mMarker.setPosition(latLng);
        }
    }

    /**
     * Stores the map and routes marker drags and long presses to this activity; the padding is 8
     * pixels on each side.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMyLocationEnabled(false);
        mGoogleMap.setOnMarkerDragListener(this);
        mGoogleMap.setPadding(8, 8, 8, 8);
        mGoogleMap.setOnMapLongClickListener(this);
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            addMarker();
        }
    }

    /**
     * Called once the location client connects, and places the marker at the device location.
     */
    @Override
    public void onConnected(Bundle bundle) {
        addMarker();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * Only the end of a drag updates mPosition; the intermediate drag events are ignored.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        mPosition = marker.getPosition();
    }

    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Copies the chosen ids (null wherever the hint is selected), the enabled categories and the
     * marker position into outletDetails. Latitude and longitude are written only when a position
     * exists; otherwise outletDetails keeps its earlier values.
     */
    protected void submit() {
        outletDetails.country_id = countryId;
        outletDetails.province_id = provinceId;
        outletDetails.district_id = districtId;
        outletDetails.categories = getCategories(categories);

        if (mPosition != null) {
            outletDetails.latitude = mPosition.latitude;
            outletDetails.longitude = mPosition.longitude;
        }
    }

    /**
     * Returns a new list holding only the entries whose is_enabled flag is set. A null input gives
     * an empty list, and the input list is not changed.
     */
    protected List<Category> getCategories(List<Category> categories) {
        List<Category> list = new ArrayList<>();
        if (categories != null) {
            for (Category o : categories) {
                if (o.is_enabled) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    /**
     * Applies the same is_enabled filtering to utilities, also returning an empty list for null.
     */
    protected List<Utility> getUtilities(List<Utility> utilities) {
        List<Utility> list = new ArrayList<>();
        if (utilities != null) {
            for (Utility o : utilities) {
                if (o.is_enabled) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    /**
     * A long press sets the position and puts the marker there, creating the marker if none
     * exists.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        mPosition = latLng;
        addMarker(latLng);
    }
}
