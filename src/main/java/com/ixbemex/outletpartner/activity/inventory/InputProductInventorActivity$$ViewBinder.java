/*
 * Binds the eight view fields of InputProductInventorActivity to views in its inflated layout, and
 * releases them again. bind looks up each id in source through the Finder, requires it to exist,
 * and casts it into the matching field. unbind sets the same eight fields back to null. The
 * activity calls ButterKnife.bind(this) after setContentView, which runs bind, so that layout must
 * already contain every id used here.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class InputProductInventorActivity$$ViewBinder<T extends InputProductInventorActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is missing from source. The
        // description string names the field in that error, so a layout without R.id.ivProduct
        // stops binding at this first lookup.
        view = finder.findRequiredView(source, R.id.ivProduct, "field 'ivProduct'");
        target.ivProduct = finder.castView(view, R.id.ivProduct, "field 'ivProduct'");
        view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tvUtil, "field 'tvUtil'");
        target.tvUtil = finder.castView(view, R.id.tvUtil, "field 'tvUtil'");
        view = finder.findRequiredView(source, R.id.etNum, "field 'etNum'");
        target.etNum = finder.castView(view, R.id.etNum, "field 'etNum'");
        view = finder.findRequiredView(source, R.id.etPrice, "field 'etPrice'");
        target.etPrice = finder.castView(view, R.id.etPrice, "field 'etPrice'");
        view = finder.findRequiredView(source, R.id.tvTotalPrice, "field 'tvTotalPrice'");
        target.tvTotalPrice = finder.castView(view, R.id.tvTotalPrice, "field 'tvTotalPrice'");
        view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
        target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
        view = finder.findRequiredView(source, R.id.btAdd, "field 'btAdd'");
        target.btAdd = finder.castView(view, R.id.btAdd, "field 'btAdd'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the references lets the views be released. Any of these fields read after
        // unbind is null.
        target.ivProduct = null;
        target.tvName = null;
        target.tvUtil = null;
        target.etNum = null;
        target.etPrice = null;
        target.tvTotalPrice = null;
        target.spinner = null;
        target.btAdd = null;
    }
}
