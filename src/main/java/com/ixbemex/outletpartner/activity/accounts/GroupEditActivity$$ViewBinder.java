/*
 * Binds GroupEditActivity's four @Bind fields to their views for ButterKnife.bind: each id is
 * looked up with findRequiredView, which fails for a missing view, and cast to the field's type;
 * unbind clears the same fields.
 */
package com.ixbemex.outletpartner.activity.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class GroupEditActivity$$ViewBinder<T extends GroupEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
        target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
        view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
        target.etName = finder.castView(view, R.id.etName, "field 'etName'");
        view = finder.findRequiredView(source, R.id.spnOutlet, "field 'spnOutlet'");
        target.spnOutlet = finder.castView(view, R.id.spnOutlet, "field 'spnOutlet'");
        view = finder.findRequiredView(source, R.id.linOutlets, "field 'linOutlets'");
        target.linOutlets = finder.castView(view, R.id.linOutlets, "field 'linOutlets'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every reference set by bind, so these fields cannot be used again until bind runs.
        target.btnSubmit = null;
        target.etName = null;
        target.spnOutlet = null;
        target.linOutlets = null;
    }
}
