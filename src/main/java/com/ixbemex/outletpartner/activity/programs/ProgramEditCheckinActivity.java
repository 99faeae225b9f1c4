/*
 * Backs the screen for creating or editing a check-in program, where the outlet picks one of three
 * reward options: points, coupons or a message. When editing, `loadEdit` fetches the program,
 * fills the shared form fields and selects the saved option. Choosing points or coupons opens a
 * sub-activity, and its result (a frequency and a JSON list of conditions) is stored in `program`.
 * Choosing the message option opens a text dialog instead. `assign` copies the form into
 * `program`, `isValidated` checks the copied values, and `submit` sends them to `ProgramService`
 * before uploading files under the returned id.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogInputTextFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.IUploadComplete;
import com.ixbemex.outletpartner.model.CheckinCoupon;
import com.ixbemex.outletpartner.model.CheckinPoint;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.OutletSimple;
import com.ixbemex.outletpartner.model.ProgramCheckin;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;

import java.util.List;

public class ProgramEditCheckinActivity extends BaseProgramUpdateActivity implements IKeyboard {
    public static final String TAG = ProgramEditCheckinActivity.class.getSimpleName();

    private RadioGroup rdGroup;
    /**
     * Separate frequencies let the user move between points and coupons without losing either
     * value; `method` records the last option the user confirmed.
     */
    private int frequency_point, frequency_coupon, method;
    private ProgramCheckin program;
    /**
     * Also used as request codes for `startActivityForResult`, so `onActivityResult` can tell
     * which sub-activity returned.
     */
    public static final int METHOD_POINT = 1;
    public static final int METHOD_COUPON = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_program_edit_checkin);

        View vPhoto = findViewById(R.id.vPhoto);
        // The layout may lack `vPhoto`, so the listener is attached only when the view exists.
        if (vPhoto != null) findViewById(R.id.vPhoto).setOnClickListener(this);

        // Only a new program gets an object here; when editing, `program` stays null until the
        // `loadEdit` response arrives, and the option handlers refuse to act until then.
        if (programId == 0) {
            program = new ProgramCheckin();
        }

        rdGroup = (RadioGroup) findViewById(R.id.rdGroup);
        findViewById(R.id.rdPoint).setOnClickListener(this);
        findViewById(R.id.rdCoupon).setOnClickListener(this);
        findViewById(R.id.rdMessage).setOnClickListener(this);
    }

    @Override
    protected void loadEdit() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);
            ProgramService.getProgramCheckin(mContext, programId, new IResponse<ProgramCheckin>() {

                @Override
                public void onResponse(ProgramCheckin response) {
                    Utils.hideProgressDialog();

                    program = response;
                    // A null response leaves `program` null, so `isValidated` later reports
                    // missing information.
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

                    // Matches outlets by `outlet_id` and enables each matching entry in
                    // `outletList`, then refreshes the adapter once after the nested loops.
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

                    // Only the frequency of the saved option receives `program.frequency`; the
                    // other one stays at its default of 0.
                    switch (program.option_method) {
                        case 1:
                            rdGroup.check(R.id.rdPoint);
                            frequency_point = program.frequency;
                            method = METHOD_POINT;
                            break;
                        case 2:
                            rdGroup.check(R.id.rdCoupon);
                            frequency_coupon = program.frequency;
                            method = METHOD_COUPON;
                            break;
                        case 3:
                            rdGroup.check(R.id.rdMessage);
                            method = 3;
                            break;
                        default:
                            rdGroup.clearCheck();
                            break;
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
     * Re-selects the radio button of the last confirmed `method`, since a click checks the button
     * before the sub-activity or dialog has been completed. Any other value clears the selection.
     */
    private void radio() {
        switch (method) {
            case METHOD_POINT:
                rdGroup.check(R.id.rdPoint);
                break;
            case METHOD_COUPON:
                rdGroup.check(R.id.rdCoupon);
                break;
            case 3:
                rdGroup.check(R.id.rdMessage);
                break;
            default:
                rdGroup.clearCheck();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case METHOD_POINT:
                if (resultCode == RESULT_OK) {
                    method = METHOD_POINT;
                    rdGroup.check(R.id.rdPoint);
                    // If the sub-activity sets no `FREQUENCY` extra, the frequency becomes 0.
                    frequency_point = data.getIntExtra("FREQUENCY", 0);

                    String json = data.getStringExtra("CONDITIONS");
                    // Replaces the whole point list with the JSON the sub-activity returned; the
                    // coupon list is left as it was until `assign` runs.
                    program.point_list = new Gson().fromJson(json, new TypeToken<List<CheckinPoint>>() {
                    }.getType());

                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled sub-activity restores the previous choice. Result codes other
                    // than OK and CANCELED leave the clicked button checked.
                    radio();
                }
                break;
            case METHOD_COUPON:
                if (resultCode == RESULT_OK) {
                    method = METHOD_COUPON;
                    rdGroup.check(R.id.rdCoupon);
                    frequency_coupon = data.getIntExtra("FREQUENCY", 0);

                    String json = data.getStringExtra("CONDITIONS");
                    program.coupon_list = new Gson().fromJson(json, new TypeToken<List<CheckinCoupon>>() {
                    }.getType());

                } else if (resultCode == RESULT_CANCELED) {
                    radio();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rdPoint:
                startOptionPoint();
                break;
            case R.id.rdCoupon:
                startOptionCoupon();
                break;
            case R.id.rdMessage:
                // With no program loaded yet, the click is undone.
                if (program == null) {
                    radio();
                    break;
                }
                showInput();

                // The method switches to the message option as soon as the dialog opens, whether
                // or not the user confirms it.
                method = 3;
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void showInput() {
        DialogInputTextFragment dialog = DialogInputTextFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
                // The confirmed text goes straight into `program.highlight_title`; `assign` keeps
                // it because it skips `etHighlight` for the message option.
                program.highlight_title = value;
            }
        });
        // The dialog opens prefilled with the current highlight text.
        dialog.setData(getString(R.string.title_info), program.highlight_title, getString(R.string.announcement_content), getString(R.string.finish));
        dialog.show(getSupportFragmentManager(), DialogInputTextFragment.class.getSimpleName());
    }

    private void startOptionPoint() {
        if (program == null) {
            radio();
            return;
        }
        Intent intent = new Intent(this, CheckinPointActivity.class);
        // Existing conditions are passed only when the list is non-empty, and the frequency only
        // when it is positive, so on first setup the sub-activity receives neither extra.
        if (program.point_list != null && program.point_list.size() != 0)
            intent.putExtra("CONDITIONS", new Gson().toJson(program.point_list));
        if (frequency_point > 0)
            intent.putExtra("FREQUENCY", frequency_point);
        startActivityForResult(intent, METHOD_POINT);
    }

    private void startOptionCoupon() {
        if (program == null) {
            radio();
            return;
        }
        Intent intent = new Intent(this, CheckinCouponActivity.class);
        if (program.coupon_list != null && program.coupon_list.size() != 0)
            intent.putExtra("CONDITIONS", new Gson().toJson(program.coupon_list));
        if (frequency_coupon > 0)
            intent.putExtra("FREQUENCY", frequency_coupon);
        startActivityForResult(intent, METHOD_COUPON);
    }

    @Override
    protected void assign() {
        // When nothing is checked, the id is -1, `findViewById` gives null and `indexOfChild`
        // returns -1.
        int radioButtonID = rdGroup.getCheckedRadioButtonId();
        View radioButton = rdGroup.findViewById(radioButtonID);
        int index = rdGroup.indexOfChild(radioButton);
        // Child index 0 maps to 1, index 2 to 2 and index 4 to 3. The else branch matters only for
        // -1: Java computes -1 / 2 as 0, so the first formula would give 1 (points), while -1 + 1
        // gives 0, and no case below matches.
        if (index > 0) {
            program.option_method = (index / 2) + 1;
        } else {
            program.option_method = index + 1;
        }
        // The list belonging to the other option is cleared, so only the chosen option's
        // conditions are sent. Option 0 leaves the frequency and both lists untouched.
        switch (program.option_method) {
            case METHOD_POINT:
                program.frequency = frequency_point;
                program.coupon_list = null;
                break;
            case METHOD_COUPON:
                program.frequency = frequency_coupon;
                program.point_list = null;
                break;
            case 3:
                program.frequency = 0;
                program.coupon_list = null;
                program.point_list = null;
                break;
        }
        // The highlight is read from its view except for the message option, whose text comes
        // from the dialog.
        program.name = etName.getText().toString();
        program.is_hot = cbxHot.isChecked();
        program.desc = mDesc.getHtml();
        if (program.option_method != 3)
            program.highlight_title = etHighlight.getText().toString();
        // Dates come from the calendar fields rather than from the button labels.
        program.from_date = StringUtils.formatServerDateTime(calendar_from, false);
        program.to_date = StringUtils.formatServerDateTime(calendar_to, false);
        program.pro_applying = getOutletSelectedList();
    }

    @Override
    protected String isValidated() {
        // Returns the first error message found, or null when the program is acceptable; it reads
        // the values that `assign` has written into `program`.
        if (program == null) {
            return getString(R.string.require_information);
        } else if (program.option_method == 3 && StringUtils.isEmpty(program.highlight_title)) {
            return getString(R.string.require_check_in_happy_hour_message);
        } else if (StringUtils.isEmpty(program.name)) {
            return getString(R.string.require_program_name);

        } else if (!StringUtils.isDate(program.from_date)) {
            return getString(R.string.require_date_begin);
        } else if (!StringUtils.isDate(program.to_date)) {
            return getString(R.string.require_date_end);
        }
        return null;
    }

    @Override
    protected void submit() {
        Utils.showProgressDialog(mContext);
        Preferences prefs = new Preferences(mContext);
        // The outlet id is read from preferences, with -1 when none is stored.
        ProgramService.updateProgramCheckin(mContext, prefs.getIntValue("OUTLET_ID", -1), program, new IResponse<Generic>() {

            @Override
            public void onResponse(Generic response) {
                if (response != null && response.status) {
                    // A non-empty message is parsed as the program id, so a message of "57"
                    // uploads files for program 57. An empty message reuses `programId`, which is
                    // the case when editing.
                    int id = StringUtils.isEmpty(response.message) ? programId : Utils.tryParse(response.message);
                    uploadFile(id, new IUploadComplete() {
                        @Override
                        public void result(boolean status) {
                            // Completion follows any upload result, since the `status` flag is not
                            // consulted.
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
                // A transport failure only hides the progress dialog, so the screen stays open for
                // another attempt.
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    public void showKeyboard() {
        // The submit button is hidden while the keyboard is shown and restored when it closes.
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
    }

}
