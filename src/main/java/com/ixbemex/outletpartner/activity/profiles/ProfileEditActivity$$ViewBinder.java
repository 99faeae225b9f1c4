/*
 * ButterKnife view binder for ProfileEditActivity. bind looks up each annotated view by id in the
 * source, requires that it exists and casts it into the matching target field; unbind sets those
 * fields back to null.
 */
package com.ixbemex.outletpartner.activity.profiles;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class ProfileEditActivity$$ViewBinder<T extends ProfileEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is missing from the layout, naming the field in its message.
   * castView then assigns the view to the field's declared widget type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.tvBirthday, "field 'tvBirthday'");
    target.tvBirthday = finder.castView(view, R.id.tvBirthday, "field 'tvBirthday'");
    view = finder.findRequiredView(source, R.id.ivClient, "field 'ivClient'");
    target.ivClient = finder.castView(view, R.id.ivClient, "field 'ivClient'");
    view = finder.findRequiredView(source, R.id.spGender, "field 'spGender'");
    target.spGender = finder.castView(view, R.id.spGender, "field 'spGender'");
    view = finder.findRequiredView(source, R.id.btUpdate, "field 'btUpdate'");
    target.btUpdate = finder.castView(view, R.id.btUpdate, "field 'btUpdate'");
    view = finder.findRequiredView(source, R.id.btChange, "field 'btChange'");
    target.btChange = finder.castView(view, R.id.btChange, "field 'btChange'");
  }

  /**
   * Clears every field that bind set, so the activity no longer holds those views after unbinding.
   */
  @Override public void unbind(T target) {
    target.etName = null;
    target.tvBirthday = null;
    target.ivClient = null;
    target.spGender = null;
    target.btUpdate = null;
    target.btChange = null;
  }
}
