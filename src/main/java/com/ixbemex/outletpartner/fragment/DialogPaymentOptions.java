/*
 * Three views of fragment_dialog_payment_options share one onClick that switches on view id. Each
 * pay button calls its callback method before dismissing, the reverse of the dismiss-then-report
 * order in DialogListFragment and DialogMessageFragment. Touching outside does not close the
 * dialog, and the window has no title bar and a transparent background.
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

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IPaymentOptionCallback;

/**
 * Lets the user choose how a customer pays: by coupon or by points. Each choice is reported to
 * the {@link IPaymentOptionCallback} and closes the dialog; the close icon only closes it.
 */
public class DialogPaymentOptions extends BaseDialogFragment implements View.OnClickListener {
    private IPaymentOptionCallback mCallback;

    public DialogPaymentOptions() {
    }

    public static DialogPaymentOptions newInstance(IPaymentOptionCallback callback) {
        DialogPaymentOptions f = new DialogPaymentOptions();
        f.mCallback = callback;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // With this flag, only the close icon or a pay button closes the dialog by touch; an
            // outside tap does nothing.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_payment_options, container, false);
        Button btnPayByCoupon = (Button) view.findViewById(R.id.btnPayByCoupon);
        Button btnPayByPoint = (Button) view.findViewById(R.id.btnPayByPoint);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        btnPayByCoupon.setOnClickListener(this);
        btnPayByPoint.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPayByCoupon:
                // The callback runs while the dialog is still showing; dismiss follows right after
                // it.
                if (mCallback != null) mCallback.payByCoupon();
                dismiss();
                break;
            case R.id.btnPayByPoint:
                if (mCallback != null) mCallback.payByPoint();
                dismiss();
                break;
            case R.id.ivClose:
                // Closing reports neither choice to the callback.
                dismiss();
                break;
        }
    }
}
