/*
 * Shows a discount dialog with two linked inputs, an amount and a percent of the total, plus a
 * reason. setData must run before the view is created, because onCreateView reads total and
 * monetized to fill the fields. Two text watchers keep the inputs in step. Editing one input
 * recomputes the shared monetized and percent fields and rewrites the other, with that input's
 * watcher detached during the write. Confirm sends the amount and the reason to the callback as
 * one string, cancel sends "0", and the close icon sends nothing.
 */
package com.ixbemex.outletpartner.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.utils.Utils;

public class DialogInputDiscountFragment extends BaseDialogFragment implements View.OnClickListener {
    private EditText etPercent, etPayments, etReason;
    private TextView tvTotalMoney;
    private IDialogStringValueCallback mCallback;
    private Button btCancel, btConfirm;
    private int is_edit = 1;
    /**
     * total is the sum the discount applies to. monetized is the discount amount and percent is
     * its share of total; both are rewritten by whichever input the user last edited.
     */
    private double total, monetized, percent;
    TextWatcher textWatcher1;
    TextWatcher textWatcher2;

    public static DialogInputDiscountFragment newInstance(IDialogStringValueCallback mCallback) {
        DialogInputDiscountFragment f = new DialogInputDiscountFragment();
        f.mCallback = mCallback;
        return f;
    }

    /**
     * Both values are read once in onCreateView to fill the fields, so call this before the dialog
     * is shown.
     */
    public void setData(double t, double p) {
        total = t;
        monetized = p;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View root = inflater.inflate(R.layout.fragment_dialog_inputdiscout, container, false);

        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);

        tvTotalMoney = (TextView) root.findViewById(R.id.tvTotalMoney);
        etPercent = (EditText) root.findViewById(R.id.etPercent);
        etPayments = (EditText) root.findViewById(R.id.etPayments);
        etReason = (EditText) root.findViewById(R.id.etReason);

        btCancel = (Button) root.findViewById(R.id.btCancel);
        btConfirm = (Button) root.findViewById(R.id.btConfirm);
        ImageView ivClose = (ImageView) root.findViewById(R.id.ivClose);
        tvTitle.setText(getString(R.string.discount_));

        tvTotalMoney.setText(Utils.formatCurrency(total));
        // A total of zero would make this division produce NaN or Infinity, so the percent starts
        // at zero in that case.
        percent = total == 0 ? 0 : (monetized * 100) / total;
        etPayments.setText(Utils.formatCurrency(monetized).equals("0") ? "" : Utils.formatCurrency(monetized));
        // For a total of 200 and monetized 50, percent is 25 and the field shows 25.0, the plain
        // double text; a zero percent leaves the field empty.
        etPercent.setText(percent == 0 ? "" : percent + "");

        ivClose.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btConfirm.setOnClickListener(this);

        textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing an amount recomputes percent from it. For example, 30 against a total of
                // 200 gives 15, and a zero total keeps percent at zero.
                monetized = Utils.tryParse(etPayments.getText().toString());
                percent = total == 0 ? 0 : Utils.tryParseDouble(etPayments.getText().toString()) / total * 100;

                try {
                    // textWatcher1 is detached while the percent field is rewritten. Otherwise it
                    // would fire, rewrite the amount field and trigger this watcher again in a
                    // loop. It is reattached right after.
                    etPercent.removeTextChangedListener(textWatcher1);
                    etPercent.setText(Utils.formatCurrency(percent));
                    etPercent.addTextChangedListener(textWatcher1);
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a percent recomputes the amount. For example, 10 percent of a total of
                // 200 gives 20.
                percent = Utils.tryParseDouble(etPercent.getText().toString());
                monetized = total * percent / 100;

                try {
                    // Same detach and reattach as in textWatcher2, so writing the amount does not
                    // call back into the amount watcher.
                    etPayments.removeTextChangedListener(textWatcher2);
                    etPayments.setText(Utils.formatCurrency(monetized));
                    etPayments.addTextChangedListener(textWatcher2);
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        // The watchers are registered only after the initial setText calls, so filling the fields
        // from setData triggers no recomputation.
        etPayments.addTextChangedListener(textWatcher2);
        etPercent.addTextChangedListener(textWatcher1);

        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            // Cancel reports a discount of "0" before closing, while the close icon above
            // dismisses without any callback.
            case R.id.btCancel:
                if (mCallback != null) {
                    mCallback.positive("0");
                }
                dismiss();
                break;
            case R.id.btConfirm:
                // A percent of exactly 100 is accepted. A total of zero keeps percent at zero, so
                // confirm goes through.
                if (percent <= 100) {
                    Utils.hideSoftKeyboard(getActivity());
                    if (mCallback != null) {
                        // The result is the formatted amount, then ";;;", then the reason text.
                        // For example, an amount of 20 and reason X give the formatted 20 followed
                        // by ;;;X.
                        mCallback.positive(Utils.formatterNumber(monetized) + ";;;" + etReason.getText());
                    }
                    dismiss();
                } else if (percent > 100) {
                    // A percent over 100 only marks the field with an error; the dialog stays open
                    // and nothing is sent.
                    etPercent.setError(getString(R.string.percent_max));
                }
                break;
        }
    }

    @Override
    public void onStop() {
        // getCurrentFocus returns null when no view holds focus. The catch ignores the resulting
        // exception so super.onStop still runs.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception E) {
        }
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard again after the dialog closes, with the same catch for a missing
        // focus view.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception E) {
        }
    }
}
