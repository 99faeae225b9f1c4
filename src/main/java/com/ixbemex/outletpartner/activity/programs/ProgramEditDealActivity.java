/*
 * Edits or creates a deal program: name, hot flag, highlight, HTML description, a date range,
 * photo, applicable outlets and a list of products. loadEdit fills the inherited form widgets,
 * calendars, photo and outlet selection from the server's ProgramDeal. The product list can also
 * be replaced by JSON returned from ProductDealsActivity. assign copies the form and the current
 * deals into program, and isValidated checks those copied fields, so it reflects the form only
 * after assign has run. submit sends the program, then calls uploadFile with the resulting id
 * before closing; dates here use the date-only parse, check and format variants (false flag).
 */
package com.ixbemex.outletpartner.activity.programs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.products.ProductDealsActivity;
import com.ixbemex.outletpartner.adapters.DealsAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.IUploadComplete;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.OutletSimple;
import com.ixbemex.outletpartner.model.Product;
import com.ixbemex.outletpartner.model.ProgramDeal;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Click handling, form widgets, calendars, the outlet list and programId all come from
 * BaseProgramUpdateActivity; the class also reacts to the keyboard being shown or hidden.
 */
public class ProgramEditDealActivity extends BaseProgramUpdateActivity implements IKeyboard {
    public final static String TAG = ProgramEditDealActivity.class.getSimpleName();

    /**
     * Request code for the product picker; onActivityResult only handles results that carry this
     * code.
     */
    public static final int GET_PRODUCTS = 0;
    /**
     * Intent extra key under which the picker returns the chosen products as a JSON array.
     */
    public static final String PRODUCTS = "PRODUCTS";

    /**
     * Created empty in onCreate only for a new program (programId 0); otherwise it stays null
     * until loadEdit's response replaces it, and that response may itself be null.
     */
    private ProgramDeal program;
    /**
     * Products shown in the list and copied into program by assign; replaced wholesale on load and
     * on each picker result, and null until one of them supplies a list.
     */
    private List<Product> deals;
    private ListView listDeal;
    private DealsAdapter dealsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the findViewById calls below, which look up views in the layout id passed
        // here.
        super.onCreate(savedInstanceState, R.layout.activity_program_edit_deal);
        findViewById(R.id.vPhoto).setOnClickListener(this);
        // A zero programId marks a new program, which gets an empty model here; for an existing
        // id, program stays null until the server answers.
        if (programId == 0)
            program = new ProgramDeal();
        findViewById(R.id.tvProduct).setOnClickListener(this);
    }

    @Override
    protected void loadEdit() {
        // With no connection nothing is loaded and no message is shown, so the form stays empty.
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);
            ProgramService.getProgramDeal(mContext, programId, new IResponse<ProgramDeal>() {
                @Override
                public void onResponse(ProgramDeal response) {
                    // Hidden before the null check, so the dialog closes even when the response is
                    // null and no fields are filled.
                    Utils.hideProgressDialog();
                    program = response;
                    if (program != null) {
                        etName.setText(program.name);
                        cbxHot.setChecked(program.is_hot);

                        // Highlight and description sit in their own try, so a failure there is
                        // only logged and does not stop the dates, photo and outlets below from
                        // loading.
                        try {
                            etHighlight.setText(program.highlight_title);
                            mDesc.setHtml(program.desc);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }

                        btnBegin.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.from_date), false));
                        btnEnd.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.to_date), false));

                        try {
                            // Kept in the inherited calendars, which assign formats back, so the
                            // loaded dates are sent again unless they are changed.
                            calendar_from = Utils.tryParseDate(program.from_date);
                            calendar_to = Utils.tryParseDate(program.to_date);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }

                        program.photo = StringUtils.fixUrl(program.photo);
                        try {
                            ImageView ivProgram = (ImageView) findViewById(R.id.ivProgram);
                            // NO_CACHE bypasses Picasso's memory cache, so a photo replaced at the
                            // same URL is fetched again instead of being shown from memory.
                            Picasso.with(mContext)
                                    .load(program.photo)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .centerCrop()
                                    .fit()
                                    .into(ivProgram);
                            // The preview container is made visible only if the load call above
                            // did not throw.
                            findViewById(R.id.vProgram).setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }

                        try {
                            if (program.pro_applying != null) {
                                // Enables every listed outlet whose outlet_id matches one applied
                                // on the server; for example, applied outlet 5 enables the entry
                                // with outlet_id 5. Entries are only set to enabled, never
                                // cleared, and the adapter is refreshed once after the loop.
                                for (OutletSimple o1 : program.pro_applying) {
                                    for (OutletSimple o2 : outletList) {
                                        if (o1.outlet_id == o2.outlet_id) {
                                            o2.is_enabled = true;
                                        }
                                    }
                                }
                                outletsAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }

                        // If the server sends no products, the list is not built and deals keeps
                        // its previous value.
                        if(program.products != null){
                            deals = program.products;
                            listDeal = (ListView) findViewById(R.id.listProduct);
                            dealsAdapter = new DealsAdapter(mContext, deals);
                            listDeal.setAdapter(dealsAdapter);
                            // Called after setAdapter, so it works on the new adapter's rows.
                            Utils.setListViewHeightBasedOnChildren(listDeal);
                        }

                    }
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the product label is handled here; every other click, including the photo view
        // registered in onCreate, goes to the base handler.
        switch (v.getId()) {
            case R.id.tvProduct:
                showProducts();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void showProducts() {
        Intent intent = new Intent(mContext, ProductDealsActivity.class);
        // The picker's reply arrives in onActivityResult under GET_PRODUCTS.
        startActivityForResult(intent, GET_PRODUCTS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call comes first, so the base class still sees every result, whatever the
        // request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_PRODUCTS) {
            if (resultCode == Activity.RESULT_OK) {
                String json = data.getStringExtra(PRODUCTS);
                // The TypeToken carries the generic List<Product> type, which Gson cannot get from
                // a raw class. A missing extra parses to null: the old list stays on screen, but
                // deals becomes null, so validation will ask for products.
                deals =new Gson().fromJson(json, new TypeToken<List<Product>>(){}.getType());
                if(deals != null){
                    listDeal = (ListView) findViewById(R.id.listProduct);
                    dealsAdapter = new DealsAdapter(mContext, deals);
                    listDeal.setAdapter(dealsAdapter);
                    Utils.setListViewHeightBasedOnChildren(listDeal);
                }
            }
        }
    }

    /**
     * Copies the form, both calendars, deals and the selected outlets into program, so program
     * must already exist, either created in onCreate or loaded.
     */
    @Override
    protected void assign() {
        program.name = etName.getText().toString();
        program.is_hot = cbxHot.isChecked();

        try {
            program.highlight_title = etHighlight.getText().toString();
            program.desc = mDesc.getHtml();
        } catch (Exception ex) {
            // On failure both fields become empty, so isValidated then reports the missing
            // highlight.
            program.highlight_title = "";
            program.desc = "";
            LogUtils.e(TAG, "assign", ex);
        }

        program.from_date = StringUtils.formatServerDateTime(calendar_from, false);
        program.to_date = StringUtils.formatServerDateTime(calendar_to, false);

        // program shares the deals list itself; a later picker result assigns a new list, so
        // assign must run again to pick it up.
        program.products = deals;

        program.pro_applying = getOutletSelectedList();
    }

    /**
     * Returns the message for the first failed check in order, or null when all checks pass. For
     * example, a named program with an empty highlight returns require_content, and an empty or
     * null product list returns require_product_deal.
     */
    @Override
    protected String isValidated() {
        return (program == null) ? getString(R.string.require_information) :
                (StringUtils.isEmpty(program.name)) ? getString(R.string.require_program_name) :
                        (StringUtils.isEmpty(program.highlight_title)) ? getString(R.string.require_content) :
                                (StringUtils.isEmpty(program.desc)) ? getString(R.string.require_program_details) :
                                        (!StringUtils.isDate(program.from_date)) ? getString(R.string.require_date_begin) :
                                                (!StringUtils.isDate(program.to_date)) ? getString(R.string.require_date_end) :
                                                        (program.products == null || program.products.isEmpty()) ? getString(R.string.require_product_deal) : null;
    }

    /**
     * Sends program for the outlet stored under OUTLET_ID (-1 when none is stored). The dialog
     * stays up across the request and the upload, and whichever callback ends the flow hides it.
     */
    @Override
    protected void submit() {
        Utils.showProgressDialog(mContext);
        Preferences pref = new Preferences(mContext);
        ProgramService.updateProgramDeal(mContext, pref.getIntValue("OUTLET_ID", -1), program, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response != null && response.status) {
                    int id;
                    // A non-empty message is parsed as the program id, for example "42" gives 42;
                    // otherwise the existing programId is used.
                    if (!StringUtils.isEmpty(response.message))
                        id = Utils.tryParse(response.message);
                    else
                        id = programId;
                    // The success toast and finish wait for the upload callback, so the activity
                    // closes only after uploadFile reports back.
                    uploadFile(id, new IUploadComplete() {
                        @Override
                        public void result(boolean status) {
                            Utils.hideProgressDialog();
                            Toast.makeText(mContext, getString(R.string.program_create_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    // On a rejected or null response the activity stays open, so the form can be
                    // submitted again.
                    Toast.makeText(mContext, getString(R.string.program_create_fail), Toast.LENGTH_SHORT).show();
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onFailure() {
                // A transport failure only closes the dialog, with no message, and leaves the form
                // open.
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * The submit button is hidden while the keyboard is shown and restored when it hides.
     */
    @Override
    public void showKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
    }
}
