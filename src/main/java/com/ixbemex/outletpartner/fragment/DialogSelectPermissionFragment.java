/*
 * Builds one checkbox per sub-module from item_checkbox inside linPermissions, ticked from its
 * allow flag. The boxes are kept in mBoxes in the same order as mModules. On Yes, box i writes its
 * state into module i's allow field, and after dismiss the same list object, now changed, goes to
 * positive. No dismisses and calls cancel without touching any flag.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogPermissionValueCallback;
import com.ixbemex.outletpartner.model.MdPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick the sub-modules of one permission module (GroupEditActivity). The boxes start
 * from each sub-module's allow flag; the flags are written back only on Yes, which then hands the
 * same list to positive, so No (cancel) leaves the sub-modules as they were.
 */
public class DialogSelectPermissionFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogSelectPermissionFragment.class.getSimpleName();
    private IDialogPermissionValueCallback mCallback;
    /**
     * Held by reference, so the writes on Yes change the caller's MdPermission objects.
     */
    private List<MdPermission> mModules;
    /**
     * Parallel to mModules: box i belongs to mModules.get(i).
     */
    private List<CheckBox> mBoxes = new ArrayList<>();

    public DialogSelectPermissionFragment() {
    }

    public static DialogSelectPermissionFragment newInstance(IDialogPermissionValueCallback callback, List<MdPermission> modules) {
        DialogSelectPermissionFragment f = new DialogSelectPermissionFragment();
        f.mCallback = callback;
        f.mModules = modules;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_select_permission, container, false);
        LinearLayout linPermissions = (LinearLayout) view.findViewById(R.id.linPermissions);
        // Cleared because onCreateView can run again for the same fragment. Stale boxes would
        // break the index pairing with mModules.
        mBoxes.clear();
        if (mModules != null) {
            for (MdPermission module : mModules) {
                View row = inflater.inflate(R.layout.item_checkbox, linPermissions, false);
                CheckBox cbx = (CheckBox) row.findViewById(R.id.cbxItem);
                cbx.setText(module.name);
                // Rows are added in list order, which the index loop on Yes depends on.
                cbx.setChecked(module.allow);
                mBoxes.add(cbx);
                linPermissions.addView(row);
            }
        }
        view.findViewById(R.id.btnYes).setOnClickListener(this);
        view.findViewById(R.id.btnNo).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnYes:
                // With no modules, mBoxes is empty and nothing is written. For example, three
                // boxes that are ticked, unticked and ticked set allow to true, false and true.
                for (int i = 0; i < mBoxes.size(); i++) {
                    mModules.get(i).allow = mBoxes.get(i).isChecked();
                }
                // Flags are written before dismiss and positive, so the callback sees the updated
                // values.
                dismiss();
                if (mCallback != null) {
                    mCallback.positive(mModules);
                }
                break;
            case R.id.btnNo:
                dismiss();
                if (mCallback != null) {
                    mCallback.cancel();
                }
                break;
        }
    }
}
