/*
 * Creates a new material, or edits one passed in as an InvMaterial extra, and saves it through
 * InvService.postMaterialAddUp. onCreate fills the name field and starts getUnit, which loads
 * units into the spinner behind a placeholder at index 0 and selects the material's current unit.
 * The done menu item validates the name and unit, copies them into invMaterial and posts it; the
 * screen closes only when the server reports success. The unit button opens a dialog over the same
 * unit list and reloads units from the server when the dialog confirms.
 */
package com.ixbemex.outletpartner.activity.material;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogInputListUnitFragment;
import com.ixbemex.outletpartner.interfaces.IDialogListStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.InvMaterial;
import com.ixbemex.outletpartner.model.InvUnit;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.util.ArrayList;
import java.util.List;

public class AddUpMaterialActivity extends BaseIdentityActivity implements View.OnClickListener {
    @Bind(R.id.spinner3)
    Spinner spnUnit;
    @Bind(R.id.etNamePeople)
    EditText etName;

    Context mContext;
    InvMaterial invMaterial = new InvMaterial();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_material);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // getSerializableExtra returns null when no extra was sent, which puts the screen in
        // create mode; MaterialActivity sends a converted product here for editing.
        invMaterial = (InvMaterial) getIntent().getSerializableExtra("InvMaterial");
        if (invMaterial == null) {
            invMaterial = new InvMaterial();
            actionBar.setTitle("Thêm nguyên vật liệu");
        } else {
            actionBar.setTitle("Sửa nguyên vật liệu");
        }

        findViewById(R.id.btnUnit).setOnClickListener(this);

        mContext = getApplicationContext();
        // The adapter uses R.layout.spinner_text both for the closed field and for the drop-down
        // rows.
        adapter2 = new ArrayAdapter<InvUnit>(mContext,
                R.layout.spinner_text, invUnits) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Only the closed spinner view is changed; getDropDownView is not overridden, so
                // the drop-down shows the placeholder as normal text.
                if (position == 0) {
                    // The first entry is a placeholder shown as a hint
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1))
                            .setHint(invUnits.get(position).getName());
                }
                return v;
            }
        };

        adapter2.setDropDownViewResource(R.layout.spinner_text);
        spnUnit.setAdapter(adapter2);

        if (invMaterial != null) {
            etName.setText(invMaterial.getMaterial_name());
        }

        getUnit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.add) {
            // Checks run in order: an empty name puts an error on the field, then position 0 (the
            // placeholder) means no unit was chosen; nothing is sent unless both checks pass.
            if (etName.getText().toString().isEmpty()) {
                etName.setError("Vui lòng nhập nguyên liệu");
            } else if (spnUnit.getSelectedItemPosition() == 0) {
                Toast.makeText(mContext, R.string.require_unit, Toast.LENGTH_SHORT).show();
            } else {
                if (spnUnit.getSelectedItemPosition() != 0)
                    invMaterial.setUnit_id(invUnits.get(spnUnit.getSelectedItemPosition()).getUnit_id());

                invMaterial.setMaterial_name(etName.getText().toString());
                addMaterial(mContext);
            }

            // Returns true whether or not validation passed, so the menu event is consumed either
            // way.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Once getUnit has answered, index 0 is the placeholder, so spinner positions map directly
     * onto this list.
     */
    private List<InvUnit> invUnits = new ArrayList<>();
    private ArrayAdapter<InvUnit> adapter2;

    private void getUnit() {
        new Preferences(mContext);
        InvService.getUnitSelAll(mContext, new IResponse<List<InvUnit>>() {
            @Override
            public void onResponse(List<InvUnit> response) {
                // The list is rebuilt in place rather than replaced, because adapter2 was created
                // over this same list object.
                invUnits.clear();
                // Placeholder entry with unit id 0; its name is shown as the hint, and leaving it
                // selected fails validation.
                invUnits.add(new InvUnit(getString(R.string.product_unit), 0));
                if (response != null) {
                    invUnits.addAll(response);
                }
                adapter2.notifyDataSetChanged();

                // In create mode, or for a material without a unit, the placeholder stays
                // selected.
                if (invMaterial == null || invMaterial.getUnit_id() <= 0 ) return;

                // Finds the position by unit id: with units [placeholder 0, id 3, id 7] and a
                // material unit of 7, the loop selects position 2.
                int position = 0;
                for (InvUnit o : invUnits) {
                    if (o.getUnit_id() == invMaterial.getUnit_id()) {
                        spnUnit.setSelection(position);
                        break;
                    }
                    position++;
                }
            }

            // A failed load leaves the spinner list unchanged.
            @Override
            public void onFailure() {

            }
        });
    }

    private void addMaterial(final Context context) {
        Utils.showProgressDialog(AddUpMaterialActivity.this);
        Utils.hideSoftKeyboard(AddUpMaterialActivity.this);
        InvService.postMaterialAddUp(context, invMaterial, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                Utils.hideProgressDialog();
                // On success the screen closes, and the list behind it reloads in its onResume; on
                // a false status the user stays here with the entered data.
                if (response.status) {
                    synchronized (this) {
                        try {
                            finish();
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Chưa thêm được nguyên vật liệu", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                // A transport failure only hides the dialog, so the form stays filled for another
                // try.
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUnit:
                // The dialog receives the current unit list. Its confirm callback ignores the
                // returned strings and fetches the units again, which rebuilds the placeholder and
                // reselects the material's unit.
                DialogInputListUnitFragment dialogInputListUnitFragment = DialogInputListUnitFragment.newInstance(new IDialogListStringValueCallback() {
                    @Override
                    public void positive(List<String> value) {
                        getUnit();
                    }
                }, invUnits);
                dialogInputListUnitFragment.show(getSupportFragmentManager(), "");
                break;
        }
    }
}
