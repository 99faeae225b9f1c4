/*
 * Looks up the layoutMember container and the OK and Cancel buttons in the given source, casts
 * each one and stores it in the matching field of the coupon screen; unbind sets those same three
 * fields back to null.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

public class PosCouponActivity$$ViewBinder<T extends PosCouponActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field name goes
    // into that error message; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.layoutMember, "field 'layoutMember'");
    target.layoutMember = finder.castView(view, R.id.layoutMember, "field 'layoutMember'");
    view = finder.findRequiredView(source, R.id.btOk, "field 'btOk'");
    target.btOk = finder.castView(view, R.id.btOk, "field 'btOk'");
    view = finder.findRequiredView(source, R.id.btCancel, "field 'btCancel'");
    target.btCancel = finder.castView(view, R.id.btCancel, "field 'btCancel'");
  }

  /**
   * Clears the references so the target no longer holds the views it was bound to.
   */
  @Override public void unbind(T target) {
    target.layoutMember = null;
    target.btOk = null;
    target.btCancel = null;
  }
}
