/*
 * Backs the screen for creating or editing a coupon program. When editing, `loadEdit` fetches the
 * program and fills the shared fields, the photo, the expiry days, the publish count and the
 * selected issuing method. `assign` reads these views back into `program`, `isValidated` checks
 * the copied values together with the radio selection, and `submit` sends the program through
 * `ProgramService` and then uploads files under the returned id. `program` stays null while
 * editing until the load succeeds, and a null program fails validation.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.IUploadComplete;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.OutletSimple;
import com.ixbemex.outletpartner.model.ProgramCoupon;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ProgramEditCouponActivity extends BaseProgramUpdateActivity implements IKeyboard {
    public static final String TAG = ProgramEditCouponActivity.class.getSimpleName();

    private RadioGroup rdGroup;
    private EditText etExpiredDay, etPublishCount;
    private ProgramCoupon program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_program_edit_coupon);

        // Unlike the check-in screen, this layout is expected to always contain `vPhoto`.
        findViewById(R.id.vPhoto).setOnClickListener(this);

        // When editing, `program` is set only by the `loadEdit` response.
        if (programId == 0) {
            program = new ProgramCoupon();
        }

        etExpiredDay = (EditText) findViewById(R.id.etExpiredDay);
        etPublishCount = (EditText) findViewById(R.id.etPublishCount);

        rdGroup = (RadioGroup) findViewById(R.id.rdGroup);
    }

    @Override
    protected void loadEdit() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);
            ProgramService.getProgramCoupon(mContext, programId, new IResponse<ProgramCoupon>() {

                @Override
                public void onResponse(ProgramCoupon response) {
                    Utils.hideProgressDialog();

                    program = response;
                    if (program == null) return;

                    etName.setText(program.name);
                    cbxHot.setChecked(program.is_hot);
                    try {
                        etHighlight.setText(program.highlight_title);
                        mDesc.setHtml(program.desc);
                    } catch (Exception ex) {
                        LogUtils.e(TAG, "loadEdit", ex);
                    }

                    btnBegin.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.from_date), false));
                    btnEnd.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.to_date), false));
                    try {
                        calendar_from = Utils.tryParseDate(program.from_date);
                        calendar_to = Utils.tryParseDate(program.to_date);
                    } catch (Exception ex) {
                        LogUtils.e(TAG, "loadEdit", ex);
                    }

                    // `fixUrl` normalises the stored photo path before loading. `NO_CACHE` skips
                    // Picasso's memory-cache lookup, so the image is fetched again rather than
                    // shown from memory, and the preview container is then made visible.
                    program.photo = StringUtils.fixUrl(program.photo);
                    try {
                        ImageView ivProgram = (ImageView) findViewById(R.id.ivProgram);
                        Picasso.with(mContext)
                                .load(program.photo)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .centerCrop().fit()
                                .into(ivProgram);
                        findViewById(R.id.vProgram).setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        LogUtils.e(TAG, "loadEdit", ex);
                    }

                    // The integers are shown as text, so an unset value appears as "0".
                    etExpiredDay.setText("" + program.expired_day);
                    etPublishCount.setText("" + program.publish_count);

                    // Only values 1 to 3 select a button; any other value leaves the group as it
                    // was.
                    if (program.method_id == 1) {
                        rdGroup.check(R.id.rdSystem);
                    } else if (program.method_id == 2) {
                        rdGroup.check(R.id.rdEmployee);
                    } else if (program.method_id == 3) {
                        rdGroup.check(R.id.rdAuto);
                    }

                    try {
                        if (program.pro_applying != null) {
                            for (OutletSimple outletSelected : program.pro_applying) {
                                for (OutletSimple outletLost : outletList) {
                                    if (outletSelected.outlet_id == outletLost.outlet_id) {
                                        outletLost.is_enabled = true;
                                    }
                                }
                            }

                            outletsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        LogUtils.e(TAG, "loadEdit", ex);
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
    protected void assign() {
        int radioButtonID = rdGroup.getCheckedRadioButtonId();
        View radioButton = rdGroup.findViewById(radioButtonID);
        int index = rdGroup.indexOfChild(radioButton);
        LogUtils.d(TAG, "assign", "" + index);
        // With nothing checked, `index` is -1 and Java computes -1 / 2 as 0, so `method_id`
        // becomes 1. For that reason `isValidated` checks the radio group itself. Child indexes 0,
        // 2 and 4 map to 1, 2 and 3.
        program.method_id = (index / 2) + 1;

        program.name = etName.getText().toString();
        program.is_hot = cbxHot.isChecked();
        try {
            program.highlight_title = etHighlight.getText().toString();
            program.desc = mDesc.getHtml();
        } catch (Exception ex) {
            // On failure both fields are emptied, which `isValidated` then rejects.
            program.highlight_title = "";
            program.desc = "";
            LogUtils.e(TAG, "loadEdit", ex);
        }
        program.from_date = btnBegin.getText().toString();
        program.to_date = btnEnd.getText().toString();
        program.from_date = StringUtils.formatServerDateTime(calendar_from, false);
        program.to_date = StringUtils.formatServerDateTime(calendar_to, false);
        // Parsed with `Utils.tryParse`; a value of 0 is refused by `isValidated`.
        program.expired_day = Utils.tryParse(etExpiredDay.getText().toString());
        program.publish_count = Utils.tryParse(etPublishCount.getText().toString());

        program.pro_applying = getOutletSelectedList();
    }

    @Override
    protected String isValidated() {
        if (program == null) {
            return getString(R.string.require_information);
        } else if (StringUtils.isEmpty(program.name)) {
            return getString(R.string.require_program_name);
        } else if (StringUtils.isEmpty(program.highlight_title)) {
            return getString(R.string.require_content);
        } else if (StringUtils.isEmpty(program.desc)) {
            return getString(R.string.require_program_details);
        } else if (!StringUtils.isDate(program.from_date)) {
            return getString(R.string.require_date_begin);
        } else if (!StringUtils.isDate(program.to_date)) {
            return getString(R.string.require_date_end);
        } else if (program.expired_day == 0) {
            return getString(R.string.require_deadline);
        } else if (program.publish_count == 0) {
            return getString(R.string.require_publish_count);
        } else {
            // The radio group is checked directly because `assign` turns an empty selection into
            // method 1.
            int radioButtonID = rdGroup.getCheckedRadioButtonId();
            View radioButton = rdGroup.findViewById(radioButtonID);
            int index = rdGroup.indexOfChild(radioButton);
            if (index == -1) return getString(R.string.require_coupon_type);
        }
        return null;
    }

    @Override
    protected void submit() {
        Utils.showProgressDialog(mContext);
        Preferences prefs = new Preferences(mContext);
        ProgramService.updateProgramCoupon(mContext, prefs.getIntValue("OUTLET_ID", -1), program, new IResponse<Generic>() {

            @Override
            public void onResponse(Generic response) {
                if (response != null && response.status) {
                    // A non-empty message such as "57" becomes the id used for the upload; an
                    // empty message reuses `programId`.
                    int id = StringUtils.isEmpty(response.message) ? programId : Utils.tryParse(response.message);
                    uploadFile(id, new IUploadComplete() {
                        @Override
                        public void result(boolean status) {
                            // Success is reported whatever `status` the upload returns.
                            Utils.hideProgressDialog();
                            Toast.makeText(mContext, getString(R.string.program_create_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    Toast.makeText(mContext, getString(R.string.program_create_fail), Toast.LENGTH_SHORT).show();
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onFailure() {
                // A transport failure only hides the progress dialog and leaves the screen open.
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    public void showKeyboard() {
        // The submit button is hidden while the keyboard is up.
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
    }
}
