/*
 * Copies the views of the print-settings layout into a PrintActivity's fields and clears them
 * again. bind looks up each of fourteen ids in the source with findRequiredView, casts the view to
 * the field's declared type with castView, and assigns it to the target. unbind sets the same
 * fourteen fields back to null. The activity reaches this class through ButterKnife.bind(this)
 * right after setContentView, so the layout must already be set and no bound field may be read
 * before that call.
 */
package com.ixbemex.outletpartner.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

/**
 * Typed on T so the same binder serves PrintActivity and any subclass, writing straight into its
 * package-private fields.
 */
public class PrintActivity$$ViewBinder<T extends PrintActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each description string only feeds the finder's error message. A missing id makes
     * findRequiredView fail, and a view of a different class makes castView fail, so layout ids
     * and field types must stay in step.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.spDevice, "field 'spDevice'");
        target.spDevice = (TextView) finder.castView(view, R.id.spDevice, "field 'spDevice'");
        view = finder.findRequiredView(source, R.id.spTypePrint, "field 'spTypePrint'");
        target.spTypePrint = (Spinner) finder.castView(view, R.id.spTypePrint, "field 'spTypePrint'");
        // spPagePrint is bound from the id spinner4, not from an id matching its name. A rename on
        // either side must also update the @Bind annotation on the field.
        view = finder.findRequiredView(source, R.id.spinner4, "field 'spPagePrint'");
        target.spPagePrint = (Spinner) finder.castView(view, R.id.spinner4, "field 'spPagePrint'");
        view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
        target.etName = (EditText) finder.castView(view, R.id.etName, "field 'etName'");
        view = finder.findRequiredView(source, R.id.etPort, "field 'etPort'");
        target.etPort = (EditText) finder.castView(view, R.id.etPort, "field 'etPort'");
        view = finder.findRequiredView(source, R.id.etIP, "field 'etIP'");
        target.etIP = (EditText) finder.castView(view, R.id.etIP, "field 'etIP'");
        view = finder.findRequiredView(source, R.id.rbAsk, "field 'rbAsk'");
        target.rbAsk = (RadioButton) finder.castView(view, R.id.rbAsk, "field 'rbAsk'");
        view = finder.findRequiredView(source, R.id.rbSave, "field 'rbSave'");
        target.rbSave = (RadioButton) finder.castView(view, R.id.rbSave, "field 'rbSave'");
        view = finder.findRequiredView(source, R.id.layout_bt_ask, "field 'layout_bt_ask'");
        target.layout_bt_ask = (RelativeLayout) finder.castView(view, R.id.layout_bt_ask, "field 'layout_bt_ask'");
        view = finder.findRequiredView(source, R.id.layout_bt, "field 'layout_bt'");
        target.layout_bt = (RelativeLayout) finder.castView(view, R.id.layout_bt, "field 'layout_bt'");
        view = finder.findRequiredView(source, R.id.layout_wf, "field 'layout_wf'");
        target.layout_wf = (RelativeLayout) finder.castView(view, R.id.layout_wf, "field 'layout_wf'");
        view = finder.findRequiredView(source, R.id.btConnect, "field 'btConnect'");
        target.btConnect = (Button) finder.castView(view, R.id.btConnect, "field 'btConnect'");
        view = finder.findRequiredView(source, R.id.btSavePrint, "field 'btSavePrint'");
        target.btSavePrint = (Button) finder.castView(view, R.id.btSavePrint, "field 'btSavePrint'");
        view = finder.findRequiredView(source, R.id.btTest, "field 'btTest'");
        target.btTest = (Button) finder.castView(view, R.id.btTest, "field 'btTest'");
    }

    /**
     * Nulls every field that bind set so the activity drops its view references. Any field read
     * after this returns null.
     */
    @Override public void unbind(T target) {
        target.spDevice = null;
        target.spTypePrint = null;
        target.spPagePrint = null;
        target.etName = null;
        target.etPort = null;
        target.etIP = null;
        target.rbAsk = null;
        target.rbSave = null;
        target.layout_bt_ask = null;
        target.layout_bt = null;
        target.layout_wf = null;
        target.btConnect = null;
        target.btSavePrint = null;
        target.btTest = null;
    }
}
