/*
 * ButterKnife view binder for ProfilePasswordActivity. bind finds each required view by id, casts
 * it and assigns it to the target's field; unbind nulls the same fields.
 */
package com.ixbemex.outletpartner.activity.profiles;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class ProfilePasswordActivity$$ViewBinder<T extends ProfilePasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes findRequiredView fail with the field name, so the layout must contain all
   * four views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtPasswordOld, "field 'edtPasswordOld'");
    target.edtPasswordOld = finder.castView(view, R.id.edtPasswordOld, "field 'edtPasswordOld'");
    view = finder.findRequiredView(source, R.id.edtPasswordNew, "field 'edtPasswordNew'");
    target.edtPasswordNew = finder.castView(view, R.id.edtPasswordNew, "field 'edtPasswordNew'");
    view = finder.findRequiredView(source, R.id.edtPasswordRe, "field 'edtPasswordRe'");
    target.edtPasswordRe = finder.castView(view, R.id.edtPasswordRe, "field 'edtPasswordRe'");
    view = finder.findRequiredView(source, R.id.btnChange, "field 'btnChange'");
    target.btnChange = finder.castView(view, R.id.btnChange, "field 'btnChange'");
  }

  /**
   * Sets all four fields back to null, mirroring bind.
   */
  @Override public void unbind(T target) {
    target.edtPasswordOld = null;
    target.edtPasswordNew = null;
    target.edtPasswordRe = null;
    target.btnChange = null;
  }
}
