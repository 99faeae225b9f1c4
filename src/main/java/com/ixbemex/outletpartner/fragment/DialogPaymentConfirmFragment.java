/*
 * Shows a payment confirmation dialog with the customer name, member rank, invoice number, the
 * invoice value in currency format and, when supplied, a points value. A caller builds it with
 * newInstance and must call setData before the view is created, because onCreateView reads those
 * fields only once. The confirm button hands control to the callback's confirm without dismissing
 * the dialog here. The close icon only dismisses it.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.utils.Utils;

public class DialogPaymentConfirmFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogCallback mCallback;
    private String name;
    private String member;
    private String invoiceNo;
    /**
     * Unboxed with doubleValue in onCreateView, so it must be non-null by the time the view is
     * built.
     */
    private Double invoiceValue;
    /**
     * Only a non-null value makes the points label and value visible; with null they keep the
     * visibility the layout gives them.
     */
    private Integer point;

    /**
     * The callback is held in a field, so a recreated instance has a null mCallback; it then
     * closes itself in onCreateView.
     */
    public static DialogPaymentConfirmFragment newInstance(IDialogCallback callback) {
        DialogPaymentConfirmFragment f = new DialogPaymentConfirmFragment();
        f.mCallback = callback;
        return f;
    }

    /**
     * The values are copied into the views once in onCreateView, so calling this after the view
     * exists does not change the text shown.
     */
    public void setData(String name,String member,String invoiceNo,Double invoiceValue,Integer point){
        this.name=name;
        this.member=member;
        this.invoiceNo= invoiceNo;
        this.invoiceValue= invoiceValue;
        this.point=point;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system: callback and data are gone, so the dialog closes at once.
        if (mCallback == null) {
            dismiss();
            return null;
        }
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null) {
            // A window feature has to be requested before the dialog's content is set, which
            // happens after onCreateView returns the inflated view.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_payment, container, false);
        // fields
        Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        TextView tvTitle=(TextView)view.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.title_payment_confirm));
        TextView tvName=(TextView)view.findViewById(R.id.tvName);
        tvName.setText(name);
        TextView tvRank=(TextView)view.findViewById(R.id.tvRank);
        tvRank.setText(member);
        TextView tvCost=(TextView)view.findViewById(R.id.tvCost);
        tvCost.setText(Utils.formatCurrency(invoiceValue.doubleValue()));
        TextView tvOrderNo=(TextView)view.findViewById(R.id.tvOrderNo);
        tvOrderNo.setText(invoiceNo);
        if(point!=null) {
            TextView tvPoint = (TextView) view.findViewById(R.id.tvPoint);
            TextView tvTitlePoint = (TextView) view.findViewById(R.id.tvTitlePoint);
            tvPoint.setVisibility(View.VISIBLE);
            tvTitlePoint.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the Integer into its decimal text, for
            // example 120 becomes "120".
            tvPoint.setText(point+"");
        }
        btnConfirm.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                // Confirm does not dismiss this dialog, unlike the close icon below.
                mCallback.confirm();
                break;
            case R.id.ivClose:
                dismiss();
                break;
        }
    }
}
