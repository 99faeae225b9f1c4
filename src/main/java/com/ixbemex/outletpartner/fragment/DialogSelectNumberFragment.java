package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;

/**
 * Asks for a whole number, such as the guest count of a table, titled with the table's name. It
 * starts at the given number (at least 1), the minus and plus buttons change it within 1..99, and
 * OK dismisses the dialog and hands the number to the callback as text ("4").
 */
public class DialogSelectNumberFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogSelectNumberFragment.class.getSimpleName();
    private static final int MAX = 99;
    private IDialogStringValueCallback mCallback;
    private int number = 1;
    private String title = "";
    private TextView tvNumber;

    public static DialogSelectNumberFragment newInstance(IDialogStringValueCallback callback, int number, String title) {
        DialogSelectNumberFragment f = new DialogSelectNumberFragment();
        f.mCallback = callback;
        f.number = Math.max(1, Math.min(MAX, number));
        f.title = title == null ? "" : title;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_select_number, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        tvTitle.setText(title.isEmpty() ? getString(R.string.guest_count_i) : title + " - " + getString(R.string.guest_count_i));
        tvNumber.setText(String.valueOf(number));
        ((Button) view.findViewById(R.id.btMinus)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btPlus)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btnYes)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btnNo)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btMinus:
                if (number > 1) number--;
                tvNumber.setText(String.valueOf(number));
                break;
            case R.id.btPlus:
                if (number < MAX) number++;
                tvNumber.setText(String.valueOf(number));
                break;
            case R.id.btnYes:
                dismiss();
                if (mCallback != null) mCallback.positive(String.valueOf(number));
                break;
            case R.id.btnNo:
                dismiss();
                break;
        }
    }
}
