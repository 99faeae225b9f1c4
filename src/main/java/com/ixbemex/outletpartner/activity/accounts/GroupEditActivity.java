/*
 * Lets a user with role 1 or 2 create or edit a permission group: a name, a set of permission
 * modules with optional submodules, and for role 1 a target outlet picked from a spinner. onCreate
 * reads the role and outlet from Preferences and the group id, name and outlet from the intent,
 * then starts two independent loads: the outlet list (role 1 only) and the default permission
 * tree. When editing, the permission tree is merged with the saved group's permissions before
 * setFunctions draws one checkbox per module. Checkbox clicks and the submodule dialog write
 * straight into the shared mdPermissions objects, which postCategoryAccount filters and sends with
 * targetId on submit.
 */
package com.ixbemex.outletpartner.activity.accounts;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogSelectPermissionFragment;
import com.ixbemex.outletpartner.interfaces.IDialogPermissionValueCallback;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.ILayoutCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.GroupPermission;
import com.ixbemex.outletpartner.model.MdPermission;
import com.ixbemex.outletpartner.model.OutletSimple;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupEditActivity extends IdentityActivity implements View.OnClickListener, IKeyboard {
    public static final String TAG = GroupEditActivity.class.getSimpleName();
    public static final String GROUP_ID = "GROUP_ID";
    public static final String GROUP_NAME = "GROUP_NAME";
    public static final String OUTLET_ID = "OUTLET_ID";
    @Bind(R.id.btnSubmit)
    Button btnSubmit;
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.spnOutlet)
    Spinner spnOutlet;
    @Bind(R.id.linOutlets)
    LinearLayout linOutlets;
    private Context mContext;
    /**
     * Zero when no GROUP_ID extra was passed, which selects the add title and skips loading saved
     * permissions.
     */
    private int groupId;
    private GroupPermission group;
    /**
     * Default permission tree from getProgramsOther; null until that call answers, and changed in
     * place by the checkboxes, the dialog and getAllowedPermission.
     */
    private List<MdPermission> mdPermissions;
    /**
     * roleId gates the screen; targetId is the outlet sent on save, starting from the stored
     * OUTLET_ID, replaced by the OUTLET_ID extra when editing and by any spinner pick.
     */
    private int roleId, targetId;
    /**
     * Same order the spinner shows, after the current outlet is swapped to index 0, so spinner
     * positions index into it directly.
     */
    private List<OutletSimple> outletList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_group_edit);
        ButterKnife.bind(this);
        mContext = this;
        Preferences prefs = new Preferences(mContext);
        roleId = prefs.getIntValue("USER_ROLE_ID", 0);
        targetId = prefs.getIntValue("OUTLET_ID", 0);
        // Only roles 1 and 2 may use this screen; any other role, including the default 0, closes
        // it before the toolbar or any request is set up.
        if (roleId != 1 && roleId != 2) {
            finish();
            return;
        }
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        groupId = getIntent().getIntExtra(GROUP_ID, 0);
        etName.setText(getIntent().getStringExtra(GROUP_NAME));
        if (groupId == 0) {
            actionBar.setTitle(getString(R.string.account_category_add));
        } else {
            actionBar.setTitle(getString(R.string.account_category_edit));
            // Editing an existing group aims the save at the outlet passed in the intent rather
            // than the user's stored one.
            targetId = getIntent().getIntExtra(OUTLET_ID, 0);
        }
        // Only role 1 gets the outlet picker; for role 2 linOutlets is never made visible here and
        // targetId stays as set above.
        if (roleId == 1) {
            getOutletSimpleList(prefs.getIntValue("OUTLET_ID", 0));
        }
        btnSubmit.setOnClickListener(this);
        getProgramsOther();
    }

    /**
     * Fills the outlet spinner and preselects targetId. Example: list [A(5), B(7), C(9)] with
     * outletId 7 stops the first loop at i=1 and swaps to [B, A, C]; with targetId 9 the second
     * loop sets j=2, so C is selected. If targetId matches nothing, j stays 0 and the first entry
     * is selected.
     */
    private void getOutletSimpleList(final int outletId) {
        OutletService.getOutletSimpleList(mContext, outletId, new IResponse<List<OutletSimple>>() {
            @Override
            public void onResponse(List<OutletSimple> response) {
                outletList = response;
                // A null or empty answer returns before linOutlets is made visible or the spinner
                // gets an adapter.
                if (outletList == null || outletList.size() == 0)
                    return;
                linOutlets.setVisibility(View.VISIBLE);
                int i = 0;
                int j = 0;
                // Move the current outlet to the top of the list
                for (OutletSimple o : outletList) {
                    if (o.outlet_id == outletId)
                        break;
                    i++;
                }
                if (i < outletList.size())
                    Collections.swap(outletList, 0, i);
                List<String> outlets = new ArrayList<>();
                i = 0;
                for (OutletSimple o : outletList) {
                    if (targetId == o.outlet_id)
                        j = i;
                    outlets.add(o.outlet_name);
                    i++;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.spinner_text, outlets);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnOutlet.setAdapter(adapter);
                spnOutlet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Any selection, including the one made by setSelection below, overwrites
                        // targetId with the chosen outlet's id.
                        targetId = outletList.get(position).outlet_id;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                try {
                    spnOutlet.setSelection(j);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "getOutletSimpleList", ex);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Draws one checkbox per entry of mdPermissions into linStore, so it must run only after
     * getProgramsOther has filled that list. Entries with submodules are not toggled directly: a
     * click resets the box to whether any submodule is allowed and opens
     * DialogSelectPermissionFragment; entries without submodules just copy the checkbox state into
     * allow.
     */
    public void setFunctions() {
        LinearLayout linStore = (LinearLayout) findViewById(R.id.linStore);
        Utils.fillLinearLayout(mContext, linStore, R.layout.item_checkbox, mdPermissions, new ILayoutCallback<MdPermission>() {
            @Override
            public View getView(final MdPermission item, View layout, boolean itemFirst, boolean itemLast) {
                final CheckBox cbName = (CheckBox) layout.findViewById(R.id.cbxItem);
                cbName.setText(item.name);
                cbName.setChecked(item.allow);
                cbName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For a parent the tap's own toggle is discarded; the box shows whether at
                        // least one submodule is allowed.
                        if (item.module_list.size() > 0) {
                            item.allow = false;
                            cbName.setChecked(false);
                            for (MdPermission mdPermission : item.module_list) {
                                if (mdPermission.allow) {
                                    item.allow = true;
                                    cbName.setChecked(true);
                                    break;
                                }
                            }
                            DialogSelectPermissionFragment dialogSelectPermissionFragment = DialogSelectPermissionFragment.newInstance(new IDialogPermissionValueCallback() {
                                @Override
                                public void positive(List<MdPermission> value) {
                                    // The dialog's list replaces the submodules and the parent's
                                    // allow is recomputed the same way, e.g. three submodules with
                                    // only the second allowed leave the parent checked, and none
                                    // allowed leave it unchecked.
                                    item.module_list = value;
                                    item.allow = false;
                                    cbName.setChecked(false);
                                    for (MdPermission mdPermission : item.module_list) {
                                        if (mdPermission.allow) {
                                            item.allow = true;
                                            cbName.setChecked(true);
                                            break;
                                        }
                                    }
                                }

                                @Override
                                public void cancel() {

                                }
                            }, item.module_list);
                            dialogSelectPermissionFragment.show(getSupportFragmentManager(), "");
                        } else {
                            item.allow = cbName.isChecked();
                        }
                    }
                });
                return layout;
            }
        });
    }

    /**
     * Loads the default permission tree for the stored outlet and role; a failure closes the
     * screen. When editing, the saved group's permissions are then fetched and marked on that tree
     * by matching ids before drawing.
     */
    public void getProgramsOther() {
        final Preferences prefs = new Preferences(mContext);
        OutletService.getUserGroupDefault(mContext, prefs.getIntValue("OUTLET_ID", 0), prefs.getIntValue("USER_ROLE_ID", 0), new IResponse<List<MdPermission>>() {
            @Override
            public void onResponse(List<MdPermission> response) {
                mdPermissions = response;
                if (groupId != 0) {
                    OutletService.getGroupPermission(mContext, groupId, prefs.getIntValue("USER_ROLE_ID", 0), new IResponse<GroupPermission>() {
                        @Override
                        public void onResponse(GroupPermission object) {
                            // A null group or permission list closes the screen, as a failed
                            // load does.
                            if (object == null || object.permissions == null) {
                                finish();
                                return;
                            }
                            // Each saved permission marks the default entry with the same id as
                            // allowed, plus each default submodule whose id appears among the
                            // saved one's submodules. Saved ids absent from the defaults are
                            // ignored, so only default entries are ever drawn.
                            for (MdPermission mdPermission1 : object.permissions) {
                                for (MdPermission mdPermission : mdPermissions) {
                                    if (mdPermission.id == mdPermission1.id) {
                                        if (mdPermission.module_list.size() > 0 || mdPermission1.module_list.size() > 0) {
                                            for (MdPermission m : mdPermission.module_list) {
                                                for (MdPermission m1 : mdPermission1.module_list) {
                                                    if (m.id == m1.id)
                                                        m.allow = true;
                                                }
                                            }
                                        }
                                        mdPermission.allow = true;
                                        break;
                                    }
                                }
                            }
                            setFunctions();
                        }

                        @Override
                        public void onFailure() {
                            finish();
                        }
                    });
                } else {
                    // A new group draws the defaults with their allow flags as received.
                    setFunctions();
                }
            }

            @Override
            public void onFailure() {
                finish();
            }
        });
    }

    /**
     * Builds the payload from parents whose allow is set. For a parent with submodules, a copy
     * carrying only its allowed children is sent, so the objects behind the checkboxes keep all
     * submodules; a second call gives the same result.
     */
    private List<MdPermission> getAllowedPermission() {
        List<MdPermission> allows = new ArrayList<>();
        for (MdPermission mdPermission : mdPermissions) {
            if (mdPermission.allow) {
                if (mdPermission.module_list.size() > 0) {
                    List<MdPermission> allow_modules = new ArrayList<>();
                    for (MdPermission mdPermission1 : mdPermission.module_list) {
                        if (mdPermission1.allow) {
                            allow_modules.add(mdPermission1);
                        }
                    }
                    mdPermission = new Gson().fromJson(new Gson().toJson(mdPermission), MdPermission.class);
                    mdPermission.module_list = allow_modules;
                }
                allows.add(mdPermission);
            }
        }
        LogUtils.d("MdPermission", new Gson().toJson(allows), "");
        return allows;
    }

    /**
     * Sends the group with the typed name and allowed permissions; groupId 0 is sent unchanged for
     * a new group. Nothing is sent, and no message shown, when there is no connection. The screen
     * closes only on a response with status true; a false status shows the returned message and
     * keeps the screen open.
     */
    private void postCategoryAccount() {
        final Preferences prefs = new Preferences(mContext);
        group = new GroupPermission();
        group.group_id = groupId;
        group.group_name = etName.getText().toString();
        group.permissions = getAllowedPermission();
        if (ConnectivityNetwork.isConnected(mContext)) {
            // The stored outlet, with -1 when absent, is passed alongside targetId, which can
            // differ from it after an edit or a spinner pick.
            int outletId = prefs.getIntValue("OUTLET_ID", -1);
            OutletService.updateGroupPermission(mContext, outletId,
                    prefs.getIntValue("USER_ROLE_ID", 0),
                    targetId, group, new IResponse<Generic>() {
                        @Override
                        public void onResponse(Generic response) {
                            if (response == null || !response.status) {
                                if (response != null) {
                                    Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                            Toast.makeText(mContext, R.string.msg_group_save_success, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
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
                // Whitespace-only names are rejected with an inline error; a valid name is sent as
                // typed, without trimming, once the permission tree has loaded.
                if (etName.getText().toString().trim().isEmpty()) {
                    etName.setError(getString(R.string.require_input_value));
                } else if (mdPermissions != null) {
                    postCategoryAccount();
                }
                break;
        }
    }

    @Override
    public void showKeyboard() {
        // Hides the submit button while the keyboard is shown; hideKeyboard restores it.
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
    }
}
