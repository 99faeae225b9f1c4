/*
 * Needs a valid OUTLET_ID and closes at once without one. Two requests start together: the details
 * fill the form and set loaded, and the photos refill the base screen's gallery list. The map
 * marker needs both the map and the details, so whichever of onMapReady and the details reply
 * comes second places it. Saving rebuilds outletDetails from the base form and these fields and
 * sends it through OutletService.updateOutlet. Only on a true status does it upload the gallery,
 * and the screen closes only when that upload also succeeds.
 */
package com.ixbemex.outletpartner.activity.outlets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.IUploadComplete;
import com.ixbemex.outletpartner.model.Category;
import com.ixbemex.outletpartner.model.DeliveryCondition;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.OutletDetails;
import com.ixbemex.outletpartner.model.Photo;
import com.ixbemex.outletpartner.model.UploadResult;
import com.ixbemex.outletpartner.model.Utility;
import com.ixbemex.outletpartner.utils.InputFilterPhone;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.UtilService;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits an existing outlet (OUTLET_ID, OUTLET_NAME): the form of OutletCreateActivity filled from
 * the outlet's details and photos. "More details" opens OutletCreateSubActivity with the current
 * values (from there the delivery options); saving sends the outlet with its id, then uploads the
 * new photos and the gallery order.
 */
public class OutletEditActivity extends BaseOutletUpdateActivity {
    public static final String TAG = OutletEditActivity.class.getSimpleName();

    private Context mContext;
    /**
     * Id from the launching intent, written into outletDetails after loading and again before
     * saving, so the id field of the server reply is not used.
     */
    private int outletId;

    private EditText etName;
    private EditText etTel;
    private EditText etAddress;
    private EditText etWebsite;

    /** True once the details are loaded; the sub screen and saving wait for it. */
    private boolean loaded = false;
    /**
     * Set by onMapReady; together with loaded it decides which of the two callbacks places the
     * marker.
     */
    private boolean mapReady = false;
    /** True once the details screen has returned; until then it loads the utilities itself. */
    private boolean swt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_outlet_create);
        mContext = this;

        // -1 marks a missing id; the screen finishes and returns before any listener or request is
        // set up, so the other methods can rely on a real id.
        outletId = getIntent().getIntExtra(OutletDetailsActivity.OUTLET_ID, -1);
        if (outletId == -1) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(getIntent().getStringExtra(OutletDetailsActivity.OUTLET_NAME));

        findViewById(R.id.btnAdd).setOnClickListener(this);
        findViewById(R.id.btnLocate).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        etName = (EditText) findViewById(R.id.etName);
        etTel = (EditText) findViewById(R.id.etPhone);
        etTel.setFilters(new InputFilter[]{new InputFilterPhone()});
        etAddress = (EditText) findViewById(R.id.etAddress);
        etWebsite = (EditText) findViewById(R.id.etWebsite);

        // The two loads are independent; their replies can arrive in either order and touch
        // different fields.
        loadDetails();
        loadPhotos();
    }

    private void loadDetails() {
        Utils.showProgressDialog(mContext);
        OutletService.getOutletDetails(mContext, outletId, new IResponse<OutletDetails>() {
            @Override
            public void onResponse(OutletDetails response) {
                // A null reply or a failure leaves loaded false, so "more details" and saving stay
                // disabled for this visit.
                Utils.hideProgressDialog();
                if (response != null) {
                    outletDetails = response;
                    outletDetails.outlet_id = outletId;
                    fill();
                    loaded = true;
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    private void loadPhotos() {
        OutletService.getPhotos(mContext, outletId, new IResponse<List<Photo>>() {
            @Override
            public void onResponse(List<Photo> response) {
                if (response != null) {
                    // photos is cleared and refilled instead of reassigned, and photosAdapter is
                    // told the data changed; a null reply or a failure keeps the current photos.
                    photos.clear();
                    photos.addAll(response);
                    photosAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void fill() {
        etName.setText(outletDetails.name);
        etTel.setText(outletDetails.tel);
        etAddress.setText(outletDetails.address);
        etWebsite.setText(outletDetails.website);

        // business categories: tick the outlet's ones in the local list and show their names
        if (outletDetails.categories != null) {
            if (categories != null) {
                // Each local category is first unticked, then ticked only if an outlet category
                // has the same id, so ticks from an earlier fill do not survive; for example,
                // local ids 1, 2 and 3 against outlet ids 2 and 3 tick 2 and 3.
                for (Category o : categories) {
                    o.is_enabled = false;
                    for (Category c : outletDetails.categories) {
                        if (c.id == o.id) o.is_enabled = true;
                    }
                }
            }
            // The label lists the outlet's own categories, including any that are not in the local
            // list.
            spnCategory.setText(StringUtils.join(outletDetails.categories, ", "));
        }

        // country, province, district: choose the outlet's ones; each list is refilled for the
        // level above before its position is looked up
        countryId = outletDetails.country_id;
        provinceId = outletDetails.province_id;
        districtId = outletDetails.district_id;
        db.open();
        // Positions start at 0, the hint, and stay there when no id matches; the scans start at 1
        // to skip the hint, and ids are compared with equals after a null check.
        int countryPos = 0, provincePos = 0, districtPos = 0;
        for (int i = 1; i < countries.size(); i++) {
            if (countries.get(i).id != null && countries.get(i).id.equals(countryId)) countryPos = i;
        }
        // Keeps only the hint entry and adds provinces only for a matched country. With an unknown
        // country the province list is just the hint, so provincePos stays 0 and the district list
        // is also cut back to its hint.
        provinces.subList(1, provinces.size()).clear();
        if (countryPos != 0) provinces.addAll(db.getProvinces(countryId));
        for (int i = 1; i < provinces.size(); i++) {
            if (provinces.get(i).id != null && provinces.get(i).id.equals(provinceId)) provincePos = i;
        }
        districts.subList(1, districts.size()).clear();
        // Districts are loaded from the database only for a matched province, and only then is
        // districtId searched among them.
        if (provincePos != 0) districts.addAll(db.getDistricts(provinceId));
        for (int i = 1; i < districts.size(); i++) {
            if (districts.get(i).id != null && districts.get(i).id.equals(districtId)) districtPos = i;
        }
        // The database is open only for the lookups above and is closed before the spinners are
        // updated.
        db.close();
        adapterProvince.notifyDataSetChanged();
        adapterDistrict.notifyDataSetChanged();
        // position 0 (the hint) is already shown; only a real choice is selected
        if (countryPos != 0) spnCountry.setSelection(countryPos);
        if (provincePos != 0) spnProvince.setSelection(provincePos);
        if (districtPos != 0) spnDistrict.setSelection(districtPos);

        if (mapReady) {
            // The map came first, so the details reply places the marker; otherwise onMapReady
            // does it when the map arrives.
            addMarker(new LatLng(outletDetails.latitude, outletDetails.longitude));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        mapReady = true;
        // Only once the details have arrived, since the marker position is read from
        // outletDetails.
        if (loaded) {
            addMarker(new LatLng(outletDetails.latitude, outletDetails.longitude));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            // The close menu item acts like the up arrow: both go through onBackPressed.
            case R.id.close:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                submit();
                break;
            case R.id.btnAdd:
                // Ignored until the details are loaded, because every extra below is read from
                // outletDetails.
                if (!loaded) break;
                Intent intent = new Intent(mContext, OutletCreateSubActivity.class);
                intent.putExtra(OutletDetailsActivity.OUTLET_ID, outletId);
                intent.putExtra(OutletCreateSubActivity.ORDER_ONLINE, outletDetails.order_online);
                intent.putExtra(OutletCreateSubActivity.RESERVE, outletDetails.reserve);
                intent.putExtra(OutletCreateSubActivity.DESCRIPTION, outletDetails.desc);
                intent.putExtra(OutletCreateSubActivity.TIME_OPEN, outletDetails.time_open);
                intent.putExtra(OutletCreateSubActivity.TIME_CLOSE, outletDetails.time_close);
                intent.putExtra(OutletDeliveryActivity.DELIVERY_OUTLET, outletDetails.delivery_outlet);
                intent.putExtra(OutletDeliveryActivity.DELIVERY_TAKEAWAY, outletDetails.delivery_takeaway);
                intent.putExtra(OutletDeliveryActivity.DELIVERY_OTHER, outletDetails.delivery_other);
                intent.putExtra(OutletDeliveryActivity.MIN_VALUE, outletDetails.min_value);
                // Delivery conditions are sent as JSON; a null list becomes the text "null", which
                // the sub screen maps to "[]".
                intent.putExtra(OutletDeliveryActivity.CONDITION_LIST, new Gson().toJson(outletDetails.o_d_d));
                // After the sub screen's first return, the list it returned is sent back, so
                // earlier ticks are kept between visits.
                if (swt) {
                    intent.putExtra(OutletCreateSubActivity.UTILITY_LIST, new Gson().toJson(outletDetails.outlet_utils));
                }
                // Request code 1 is the one onActivityResult matches for the sub screen's reply.
                startActivityForResult(intent, 1);
                break;
            case R.id.btnLocate:
                locate();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub screen leaves outletDetails untouched; RESULT_OK overwrites every one of
        // these fields with the returned values, including the parsed condition and utility lists.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            swt = true;
            outletDetails.order_online = data.getBooleanExtra(OutletCreateSubActivity.ORDER_ONLINE, false);
            outletDetails.reserve = data.getBooleanExtra(OutletCreateSubActivity.RESERVE, false);
            outletDetails.desc = data.getStringExtra(OutletCreateSubActivity.DESCRIPTION);
            outletDetails.time_open = data.getStringExtra(OutletCreateSubActivity.TIME_OPEN);
            outletDetails.time_close = data.getStringExtra(OutletCreateSubActivity.TIME_CLOSE);
            outletDetails.delivery_outlet = data.getBooleanExtra(OutletDeliveryActivity.DELIVERY_OUTLET, false);
            outletDetails.delivery_takeaway = data.getBooleanExtra(OutletDeliveryActivity.DELIVERY_TAKEAWAY, false);
            outletDetails.delivery_other = data.getBooleanExtra(OutletDeliveryActivity.DELIVERY_OTHER, false);
            outletDetails.min_value = data.getDoubleExtra(OutletDeliveryActivity.MIN_VALUE, 0);
            outletDetails.o_d_d = new Gson().fromJson(data.getStringExtra(OutletDeliveryActivity.CONDITION_LIST),
                    new TypeToken<List<DeliveryCondition>>() {
                    }.getType());
            outletDetails.outlet_utils = new Gson().fromJson(data.getStringExtra(OutletCreateSubActivity.UTILITY_LIST),
                    new TypeToken<List<Utility>>() {
                    }.getType());
        }
    }

    private boolean isValidated() {
        if (StringUtils.isEmpty(etName.getText().toString())) {
            Toast.makeText(mContext, R.string.require_outlet_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(etTel.getText().toString())) {
            Toast.makeText(mContext, R.string.require_phone, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Counts the characters of the text as the field holds it; nine characters fail and ten
        // pass.
        if (etTel.getText().toString().length() < 10) {
            Toast.makeText(mContext, R.string.invalid_phone, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(etAddress.getText().toString())) {
            Toast.makeText(mContext, R.string.require_address, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The category check applies only when a local category list exists and is non-empty; with
        // none downloaded, the outlet can be saved without ticked categories.
        if (categories != null && categories.size() != 0 && getCategories(categories).size() == 0) {
            Toast.makeText(mContext, R.string.require_category, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void submit() {
        // Nothing is sent until the details have loaded and every field passes validation.
        if (!loaded || !isValidated()) return;
        // The outlet's loaded categories are held here before super.submit(), so the fallback
        // below can put them back.
        List<Category> kept = outletDetails.categories;
        super.submit();
        // the local category list may be empty (never downloaded): then the outlet keeps its own
        if (outletDetails.categories.isEmpty() && (categories == null || categories.isEmpty()) && kept != null) {
            outletDetails.categories = kept;
        }
        // The id, the user (-1 when not stored) and the four text fields are written after
        // super.submit(), so these are the values sent.
        outletDetails.outlet_id = outletId;
        outletDetails.user_id = new Preferences(mContext).getIntValue("USER_ID", -1);
        outletDetails.name = etName.getText().toString();
        outletDetails.tel = etTel.getText().toString();
        outletDetails.address = etAddress.getText().toString();
        outletDetails.website = etWebsite.getText().toString();
        // getUtilities is given the current utility list, and its result is what gets sent; a null
        // condition list is replaced by an empty one.
        outletDetails.outlet_utils = getUtilities(outletDetails.outlet_utils);
        if (outletDetails.o_d_d == null) outletDetails.o_d_d = new ArrayList<>();
        Utils.showProgressDialog(mContext);
        OutletService.updateOutlet(mContext, outletDetails, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                Utils.hideProgressDialog();
                if (response != null && response.status) {
                    // A second progress dialog covers the gallery upload, which runs only after
                    // the outlet update has succeeded; a failed upload shows the failure message
                    // and keeps the screen open.
                    Utils.showProgressDialog(mContext);
                    uploadGallery(outletId, new IUploadComplete() {
                        @Override
                        public void result(boolean status) {
                            Utils.hideProgressDialog();
                            if (!status) {
                                Toast.makeText(mContext, R.string.outlet_create_add_fail, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(mContext, R.string.outlet_create_add_success, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    Toast.makeText(mContext, R.string.outlet_create_add_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                // A request failure shows the shared request information message instead of the
                // save failure text.
                Utils.showRequestInformation(mContext);
            }
        });
    }

    /**
     * These three overrides route the base screen's default-image, upload and gallery-order calls
     * to UtilService's outlet methods, passing the id, path or image string through unchanged.
     */
    @Override
    public void setDefaultImage(int id, int imageId, IResponse<Generic> callback) {
        UtilService.setOutletDefaultImage(mContext, id, imageId, callback);
    }

    @Override
    public void uploadFile(int id, String path, IResponse<UploadResult> callback) {
        UtilService.uploadOutletFile(mContext, id, path, callback);
    }

    @Override
    public void updateGallery(int id, String images, IResponse<Generic> callback) {
        UtilService.updateOutletGallery(mContext, id, images, callback);
    }
}
