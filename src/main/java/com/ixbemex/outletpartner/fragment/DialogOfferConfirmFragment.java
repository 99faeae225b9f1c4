/*
 * Holds the offer's texts, set through setData, and fills fragment_dialog_offer_confirm from them
 * in onCreateView. The dialog has no title bar and a transparent window background, and touching
 * outside does not close it. Each program becomes a plain TextView added to linPrograms in list
 * order. btnConfirm only reports confirm() and leaves the dialog open; ivClose only dismisses.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.model.ProgramOffer;

import java.util.List;

/**
 * Summary of an offer before it is sent: customer, rank, invoice value (already formatted),
 * invoice number, points and the chosen programs, one line each. Confirm reports confirm() to the
 * {@link IDialogCallback} and, like DialogPaymentConfirmFragment, leaves closing to the caller
 * (which finishes on success) or to the close icon.
 */
public class DialogOfferConfirmFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogCallback mCallback;
    private String name;
    private String member;
    private String cost;
    private String invoiceNo;
    private String point;
    /**
     * May be null; then no program lines are added.
     */
    private List<ProgramOffer> programs;

    public DialogOfferConfirmFragment() {
    }

    public static DialogOfferConfirmFragment newInstance(IDialogCallback callback) {
        DialogOfferConfirmFragment f = new DialogOfferConfirmFragment();
        f.mCallback = callback;
        return f;
    }

    /**
     * Call before the dialog is shown; onCreateView copies the values into the views once.
     */
    public void setData(String name, String member, String cost, String invoiceNo, String point, List<ProgramOffer> programs) {
        this.name = name;
        this.member = member;
        this.cost = cost;
        this.invoiceNo = invoiceNo;
        this.point = point;
        this.programs = programs;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Blocks closing by outside touches only; this call leaves the back key alone.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_offer_confirm, container, false);
        ((TextView) view.findViewById(R.id.tvName)).setText(name);
        ((TextView) view.findViewById(R.id.tvRank)).setText(member);
        ((TextView) view.findViewById(R.id.tvCost)).setText(cost);
        ((TextView) view.findViewById(R.id.tvOrderNo)).setText(invoiceNo);
        ((TextView) view.findViewById(R.id.tvPoint)).setText(point);
        LinearLayout linPrograms = (LinearLayout) view.findViewById(R.id.linPrograms);
        if (programs != null) {
            for (ProgramOffer program : programs) {
                // One default-styled TextView is built in code for each program, showing only its
                // name.
                TextView tvProgram = new TextView(getActivity());
                tvProgram.setText(program.name);
                linPrograms.addView(tvProgram);
            }
        }
        Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        btnConfirm.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                // There is no dismiss here. The dialog stays open after confirm, so each further
                // tap calls confirm again.
                if (mCallback != null) mCallback.confirm();
                break;
            case R.id.ivClose:
                // Closing reports nothing to the callback.
                dismiss();
                break;
        }
    }
}
