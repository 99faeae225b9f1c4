/*
 * Connects the order-detail dialog's view fields to the widgets of its inflated layout, and later
 * releases them. bind looks up each view by resource id in the source, casts it to the field's
 * declared type and stores it on the target. unbind sets the same seventeen fields back to null.
 * bind must run after the layout is inflated and before any field is read. The field lists in both
 * methods must be kept in step whenever a widget is added or removed.
 */
package com.ixbemex.outletpartner.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;

/**
 * The type parameter lets one binder serve the fragment or any subclass, since it only touches
 * fields declared on the fragment.
 */
public class DialogDetailOrderFragment$$ViewBinder<T extends DialogDetailOrderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup: each pair of lines finds a required view, then casts it into the
    // matching field.
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from the
    // layout. A renamed or deleted id therefore breaks binding when the dialog opens, instead of
    // leaving a null field to be hit later.
    view = finder.findRequiredView(source, R.id.tvTable, "field 'tvTable'");
    target.tvTable = finder.castView(view, R.id.tvTable, "field 'tvTable'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.tvClient, "field 'tvClient'");
    target.tvClient = finder.castView(view, R.id.tvClient, "field 'tvClient'");
    view = finder.findRequiredView(source, R.id.tvOrderNo, "field 'tvOrderNo'");
    target.tvOrderNo = finder.castView(view, R.id.tvOrderNo, "field 'tvOrderNo'");
    view = finder.findRequiredView(source, R.id.tvUser, "field 'tvUser'");
    target.tvUser = finder.castView(view, R.id.tvUser, "field 'tvUser'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.layoutProduct, "field 'layoutProduct'");
    target.layoutProduct = finder.castView(view, R.id.layoutProduct, "field 'layoutProduct'");
    view = finder.findRequiredView(source, R.id.tvTotal, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tvTotal, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.tvSurcharge, "field 'tvSurcharge'");
    target.tvSurcharge = finder.castView(view, R.id.tvSurcharge, "field 'tvSurcharge'");
    view = finder.findRequiredView(source, R.id.tvDiscount, "field 'tvDiscount'");
    target.tvDiscount = finder.castView(view, R.id.tvDiscount, "field 'tvDiscount'");
    view = finder.findRequiredView(source, R.id.tvTax, "field 'tvTax'");
    target.tvTax = finder.castView(view, R.id.tvTax, "field 'tvTax'");
    view = finder.findRequiredView(source, R.id.tvTotal_, "field 'tvTotal_'");
    target.tvTotal_ = finder.castView(view, R.id.tvTotal_, "field 'tvTotal_'");
    view = finder.findRequiredView(source, R.id.tvPrint, "field 'tvPrint'");
    target.tvPrint = finder.castView(view, R.id.tvPrint, "field 'tvPrint'");
    view = finder.findRequiredView(source, R.id.tvPayment, "field 'tvPayment'");
    target.tvPayment = finder.castView(view, R.id.tvPayment, "field 'tvPayment'");
    view = finder.findRequiredView(source, R.id.tvDiscountProduct, "field 'tvDiscountProduct'");
    target.tvDiscountProduct = finder.castView(view, R.id.tvDiscountProduct, "field 'tvDiscountProduct'");
    view = finder.findRequiredView(source, R.id.tvClientName, "field 'tvClientName'");
    target.tvClientName = finder.castView(view, R.id.tvClientName, "field 'tvClientName'");
    view = finder.findRequiredView(source, R.id.btPayment, "field 'btPayment'");
    target.btPayment = finder.castView(view, R.id.btPayment, "field 'btPayment'");
  }

  /**
   * Clearing the references lets the view hierarchy be collected once the fragment's views are
   * gone. Any field read after this is null.
   */
  @Override
  public void unbind(T target) {
    target.tvTable = null;
    target.textView = null;
    target.tvClient = null;
    target.tvOrderNo = null;
    target.tvUser = null;
    target.tvTime = null;
    target.layoutProduct = null;
    target.tvTotal = null;
    target.tvSurcharge = null;
    target.tvDiscount = null;
    target.tvTax = null;
    target.tvTotal_ = null;
    target.tvPrint = null;
    target.tvPayment = null;
    target.tvDiscountProduct = null;
    target.tvClientName = null;
    target.btPayment = null;
  }
}
