/*
 * Shows a dialog that collects a price, a quantity or both, and returns them through the callback
 * as one "price;quantity" string. setData must run before onCreateView: it sets the quantity,
 * keeps the raw value in old_count, and stores the two flags. Those flags choose the title and
 * which input rows are made visible. The plus and minus buttons step the count field directly and
 * do not re-read the text. On confirm, the flags and old_count decide how the string is built, and
 * the price part is forced to 0 when no price is asked; cancel and the close icon dismiss without
 * calling back.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.utils.Utils;

public class DialogInputChangePriceAndCountFragment extends BaseDialogFragment implements View.OnClickListener {

    private IDialogStringValueCallback mCallback;
    private Button btCancel, btMinus, btPlus, btConfirm;
    private EditText etNewPrice, etCount;
    private LinearLayout layoutCount, layoutNewPrice;
    private boolean is_ask_price, is_scale;
    /**
     * count is the quantity the buttons step, old_count is the raw value given to setData, and
     * newprice is the starting price.
     */
    private double count, old_count, newprice;

    public static DialogInputChangePriceAndCountFragment newInstance(IDialogStringValueCallback callback) {
        DialogInputChangePriceAndCountFragment f = new DialogInputChangePriceAndCountFragment();

        f.mCallback = callback;

        return f;
    }

    public void setData(double value, double newprice, boolean is_ask_price, boolean is_scale) {
        // A zero value is shown as 1, so setData(0, ...) gives count 1 and old_count 0; old_count
        // then tells confirm whether a quantity was passed in.
        this.count = (value != 0) ? value : 1;
        this.old_count = value;
        this.newprice = newprice;
        this.is_ask_price = is_ask_price;
        this.is_scale = is_scale;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside taps are ignored, and the title feature is requested before DialogFragment sets
        // the content view, which it does after onCreateView returns.
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        View root = inflater.inflate(R.layout.fragment_dialog_changprice_count, container, false);

        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        // Both flags give the combined title, price alone gives the change-price string, and every
        // case without price input gets the quantity title.
        if (is_ask_price && is_scale) {
            tvTitle.setText("Chọn số lượng và giá");
        } else if (is_ask_price && !is_scale) {
            tvTitle.setText(getString(R.string.change_coast));
        } else {
            tvTitle.setText("Chọn số lượng");
        }
        etCount = (EditText) root.findViewById(R.id.etCount);
        etNewPrice = (EditText) root.findViewById(R.id.etNewPrice);
        btCancel = (Button) root.findViewById(R.id.btCancel);
        btConfirm = (Button) root.findViewById(R.id.btConfirm);
        btPlus = (Button) root.findViewById(R.id.btPlus);
        btMinus = (Button) root.findViewById(R.id.btMinus);
        layoutCount = (LinearLayout) root.findViewById(R.id.layout_count);
        layoutNewPrice = (LinearLayout) root.findViewById(R.id.layout_price);

        ImageView ivClose = (ImageView) root.findViewById(R.id.ivClose);
        // Plus and minus work on the count field rather than the text, so a quantity typed into
        // etCount is overwritten by the next press; minus acts only while count is at least 1, so
        // 1 goes to 0 and 0 stays.
        btMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (count >= 1) {
                    count = count - 1;
                    etCount.setText(Utils.formatCurrency(count));
                }
            }
        });
        btPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count = count + 1;
                etCount.setText(Utils.formatCurrency(count));
            }
        });
        // Both inputs are filled after the listeners are set, and etNewPrice is then replaced by
        // whatever Utils.setEditInvoice returns, so later reads go through that returned view.
        etCount.setText(Utils.formatCurrency(count));
        etNewPrice.setText(Utils.formatCurrency(newprice));
        etNewPrice = Utils.setEditInvoice(etNewPrice);

        ivClose.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btConfirm.setOnClickListener(this);

        // Rows are only ever made visible here and never hidden, so their starting visibility
        // comes from the layout.
        if (is_ask_price) {
            layoutNewPrice.setVisibility(View.VISIBLE);
        }
        if (is_scale) {
            layoutCount.setVisibility(View.VISIBLE);
        }

        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btConfirm:
                // Default result from both fields, kept when a price is asked and either the
                // quantity row is shown or old_count is 0.
                String str = Utils.tryParse(etNewPrice.getText().toString()) + ";" + Utils.tryParseDouble(etCount.getText().toString(), 0);
                // With no quantity row and a quantity passed in, count is raised by one:
                // setData(3, 500, true, false) sends the parsed price, ";" and 4.0, and with no
                // price asked the result becomes "0;4.0".
                if (!is_scale && old_count != 0) {
                    count += 1;
                    if (!is_ask_price) {
                        str = 0 + ";" + count;
                    } else {
                        str = Utils.tryParse(etNewPrice.getText().toString()) + ";" + count;
                    }
                }

                // Without price input the price part is forced to 0 and the quantity is read from
                // the field again. This applies only when the branch above did not run.
                if (!is_ask_price && (is_scale || old_count == 0)) {
                    count = Utils.tryParseDouble(etCount.getText().toString(), 0);
                    str = 0 + ";" + count;
                }
                // The callback receives str from whichever branch last set it.
                if (mCallback != null) {
                    mCallback.positive(str);
                }
                dismiss();
                break;
            // Cancel dismisses without calling back.
            case R.id.btCancel:
                dismiss();
                break;
            case R.id.btPlus:
                dismiss();
                break;
            case R.id.btMinus:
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
        // super.onDismiss runs first, and a failing keyboard hide after it is ignored.
        super.onDismiss(dialog);
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }
}
