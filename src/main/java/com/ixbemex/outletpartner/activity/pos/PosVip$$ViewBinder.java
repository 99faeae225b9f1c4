/*
 * Binds the seven view fields of a PosVip screen by finding each id in the source view and casting
 * it to the field's declared type, then sets them all back to null on unbind. findRequiredView
 * throws when an id is missing from the layout, so every id listed here must exist in the inflated
 * layout.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.ixbemex.outletpartner.R;

public class PosVip$$ViewBinder<T extends PosVip> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutMember, "field 'layoutMember'");
    target.layoutMember = finder.castView(view, R.id.layoutMember, "field 'layoutMember'");
    view = finder.findRequiredView(source, R.id.tvTotalMoney, "field 'tvTotalMoney'");
    target.tvTotalMoney = finder.castView(view, R.id.tvTotalMoney, "field 'tvTotalMoney'");
    // The layout id etSale is bound to the field named etPercent, so the two names differ but
    // refer to the same input.
    view = finder.findRequiredView(source, R.id.etSale, "field 'etPercent'");
    target.etPercent = finder.castView(view, R.id.etSale, "field 'etPercent'");
    view = finder.findRequiredView(source, R.id.etPayments, "field 'etPayments'");
    target.etPayments = finder.castView(view, R.id.etPayments, "field 'etPayments'");
    view = finder.findRequiredView(source, R.id.etReason, "field 'etReason'");
    target.etReason = finder.castView(view, R.id.etReason, "field 'etReason'");
    view = finder.findRequiredView(source, R.id.btConfirm, "field 'btConfirm'");
    target.btConfirm = finder.castView(view, R.id.btConfirm, "field 'btConfirm'");
    view = finder.findRequiredView(source, R.id.btCancel, "field 'btCancel'");
    target.btCancel = finder.castView(view, R.id.btCancel, "field 'btCancel'");
  }

  /**
   * Clearing the references lets the views be released after unbinding, and any later use of these
   * fields sees null.
   */
  @Override public void unbind(T target) {
    target.layoutMember = null;
    target.tvTotalMoney = null;
    target.etPercent = null;
    target.etPayments = null;
    target.etReason = null;
    target.btConfirm = null;
    target.btCancel = null;
  }
}
