/*
 * Binds the image and four text views of ViewCheckProductDiaryInventor by id into its fields, and
 * unbind sets the same five fields back to null. Field names follow the target class, so the view
 * with id tvUnit goes into the field tvUtil. findRequiredView fails with the quoted field
 * description when the layout has no view with that id, and castView then converts the found view
 * to the field's type.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class ViewCheckProductDiaryInventor$$ViewBinder<T extends ViewCheckProductDiaryInventor> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivProduct, "field 'ivProduct'");
    target.ivProduct = finder.castView(view, R.id.ivProduct, "field 'ivProduct'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvUnit, "field 'tvUtil'");
    target.tvUtil = finder.castView(view, R.id.tvUnit, "field 'tvUtil'");
    view = finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tvNum, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.tvUser, "field 'tvUser'");
    target.tvUser = finder.castView(view, R.id.tvUser, "field 'tvUser'");
  }

  @Override public void unbind(T target) {
    target.ivProduct = null;
    target.tvName = null;
    target.tvUtil = null;
    target.tvNum = null;
    target.tvUser = null;
  }
}
