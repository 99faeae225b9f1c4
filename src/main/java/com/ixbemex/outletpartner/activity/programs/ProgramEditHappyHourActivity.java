/*
 * Edits or creates a happy hour program with name, hot flag, highlight, HTML description, a start
 * and end using the date-time variants, photo and applicable outlets, but no product list.
 * loadEdit fills the inherited widgets, calendars, photo and outlet selection from the server's
 * ProgramHappyHour. assign copies them back into program, and isValidated checks those copied
 * fields, so it reflects the form only after assign has run. submit sends the program, then calls
 * uploadFile with the returned or existing id and closes the screen once that upload callback
 * fires.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.IUploadComplete;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.OutletSimple;
import com.ixbemex.outletpartner.model.ProgramHappyHour;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * Form widgets, calendars, the outlet list and programId are inherited from
 * BaseProgramUpdateActivity; keyboard events toggle the submit button.
 */
public class ProgramEditHappyHourActivity extends BaseProgramUpdateActivity implements IKeyboard {
    public final static String TAG = ProgramEditHappyHourActivity.class.getSimpleName();

    /**
     * Created empty in onCreate only when programId is 0; for an existing program it is null until
     * loadEdit's response arrives, and stays null if that response is null.
     */
    private ProgramHappyHour program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything the base class does with it during creation
        // already sees true.
        isSetTime = true;
        super.onCreate(savedInstanceState, R.layout.activity_program_edit_happy_hour);
        findViewById(R.id.vPhoto).setOnClickListener(this);
        if (programId == 0)
            program = new ProgramHappyHour();
    }

    @Override
    protected void loadEdit() {
        // Without a connection the form is left empty and no message appears.
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);
            ProgramService.getProgramHappyHour(mContext, programId, new IResponse<ProgramHappyHour>() {
                @Override
                public void onResponse(ProgramHappyHour response) {
                    // Hidden before the null check, so a null response still closes the dialog.
                    Utils.hideProgressDialog();
                    program = response;
                    if (program != null) {
                        etName.setText(program.name);
                        cbxHot.setChecked(program.is_hot);

                        try {
                            etHighlight.setText(program.highlight_title);
                            mDesc.setHtml(program.desc);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }

                        // Parsed with tryParseDateTime and shown with the true flag, as assign and
                        // isValidated also use the date-time variants.
                        btnBegin.setText(StringUtils.formatClientDateTime(Utils.tryParseDateTime(program.from_date), true));
                        btnEnd.setText(StringUtils.formatClientDateTime(Utils.tryParseDateTime(program.to_date), true));

                        try {
                            // Stored in the inherited calendars, which assign formats back, so
                            // unchanged dates are sent as loaded.
                            calendar_from = Utils.tryParseDateTime(program.from_date);
                            calendar_to = Utils.tryParseDateTime(program.to_date);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }

                        program.photo = StringUtils.fixUrl(program.photo);
                        try {
                            ImageView ivProgram = (ImageView) findViewById(R.id.ivProgram);
                            // The memory cache is skipped, so an updated photo at an unchanged URL
                            // is loaded again rather than shown stale.
                            Picasso.with(mContext)
                                    .load(program.photo)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .centerCrop()
                                    .fit()
                                    .into(ivProgram);
                            findViewById(R.id.vProgram).setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }

                        // Kept in its own try, so an outlet failure is only logged and the fields
                        // set above remain filled.
                        try {
                            if (program.pro_applying != null) {
                                for (OutletSimple o1 : program.pro_applying) {
                                    // Enables each outlet entry that shares an outlet_id with an
                                    // applied outlet; for example, applied id 7 enables the entry
                                    // with id 7. Nothing is disabled, so entries that are already
                                    // enabled stay enabled.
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
                    }
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        }

    }


    /**
     * Reads the form into program, which must be non-null, meaning either new or already loaded;
     * unlike deals, no product list is set.
     */
    @Override
    protected void assign() {
        program.name = etName.getText().toString();
        program.is_hot = cbxHot.isChecked();

        try {
            program.highlight_title = etHighlight.getText().toString();
            program.desc = mDesc.getHtml();
        } catch (Exception ex) {
            // Both fields are blank on failure, so validation stops at the missing highlight.
            program.highlight_title = "";
            program.desc = "";
            LogUtils.e(TAG, "loadEdit", ex);
        }

        program.from_date = StringUtils.formatServerDateTime(calendar_from, true);
        program.to_date = StringUtils.formatServerDateTime(calendar_to, true);

        program.pro_applying = getOutletSelectedList();
    }

    /**
     * The first failing check wins and its message is returned, with null meaning valid; for
     * example, an empty name gives require_program_name even if the dates are also invalid.
     */
    @Override
    protected String isValidated() {
        return (program == null) ? getString(R.string.require_information) :
                (StringUtils.isEmpty(program.name)) ? getString(R.string.require_program_name) :
                        (StringUtils.isEmpty(program.highlight_title)) ? getString(R.string.require_content) :
                                (StringUtils.isEmpty(program.desc)) ? getString(R.string.require_program_details) :
                                        (!StringUtils.isDateTime(program.from_date)) ? getString(R.string.require_date_begin) :
                                                (!StringUtils.isDateTime(program.to_date)) ? getString(R.string.require_date_end) : null;
    }

    @Override
    protected void submit() {
        Utils.showProgressDialog(mContext);
        Preferences pref = new Preferences(mContext);
        // OUTLET_ID falls back to -1 when it is not stored; the dialog shown above is hidden by
        // whichever callback ends the flow.
        ProgramService.updateProgramHappyHour(mContext, pref.getIntValue("OUTLET_ID", -1), program, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response != null && response.status) {
                    int id;
                    // A non-empty message is taken as the id, for example "15" becomes 15; an
                    // empty one keeps programId.
                    if (!StringUtils.isEmpty(response.message))
                        id = Utils.tryParse(response.message);
                    else
                        id = programId;
                    // Closing waits on the upload callback, which hides the dialog, shows the
                    // success toast and finishes.
                    uploadFile(id, new IUploadComplete() {
                        @Override
                        public void result(boolean status) {
                            Utils.hideProgressDialog();
                            Toast.makeText(mContext, getString(R.string.program_create_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    // On a rejected or null response the activity stays open for another attempt.
                    Toast.makeText(mContext, getString(R.string.program_create_fail), Toast.LENGTH_SHORT).show();
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onFailure() {
                // A network failure only hides the dialog, with no message.
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Submit is hidden while the keyboard is up; hideKeyboard brings it back.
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
