/*
 * Shows a dialog for editing a price next to a displayed total and reports the result as a string
 * through the callback. setData supplies the total and the starting price, and onCreateView puts
 * them into the views. Confirm sends the field text as typed, cancel sends "0", and the close icon
 * dismisses with no callback, so the caller can tell the paths apart by what arrives. Every path
 * dismisses, and the keyboard is hidden where possible.
 */
package com.ixbemex.outletpartner.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.utils.Utils;

public class DialogInputChangePriceFragment extends BaseDialogFragment implements View.OnClickListener {

    private IDialogStringValueCallback mCallback;
    private Button btCancel, btConfirm;
    private EditText etNewPrice;
    private TextView tvTotalMoney;
    /**
     * total is only displayed, while newprice seeds the edit field.
     */
    private double total, newprice;

    public static DialogInputChangePriceFragment newInstance(IDialogStringValueCallback callback) {
        DialogInputChangePriceFragment f = new DialogInputChangePriceFragment();

        f.mCallback = callback;

        return f;
    }

    /**
     * Call before onCreateView, which reads both values once.
     */
    public void setData(double total, double newprice) {
        this.total = total;
        this.newprice = newprice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside taps are ignored, and the title feature is requested before DialogFragment sets
        // the content view after onCreateView.
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        View root = inflater.inflate(R.layout.fragment_dialog_changprice, container, false);

        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        tvTotalMoney = (TextView) root.findViewById(R.id.tvTotalMoney);
        etNewPrice = (EditText) root.findViewById(R.id.etNewPrice);
        btCancel = (Button) root.findViewById(R.id.btCancel);
        btConfirm = (Button) root.findViewById(R.id.btConfirm);

        ImageView ivClose = (ImageView) root.findViewById(R.id.ivClose);

        tvTitle.setText(getString(R.string.change_coast));
        // The total goes through Utils.formatCurrency, unlike the price below.
        tvTotalMoney.setText(Utils.formatCurrency(total));
        // The price is shown in plain decimal form, e.g. "12000.0", not through formatCurrency, so
        // confirm without editing sends that form back.
        etNewPrice.setText(BigDecimal.valueOf(newprice).toPlainString());

        ivClose.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btConfirm.setOnClickListener(this);


        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btConfirm:
                if (mCallback != null) {
                    // The raw text is sent unparsed, so an empty field or any other text reaches
                    // the callback unchanged.
                    mCallback.positive("" + etNewPrice.getText());
                }
                dismiss();
                break;
            case R.id.btCancel:
                if (mCallback != null) {
                    // Cancel reports "0" through positive rather than sending nothing.
                    mCallback.positive("0");
                }
                dismiss();
                break;
            case R.id.ivClose:
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public void onStop() {
        // Best effort: exceptions from a null activity or a missing focused view are swallowed
        // before super.onStop.
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first, and the keyboard hide after it may silently do nothing.
        super.onDismiss(dialog);
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }
}
