/*
 * Screen for creating or editing a loyalty program. It builds one point condition per member tier
 * of the current outlet, fills the form from the server when editing, then copies the form back
 * into a ProgramLoyalty, checks it and sends it. onCreate starts the member fetch, which appends
 * conditions to conditionList asynchronously. Saved requirements are written onto the matching
 * conditions by whichever of loadEdit and the member fetch responds last. The inherited
 * form fields, outlet list and dates are shared with the base class, whose hooks assign,
 * isValidated and submit are implemented here.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.LoyaltyConditionsAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogMessage;
import com.ixbemex.outletpartner.interfaces.IDialogMessage;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.IUploadComplete;
import com.ixbemex.outletpartner.model.ConditionLoyalty;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.Member;
import com.ixbemex.outletpartner.model.OutletSimple;
import com.ixbemex.outletpartner.model.ProgramLoyalty;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.ProgramService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProgramEditLoyaltyActivity extends BaseProgramUpdateActivity implements IKeyboard {
    public static final String TAG = ProgramEditLoyaltyActivity.class.getSimpleName();
    private ListView listCondition;
    /**
     * One entry per member tier with a nonzero member_id, in descending sort_order. It is only
     * assigned in onCreate and is shared with the adapter, so it is changed in place rather than
     * replaced.
     */
    private List<ConditionLoyalty> conditionList;
    private LoyaltyConditionsAdapter conditionsAdapter;
    /**
     * Created empty for a new program (programId 0). For an edit it is null until loadEdit's
     * response replaces it, and it stays null if that response is null.
     */
    private ProgramLoyalty program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_program_edit_loyalty);

        findViewById(R.id.vPhoto).setOnClickListener(this);

        // A zero id means creation, so there is no server copy to load into program.
        if (programId == 0)
            program = new ProgramLoyalty();

        conditionList = new ArrayList<>();
        listCondition = (ListView) findViewById(R.id.listCondition);
        // The adapter holds the same list instance, so later adds and field edits only need
        // notifyDataSetChanged.
        conditionsAdapter = new LoyaltyConditionsAdapter(mContext, conditionList);
        listCondition.setAdapter(conditionsAdapter);

        // Runs only when a network connection is present. If the outlet has no members, a dialog
        // closes the screen.
        getOutletMemberDefineList();
    }

    @Override
    protected void loadEdit() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);
            ProgramService.getProgramLoyalty(mContext, programId, new IResponse<ProgramLoyalty>() {
                @Override
                public void onResponse(ProgramLoyalty response) {
                    Utils.hideProgressDialog();
                    // The field is replaced even when the response is null, and a null response
                    // stops the fill at once.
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
                    btnBegin.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.begin_date), false));
                    btnEnd.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.end_date), false));
                    try {
                        // The calendars are set from the same parsed strings shown on the date
                        // buttons. assign therefore writes back what the user sees unless they
                        // pick new dates.
                        calendar_from = Utils.tryParseDate(program.begin_date);
                        calendar_to = Utils.tryParseDate(program.end_date);
                    } catch (Exception ex) {
                        LogUtils.e(TAG, "loadEdit", ex);
                    }

                    program.photo = StringUtils.fixUrl(program.photo);
                    try {
                        ImageView ivProgram = (ImageView) findViewById(R.id.ivProgram);
                        // NO_CACHE makes Picasso neither read nor store this image in its memory
                        // cache, so a photo replaced on the server is fetched again instead of
                        // being shown from memory.
                        Picasso.with(mContext)
                                .load(program.photo)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .centerCrop()
                                .fit()
                                .into(ivProgram);
                        // The preview container is shown only when the load call above did not
                        // throw.
                        findViewById(R.id.vProgram).setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        LogUtils.e(TAG, "loadEdit", ex);
                    }
                    try {
                        if (program.pro_applying != null) {
                            // Marks each outlet whose outlet_id appears in pro_applying. Outlets
                            // not listed keep their current is_enabled value; they are not
                            // cleared.
                            for (OutletSimple applied : program.pro_applying) {
                                for (OutletSimple outlet : outletList) {
                                    if (applied.outlet_id == outlet.outlet_id)
                                        outlet.is_enabled = true;
                                }
                            }
                            outletsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        LogUtils.e(TAG, "loadEdit", ex);
                    }

                    // Without saved requirements every condition keeps is_edited false, so
                    // validation will ask for conditions.
                    if (program.requirements == null || program.requirements.size() == 0)
                        return;

                    applyRequirements();
                    conditionsAdapter.notifyDataSetChanged();
                    Utils.setListViewHeightBasedOnChildren(listCondition);
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    /**
     * Builds the condition rows from the outlet's member tiers, using the OUTLET_ID preference or
     * -1 when it is unset.
     */
    private void getOutletMemberDefineList() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            Preferences prefs = new Preferences(mContext);
            OutletService.getOutletMembers(mContext, prefs.getIntValue("OUTLET_ID", -1), new IResponse<List<Member>>() {
                @Override
                public void onResponse(List<Member> response) {
                    Utils.hideProgressDialog();
                    // An empty or null tier list shows a notice asking for members to be defined
                    // first, and the screen closes on either confirm or dismiss.
                    if (response == null || response.size() == 0) {
                        DialogMessage dialog = DialogMessage.newInstance(new IDialogMessage() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        });
                        dialog.setData(getString(R.string.title_announcement), getString(R.string.require_define_member_first), getString(R.string.button_done));
                        dialog.show(getSupportFragmentManager(), DialogMessage.class.getSimpleName());
                        return;
                    }

                    Collections.sort(response, new Comparator<Member>() {
                        @Override
                        public int compare(Member m1, Member m2) {
                            // Sorts descending by sort_order, so orders 1, 3, 2 come out as 3, 2,
                            // 1. The plain subtraction relies on the difference fitting in an int.
                            return m2.sort_order - m1.sort_order;
                        }
                    });
                    for (Member member : response) {
                        ConditionLoyalty condition = new ConditionLoyalty();
                        condition.is_edited = false;
                        condition.member_id = member.member_id;
                        condition.member_name = member.member_name;
                        // The check comes after the condition is built, so a member_id of 0 never
                        // becomes a row.
                        if (condition.member_id == 0) continue;
                        conditionList.add(condition);
                    }
                    if (program != null && program.requirements != null) {
                        applyRequirements();
                    }
                    conditionsAdapter.notifyDataSetChanged();
                    Utils.setListViewHeightBasedOnChildren(listCondition);
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    /**
     * Returns only the conditions the user has edited, in list order, as a new list holding the
     * same objects.
     */
    private List<ConditionLoyalty> getConditionList() {
        List<ConditionLoyalty> conditions = new ArrayList<>();
        for (ConditionLoyalty condition : conditionList) {
            if (condition.is_edited)
                conditions.add(condition);
        }
        return conditions;
    }

    /** Writes the program's saved requirements onto the conditions of the tiers already listed. */
    private void applyRequirements() {
        for (ConditionLoyalty requirement : program.requirements) {
            for (ConditionLoyalty condition : conditionList) {
                // Matched on member_id. Only the first condition with that id is
                // updated, and a requirement for a member not yet in conditionList is
                // applied when the member list arrives.
                if (condition.member_id == requirement.member_id) {
                    condition.is_edited = requirement.is_edited;
                    condition.member_name = requirement.member_name;
                    condition.point = requirement.point;
                    break;
                }
            }
        }
    }

    @Override
    protected void assign() {
        // Copies the form into program. Text goes through toString, so an empty field becomes an
        // empty string, not null.
        program.name = etName.getText().toString();
        program.is_hot = cbxHot.isChecked();
        try {
            program.highlight_title = etHighlight.getText().toString();
            program.desc = mDesc.getHtml();
        } catch (Exception ex) {
            // If the highlight or rich description cannot be read, both become empty, so
            // isValidated reports the highlight as missing.
            program.highlight_title = "";
            program.desc = "";
            LogUtils.e(TAG, "loadEdit", ex);
        }
        program.begin_date = StringUtils.formatServerDateTime(calendar_from, false);
        program.end_date = StringUtils.formatServerDateTime(calendar_to, false);
        // Only edited conditions are sent, and isValidated compares their count with
        // conditionList.
        program.requirements = getConditionList();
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
        } else if (!StringUtils.isDate(program.begin_date)) {
            return getString(R.string.require_date_begin);
        } else if (!StringUtils.isDate(program.end_date)) {
            return getString(R.string.require_date_end);
        } else if (program.requirements == null || program.requirements != null && program.requirements.size() != conditionList.size()) {
            return getString(R.string.require_condition);
        } else {
            return null;
        }
    }

    @Override
    protected void submit() {
        // The progress dialog stays up through both the save and the photo upload, and is hidden
        // on each exit path.
        Utils.showProgressDialog(mContext);
        Preferences prefs = new Preferences(mContext);
        ProgramService.updateProgramLoyalty(mContext, prefs.getIntValue("OUTLET_ID", -1), program, new IResponse<Generic>() {

            @Override
            public void onResponse(Generic response) {
                if (response == null || !response.status) {
                    Toast.makeText(mContext, getString(R.string.program_create_fail), Toast.LENGTH_SHORT).show();
                    Utils.hideProgressDialog();
                } else {
                    // An edit keeps the existing id. A non-empty message is parsed as the id, so a
                    // newly created program's photo goes to the id the server returned.
                    int id=programId;
                    if (!StringUtils.isEmpty(response.message)){
                        id=Utils.tryParse(response.message);
                    }
                    uploadFile(id, new IUploadComplete() {
                        @Override
                        public void result(boolean status) {
                            // The status passed in is not checked: the success message is shown
                            // and the screen closes either way.
                            Utils.hideProgressDialog();
                            Toast.makeText(mContext, getString(R.string.program_create_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });


                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });

    }

    @Override
    public void showKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
    }
}
