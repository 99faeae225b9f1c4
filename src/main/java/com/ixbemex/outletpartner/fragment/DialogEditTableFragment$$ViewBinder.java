/*
 * Connects DialogEditTableFragment's four view fields (textView, editText2, editText and btDone)
 * to the views with matching ids. A missing or wrongly typed view fails with the field's name.
 * unbind sets all four back to null.
 */
package com.ixbemex.outletpartner.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class DialogEditTableFragment$$ViewBinder<T extends DialogEditTableFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found before it is cast, so either step's error can name the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.editText2, "field 'editText2'");
    target.editText2 = finder.castView(view, R.id.editText2, "field 'editText2'");
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.editText, "field 'editText'");
    view = finder.findRequiredView(source, R.id.btDone, "field 'btDone'");
    target.btDone = finder.castView(view, R.id.btDone, "field 'btDone'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.editText2 = null;
    target.editText = null;
    target.btDone = null;
  }
}
