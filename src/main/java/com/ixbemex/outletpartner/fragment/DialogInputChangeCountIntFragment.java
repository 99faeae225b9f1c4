/*
 * Shows a quantity dialog that keeps the count as an int, parsing the field with Utils.tryParse
 * and writing it back as plain integer text. newInstance stores the callback, and setData seeds
 * count before onCreateView fills the field. After that, each minus, plus and confirm click
 * re-reads the field, so typed values and button steps mix freely. Confirm sends the count as a
 * decimal string only when it is above zero; otherwise a toast appears. Every closing path
 * dismisses, and onStop and onDismiss try to hide the soft keyboard.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.utils.Utils;

public class DialogInputChangeCountIntFragment extends BaseDialogFragment implements View.OnClickListener {

    private IDialogStringValueCallback mCallback;
    private Button btCancel, btMinus, btPlus, btConfirm;
    private EditText etCount;

    /**
     * count carries the value between the field and the buttons; it is 0 unless setData ran first.
     */
    private int count = 0;
    private double newprice;

    public static DialogInputChangeCountIntFragment newInstance(IDialogStringValueCallback callback) {
        DialogInputChangeCountIntFragment f = new DialogInputChangeCountIntFragment();

        f.mCallback = callback;

        return f;
    }

    /**
     * Only takes effect when called before onCreateView, which copies count into the field once.
     */
    public void setData(int value) {
        this.count = value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside taps are ignored, and the no-title feature is requested here because
        // DialogFragment sets the content view only after onCreateView returns.
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        View root = inflater.inflate(R.layout.fragment_dialog_changcount_int, container, false);

        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        etCount = (EditText) root.findViewById(R.id.etCount);
        btCancel = (Button) root.findViewById(R.id.btCancel);
        btPlus = (Button) root.findViewById(R.id.btPlus);
        btMinus = (Button) root.findViewById(R.id.btMinus);
        btConfirm = (Button) root.findViewById(R.id.btConfirm);

        ImageView ivClose = (ImageView) root.findViewById(R.id.ivClose);

        tvTitle.setText(getString(R.string.change_count));

        // Close, cancel and confirm go through this fragment's onClick; plus and minus have their
        // own listeners.
        ivClose.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btConfirm.setOnClickListener(this);

        String[] state = new String[99];
        for (int i = 1; i <= 99; i++) {
            state[i - 1] = i + "";
        }
        // Integer text, so setData(4) shows "4".
        etCount.setText(count + "");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, state);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        btMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down from the parsed field value; 1 becomes 0 and 0 stays 0, so this
                // button never takes a positive value below 0.
                count = Utils.tryParse(etCount.getText().toString());
                if (count > 0) {
                    count -= 1;
                    etCount.setText(count + "");
                }
            }
        });
        btPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No upper cap, and at Integer.MAX_VALUE the addition wraps by Java int rules.
                count = Utils.tryParse(etCount.getText().toString());
                count += 1;
                etCount.setText(count + "");
            }
        });
        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btConfirm:
                // The value sent is whatever the field parses to at confirm time, so the text 7 is
                // sent as "7".
                count = Utils.tryParse(etCount.getText().toString());
                if (count > 0) {
                    if (mCallback != null) {
                        mCallback.positive("" + count);
                    }
                } else {
                    Toast.makeText(getActivity(), "Số lượng phải lớn hơn 0!", Toast.LENGTH_LONG).show();
                }
                // Dismiss follows both branches, so a count of 0 or less closes the dialog with
                // only the toast.
                dismiss();
                break;
            case R.id.btCancel:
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
        // Best effort: a null activity or no focused view throws inside the try, the exception is
        // swallowed, and super.onStop still runs.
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
        // super.onDismiss runs first, and the keyboard hide that follows is skipped silently if it
        // throws.
        super.onDismiss(dialog);
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }
}
