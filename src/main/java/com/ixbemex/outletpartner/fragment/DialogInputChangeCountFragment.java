/*
 * Shows a dialog for changing a quantity held as a double, using minus and plus buttons and a text
 * field, and hands the confirmed value back as a string. The caller builds it with newInstance and
 * should call setData before the view is created, because onCreateView writes count into the field
 * only once. From then on the EditText is the source of truth: each button and the confirm handler
 * parse the field text again before acting, so typed edits are kept. Confirm, cancel and the close
 * icon all dismiss, and both onStop and onDismiss try to hide the soft keyboard.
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

public class DialogInputChangeCountFragment extends BaseDialogFragment implements View.OnClickListener {

    private IDialogStringValueCallback mCallback;
    private Button btCancel, btMinus, btPlus, btConfirm;
    private EditText etCount;

    /**
     * count carries the quantity between the text field and the buttons; it stays 0 unless setData
     * ran first.
     */
    private double count = 0, newprice;

    /**
     * The callback is held in a field rather than in arguments, so it is lost if the system
     * recreates the fragment, and a later confirm then skips it.
     */
    public static DialogInputChangeCountFragment newInstance(IDialogStringValueCallback callback) {
        DialogInputChangeCountFragment f = new DialogInputChangeCountFragment();

        f.mCallback = callback;

        return f;
    }

    /**
     * Only takes effect if called before onCreateView; a later call changes the field but not the
     * text already shown.
     */
    public void setData(double value) {
        this.count = value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taps outside the dialog do not dismiss it, and the no-title feature is requested here
        // because DialogFragment sets the content view only after onCreateView returns.
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        View root = inflater.inflate(R.layout.fragment_dialog_changcount, container, false);

        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        etCount = (EditText) root.findViewById(R.id.etCount);
        btCancel = (Button) root.findViewById(R.id.btCancel);
        btPlus = (Button) root.findViewById(R.id.btPlus);
        btMinus = (Button) root.findViewById(R.id.btMinus);
        btConfirm = (Button) root.findViewById(R.id.btConfirm);

        ImageView ivClose = (ImageView) root.findViewById(R.id.ivClose);

        tvTitle.setText(getString(R.string.change_count));

        // The close icon, cancel and confirm share this fragment's onClick switch, while plus and
        // minus get their own listeners below.
        ivClose.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btConfirm.setOnClickListener(this);

        String[] state = new String[99];
        for (int i = 1; i <= 99; i++) {
            state[i - 1] = i + "";
        }
        // Shown as plain Java double text, so setData(2) gives "2.0", while the buttons later
        // write through Utils.formatCurrency.
        etCount.setText(count + "");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, state);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        btMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field first so a typed value is the base; with 1 shown, minus gives 0,
                // and at 0 or below the text is left untouched.
                count = Utils.tryParseDouble(etCount.getText().toString());
                if (count > 0) {
                    count -= 1;
                    etCount.setText(Utils.formatCurrency(count));
                }
            }
        });
        btPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus has no upper bound and adds 1 to whatever the field parses to.
                count = Utils.tryParseDouble(etCount.getText().toString());
                count += 1;
                etCount.setText(Utils.formatCurrency(count));
            }
        });
        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btConfirm:
                // The value checked and sent is parsed from the field at confirm time, not taken
                // from count as the buttons left it.
                count = Utils.tryParseDouble(etCount.getText().toString());
                if (count > 0) {
                    if (mCallback != null) {
                        // count is turned back into text and parsed again before being sent; with
                        // 3.0 the text parsed is "3.0".
                        mCallback.positive("" + Utils.tryParseDouble(count + "", 0));
                    }
                } else {
                    Toast.makeText(getActivity(), "Số lượng phải lớn hơn 0!", Toast.LENGTH_LONG).show();
                }
                // dismiss runs after either branch, so a count of 0 or less closes the dialog with
                // only the toast, and the callback gets nothing.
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
        // Hiding the keyboard is best effort: a missing activity or no focused view throws inside
        // the try, the exception is swallowed, and super.onStop still runs.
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
        // super.onDismiss runs first, and the keyboard hide after it does nothing if no activity
        // or focused view is left.
        super.onDismiss(dialog);
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }
}
