/*
 * Wires the four menu text views of ManagerInventoryActivity into its fields and clears them
 * again. bind looks up each id in the source with findRequiredView, which fails with the quoted
 * field description when the layout lacks that id, and then casts the view into the matching
 * target field. unbind sets the same four fields back to null, so the activity no longer holds the
 * views after unbinding.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class ManagerInventoryActivity$$ViewBinder<T extends ManagerInventoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvInventory, "field 'tvInventory'");
    target.tvInventory = finder.castView(view, R.id.tvInventory, "field 'tvInventory'");
    view = finder.findRequiredView(source, R.id.tvDiary, "field 'tvDiary'");
    target.tvDiary = finder.castView(view, R.id.tvDiary, "field 'tvDiary'");
    view = finder.findRequiredView(source, R.id.tvMaterial, "field 'tvMaterial'");
    target.tvMaterial = finder.castView(view, R.id.tvMaterial, "field 'tvMaterial'");
    view = finder.findRequiredView(source, R.id.tvManufacture, "field 'tvManufacture'");
    target.tvManufacture = finder.castView(view, R.id.tvManufacture, "field 'tvManufacture'");
  }

  @Override public void unbind(T target) {
    target.tvInventory = null;
    target.tvDiary = null;
    target.tvMaterial = null;
    target.tvManufacture = null;
  }
}
