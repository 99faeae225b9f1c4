/*
 * Lets an outlet create or edit an accumulation program, choosing either a payment-value method or
 * a coupon-exchange method. Views and shared state such as programId, the text fields, the date
 * calendars and the outlet list come from the base class. In this class, loadEdit fills the views
 * and the program model from the server. Picking a radio button opens a child screen, and
 * onActivityResult copies that screen's answer into the model. assign copies the views back into
 * the model, isValidated checks that model, and submit sends it and then uploads the photo under
 * the returned id.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.IUploadComplete;
import com.ixbemex.outletpartner.model.CouponExchange;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.OutletSimple;
import com.ixbemex.outletpartner.model.ProgramAccumulate;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProgramEditAccumulateActivity extends BaseProgramUpdateActivity implements IKeyboard {

    public static final String TAG = ProgramEditAccumulateActivity.class.getSimpleName();
    /**
     * These two constants are request codes for the child screens. They are not option_method
     * values, which use 1 for payment and 2 for coupon.
     */
    private static final int METHOD_PAYMENT = 0; // Theo gia tri thanh toan
    private static final int METHOD_COUPON = 1; // Theo ma tu
    private RadioGroup rdGroup;
    /**
     * Stays null while editing an existing program until loadEdit's response arrives. Methods that
     * need it check for null first.
     */
    private ProgramAccumulate program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_program_edit_accumulate);
        findViewById(R.id.vPhoto).setOnClickListener(this);
        // With programId 0 the screen creates a new program, so an empty model is made right away.
        // For a non-zero id the model comes only from the server.
        if (programId == 0) {
            program = new ProgramAccumulate();
        }
        rdGroup = (RadioGroup) findViewById(R.id.rdGroup);
        // Clicks on the radio buttons, not check changes, open the option screens, so calling
        // rdGroup.check in code does not reopen them.
        findViewById(R.id.rdPayment).setOnClickListener(this);
        findViewById(R.id.rdCoupon).setOnClickListener(this);
    }

    @Override
    protected void loadEdit() {
        // Call to server for update data
        if (!ConnectivityNetwork.isConnected(mContext)) return;
        Utils.showProgressDialog(mContext);
        ProgramService.getProgramAccumulate(mContext, programId, new IResponse<ProgramAccumulate>() {
            @Override
            public void onResponse(ProgramAccumulate response) {
                Utils.hideProgressDialog();
                // The response replaces the model outright, so any unsaved local edits are
                // dropped. A null response leaves the form unchanged.
                program = response;
                if (program == null) return;
                // Update view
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
                    // The date strings are parsed again here because the picker state, not the
                    // button text, is what assign later writes back.
                    calendar_from = Utils.tryParseDate(program.from_date);
                    calendar_to = Utils.tryParseDate(program.to_date);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "loadEdit", ex);
                }
                // The photo URL is normalised before it is loaded.
                program.photo = StringUtils.fixUrl(program.photo);
                try {
                    ImageView ivProgram = (ImageView) findViewById(R.id.ivProgram);
                    // NO_CACHE makes Picasso skip its memory cache, so a photo replaced on the
                    // server under the same URL is shown fresh.
                    Picasso.with(mContext).load(program.photo).memoryPolicy(MemoryPolicy.NO_CACHE).centerCrop().fit().into(ivProgram);
                    findViewById(R.id.vProgram).setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "loadEdit", ex);
                }
                // Select method
                if (program.option_method == 1) rdGroup.check(R.id.rdPayment);
                else if (program.option_method == 2) rdGroup.check(R.id.rdCoupon);
                // Update outlets
                try {
                    if (program.pro_applying != null) {
                        // Marks each local outlet whose id appears in the applied list. Outlets
                        // not in that list keep their current flag, and the nested loop costs
                        // applied count times outlet count.
                        for (OutletSimple applied : program.pro_applying) {
                            for (OutletSimple outlet : outletList) {
                                if (applied.outlet_id == outlet.outlet_id) outlet.is_enabled = true;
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

    @Override
    protected void onActivityResult(int resultCode, int resultType, Intent data) {
        super.onActivityResult(resultCode, resultType, data);
        switch (resultCode) {
            case METHOD_COUPON:
                if (resultType == Activity.RESULT_OK) {
                    rdGroup.check(R.id.rdCoupon);
                    program.option_method = 2;
                    String json = data.getStringExtra("EXCHANGE_LIST");
                    // A TypeToken is needed because a plain List class would lose the
                    // CouponExchange element type to erasure.
                    program.coupon_list = new Gson().fromJson(json, new TypeToken<List<CouponExchange>>() {
                    }.getType());
                } else if (resultType == Activity.RESULT_CANCELED) {
                    // On cancel, the radio selection is rebuilt from the model so the group shows
                    // the last confirmed method again.
                    if (program.option_method == 1) rdGroup.check(R.id.rdPayment);
                    else if (program.option_method == 2) rdGroup.check(R.id.rdCoupon);
                    else rdGroup.clearCheck();
                }
                break;
            case METHOD_PAYMENT:
                if (resultType == Activity.RESULT_OK) {
                    rdGroup.check(R.id.rdPayment);
                    program.option_method = 1;
                    // The payment dates come back as raw strings and are checked only later by
                    // isValidated.
                    program.pay_time_from = data.getStringExtra("DATE_BEGIN");
                    program.pay_time_to = data.getStringExtra("DATE_END");
                } else if (resultType == Activity.RESULT_CANCELED) {
                    if (program.option_method == 1) rdGroup.check(R.id.rdPayment);
                    else if (program.option_method == 2) rdGroup.check(R.id.rdCoupon);
                    else rdGroup.clearCheck();
                }
                break;
        }
    }

    @Override
    protected void assign() {
        // When nothing is checked the id is View.NO_ID, findViewById returns null and indexOfChild
        // gives -1. The method then becomes 0, which isValidated rejects.
        int radioButtonID = rdGroup.getCheckedRadioButtonId();
        View radioButton = rdGroup.findViewById(radioButtonID);
        int index = rdGroup.indexOfChild(radioButton);
        LogUtils.d(TAG, "assign", "" + index);
        // Maps the child index to a method: index 0 or 1 gives 1, index 2 or 3 gives 2, and -1
        // gives 0. For example, index 2 gives 2/2+1 = 2.
        program.option_method = (index > 0) ? ((index / 2) + 1) : (index + 1);
        // Update model
        program.name = etName.getText().toString();
        program.is_hot = cbxHot.isChecked();
        // If reading the editor fails, both texts are set to empty, so validation will then ask
        // for content.
        try {
            program.highlight_title = etHighlight.getText().toString();
            program.desc = this.mDesc.getHtml();
        } catch (Exception ex) {
            program.highlight_title = "";
            program.desc = "";
            LogUtils.e(TAG, "loadEdit", ex);
        }
        // Writes the calendar values in server format. isValidated later checks these strings with
        // isDate.
        program.from_date = StringUtils.formatServerDateTime(calendar_from, false);
        program.to_date = StringUtils.formatServerDateTime(calendar_to, false);
        program.pro_applying = getOutletSelectedList();
        // Response coupon have not set
        if (program.option_method == 1 && program.coupon_list == null) program.coupon_list = new ArrayList<>();
    }

    @Override
    protected String isValidated() {
        // Validate input data
        if (program == null) return getString(R.string.require_information);
        if (StringUtils.isEmpty(program.name)) return getString(R.string.require_program_name);
        if (StringUtils.isEmpty(program.highlight_title)) return getString(R.string.require_content);
        if (StringUtils.isEmpty(program.desc)) return getString(R.string.require_program_details);
        if (!StringUtils.isDate(program.from_date)) return getString(R.string.require_date_begin);
        if (!StringUtils.isDate(program.to_date)) return getString(R.string.require_date_end_payment);
        if (program.option_method == 1) {
            if (!StringUtils.isDate(program.pay_time_from))
                return getString(R.string.require_date_begin_payment);
            if (!StringUtils.isDate(program.pay_time_to))
                return getString(R.string.require_date_end_payment);
        } else if (program.option_method == 2) {
            // The coupon list is filled by the CouponExchange result or by loadEdit.
            if (program.coupon_list.size() == 0) return getString(R.string.require_coupon_exchange_condition);
        } else return getString(R.string.require_accumulate_purpose);
        return null;
    }

    @Override
    protected void submit() {
        // Call to server for update data
        Utils.showProgressDialog(mContext);
        Preferences prefs = new Preferences(mContext);
        // The outlet id is read from preferences, with -1 when it is absent.
        ProgramService.updateProgramAccumulate(mContext, prefs.getIntValue("OUTLET_ID", -1), program, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response != null && response.status) {
                    // Upload the program image
                    int id;
                    // A non-empty message is parsed as the id of the saved program, as a new
                    // program gets one from the server. Otherwise the current programId is used.
                    if (!StringUtils.isEmpty(response.message)) id = Utils.tryParse(response.message);
                    else id = programId;
                    // The dialog stays open through the image upload. The status passed to the
                    // callback is not checked, so the success toast and finish happen in either
                    // case.
                    uploadFile(id, new IUploadComplete() {
                        @Override
                        public void result(boolean status) {
                            Utils.hideProgressDialog();
                            Toast.makeText(mContext, getString(R.string.program_create_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    // A failed status keeps the screen open so the user can retry. A transport
                    // failure in onFailure only hides the dialog and shows no message.
                    Toast.makeText(mContext, getString(R.string.program_create_fail), Toast.LENGTH_SHORT).show();
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two radio ids are handled here. Every other click, including the photo view,
        // goes to the base class.
        switch (v.getId()) {
            case R.id.rdPayment:
                startOptionPayment();
                break;
            case R.id.rdCoupon:
                startOptionCoupon();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void startOptionPayment() {
        // The radio is unchecked when there is no model yet, so the selection never gets ahead of
        // the data.
        if (program == null) {
            rdGroup.clearCheck();
            return;
        }
        if (program.option_method != 1 || program.option_method != 2) {
            rdGroup.clearCheck();
        }
        Intent intent = new Intent(this, CouponPaymentActivity.class);
        // The existing payment range is passed in only when both ends are set, so the child screen
        // opens prefilled.
        if (!StringUtils.isEmpty(program.pay_time_from) && !StringUtils.isEmpty(program.pay_time_to)) {
            intent.putExtra("DATE_BEGIN", program.pay_time_from);
            intent.putExtra("DATE_END", program.pay_time_to);
        }
        startActivityForResult(intent, METHOD_PAYMENT);
    }

    private void startOptionCoupon() {
        if (program == null) {
            rdGroup.clearCheck();
            return;
        }
        if (program.option_method != 1 || program.option_method != 2) {
            rdGroup.clearCheck();
        }
        Intent intent = new Intent(this, CouponExchangeActivity.class);
        // The coupon list goes to the child as Gson JSON under the same key onActivityResult reads
        // back.
        if (program.coupon_list != null && program.coupon_list.size() != 0) {
            intent.putExtra("EXCHANGE_LIST", new Gson().toJson(program.coupon_list));
        }
        startActivityForResult(intent, METHOD_COUPON);
    }

    @Override
    public void showKeyboard() {
        // The submit button is hidden while the keyboard is shown.
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
    }
}
