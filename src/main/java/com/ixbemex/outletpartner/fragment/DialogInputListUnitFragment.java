/*
 * Manages product units in a dialog, sending each add, edit and delete through InvService before
 * the local list changes. newInstance takes the caller's unit list, removes a leading entry with
 * id 0, and keeps that same list as arrUnit for the adapter. Adding posts a unit with id 0 and
 * editing posts the typed name with the existing id. Deleting asks for confirmation first. Each
 * successful response updates arrUnit and refreshes the adapter, while failures leave the list as
 * it was. The close icon reports an empty string list to the callback and dismisses.
 */
package com.ixbemex.outletpartner.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.POSUnitAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IDialogListStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.InvUnit;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.InvService;

import java.util.ArrayList;
import java.util.List;

public class DialogInputListUnitFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogListStringValueCallback mCallback;
    private EditText etEmail;
    private Button btAdd;
    RecyclerView recyclerView;
    /**
     * newInstance replaces this empty list with the caller's list, and the adapter and every edit
     * work on that one list.
     */
    List<InvUnit> arrUnit = new ArrayList<>();
    POSUnitAdapter posUnitAdapter;
    LayoutInflater inflater;

    /**
     * invUnits must hold at least one element, since get(0) on an empty list throws. The removal
     * also changes the caller's list, because the same list is kept.
     */
    public static DialogInputListUnitFragment newInstance(IDialogListStringValueCallback mCallback, List<InvUnit> invUnits) {
        DialogInputListUnitFragment f = new DialogInputListUnitFragment();
        f.mCallback = mCallback;
        // drop the placeholder entry that has no unit id
        if (invUnits.get(0).getUnit_id() == 0)
            invUnits.remove(0);
        f.arrUnit = invUnits;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View root = inflater.inflate(R.layout.fragment_dialog_input_unit, container, false);
        this.inflater = inflater;

        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        recyclerView = (RecyclerView) root.findViewById(R.id.layoutEmail);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));

        posUnitAdapter = new POSUnitAdapter(getActivity(), getActivity().getSupportFragmentManager(), arrUnit);
        recyclerView.setAdapter(posUnitAdapter);
        posUnitAdapter.SetOnItemClickListener(new POSUnitAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, int type) {
                // type 0 deletes the unit, type 1 edits it
                if (type == 0) {
                    DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                        @Override
                        public void positive() {
                            // The delete runs only from positive; answering no or closing the
                            // confirmation leaves the unit untouched.
                            deleteUnit(position);
                        }

                        @Override
                        public void negative() {
                        }

                        @Override
                        public void close() {
                        }
                    });
                    dialogConfirmFragment.setData("Xóa dơn vị tính", arrUnit.get(position).getName(), getString(R.string.yes), getString(R.string.no));
                    // The confirmation is shown on the fragment manager that hosts this dialog,
                    // with an empty tag.
                    dialogConfirmFragment.show(getFragmentManager(), "");
                } else if (type == 1) {
                    editUnit(position);
                }
            }
        });
        etEmail = (EditText) root.findViewById(R.id.etEmail);

        btAdd = (Button) root.findViewById(R.id.btAdd);
        ImageView ivClose = (ImageView) root.findViewById(R.id.ivClose);
        tvTitle.setText(getString(R.string.product_unit));

        ivClose.setOnClickListener(this);
        btAdd.setOnClickListener(this);
        return root;
    }

    private void editUnit(final int position) {
        DialogInputTextFragment dialogInputTextFragment = DialogInputTextFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
                // The edited unit keeps its unit_id, so postUnitAddUp gets the existing id rather
                // than 0. For example, renaming the unit with id 7 sends the new name with id 7.
                final InvUnit invUnit = new InvUnit(value, arrUnit.get(position).getUnit_id());
                Utils.showProgressDialog(getActivity());
                InvService.postUnitAddUp(getActivity().getApplicationContext(), invUnit, new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        // The progress dialog is hidden before the isAdded check, so it closes
                        // even when the fragment has gone.
                        Utils.hideProgressDialog();
                        // A fragment detached by the time the response arrives shows nothing.
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), "Sửa đơn vị thành công!", Toast.LENGTH_LONG).show();
                        // The new InvUnit object replaces the old entry at the same index.
                        arrUnit.set(position, invUnit);
                        posUnitAdapter.setPosOrderReports(arrUnit);
                        posUnitAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                        // A failed edit leaves arrUnit and the adapter as they were.
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), "không sửa được đơn vị !", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        dialogInputTextFragment.setData("Sửa đơn vị tính", arrUnit.get(position).getName(), getString(R.string.confirm), getString(R.string.confirm));
        dialogInputTextFragment.show(getFragmentManager(), "");
    }

    private void deleteUnit(final int position) {
        InvService.delUnit(getActivity(), arrUnit.get(position).getUnit_id(), new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                // On success the entry at position is removed and the later rows shift up. On
                // failure arrUnit is left unchanged and nothing is shown.
                arrUnit.remove(position);
                posUnitAdapter.setPosOrderReports(arrUnit);
                posUnitAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                // Closing sends an empty list to the callback; the unit changes made here are not
                // passed back through it.
                List<String> beds = new ArrayList<>();
                if (mCallback != null) {
                    mCallback.positive(beds);
                }
                dismiss();
                break;
            case R.id.btCancel:
                List<String> bed = new ArrayList<>();
                mCallback.positive(bed);
                break;
            case R.id.btAdd:
                // Only an empty string is refused; text made only of spaces passes isEmpty and is
                // sent as a unit name.
                if (!etEmail.getText().toString().isEmpty()) {
                    addUnit(etEmail.getText().toString());

                } else etEmail.setError(getString(R.string.invalid_unit));

                break;

        }
    }

    private void addUnit(String name) {
        // A unit id of 0 marks a new unit for postUnitAddUp. The entry added locally takes the id
        // that the service answers in its message.
        final InvUnit invUnit = new InvUnit(name, 0);
        // The progress dialog stays up until one of the two response callbacks hides it.
        Utils.showProgressDialog(getActivity());
        InvService.postUnitAddUp(getActivity().getApplicationContext(), invUnit, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                Utils.hideProgressDialog();

                if (!isAdded()) return;
                Toast.makeText(getActivity(), "Thêm đơn vị thành công!", Toast.LENGTH_LONG).show();
                // The field is cleared only on success, so after a failure the typed name stays
                // for another try.
                etEmail.setText("");
                // With the new id, deleting or editing it before reloading targets the created unit.
                arrUnit.add(new InvUnit(invUnit.getName(), Utils.tryParse(response.message)));
                posUnitAdapter.setPosOrderReports(arrUnit);
                posUnitAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                // Failure leaves arrUnit unchanged and, if the fragment is still attached, shows a
                // toast.
                Utils.hideProgressDialog();
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "không thêm được đơn vị !", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onStop() {
        // Any exception, such as one from a null focus view, is ignored so super.onStop still
        // runs.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception E) {
        }
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard again after dismissal, with the same guard.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception E) {
        }
    }
}
