/*
 * Provides an add-or-edit form for a PosProductPrice sub-item with a name, a price, a discount and
 * an in-stock or out-of-stock status. Whether setData supplied an item decides the title and
 * whether the fields are prefilled; with no item, a fresh object is created once the title has
 * been chosen. On submit, valid checks the input first, then assign writes the form back into that
 * same object, which is passed to the callback before the dialog closes. The price and discount
 * fields are reformatted as currency on every edit by a watcher that shares the formatted text
 * through mCost.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogProductCallback;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DialogProductFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = DialogProductFragment.class.getSimpleName();
    private IDialogProductCallback mCallback;
    private EditText etName;
    private EditText etPrice;
    private EditText etDiscount;
    private Spinner spnStatus;
    /**
     * Object the form edits. assign writes into it in place, so an item passed through setData is
     * changed directly rather than copied.
     */
    private PosProductPrice sub;
    /**
     * Last currency-formatted text from onTextChanged, shared by both watched fields;
     * afterTextChanged writes it back into whichever field changed.
     */
    private String mCost;

    public static DialogProductFragment newInstance(IDialogProductCallback callback) {
        DialogProductFragment f = new DialogProductFragment();
        f.mCallback = callback;
        return f;
    }

    /**
     * Must be called before the view is created to open the form in edit mode with the item's
     * values.
     */
    public void setData(PosProductPrice sub) {
        this.sub = sub;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_product, container, false);
        // fields
        TextView tvTitle=(TextView)view.findViewById(R.id.tvTitle);
        // The title has to be chosen before the null check below replaces sub with a new object,
        // or add mode would always show the edit title.
        if(sub==null)
            tvTitle.setText(R.string.title_product_sub_add);
        else
            tvTitle.setText(R.string.title_product_sub_edit);
        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        etName = (EditText) view.findViewById(R.id.etName);
        etPrice=(EditText)view.findViewById(R.id.etPrice);
        etDiscount=(EditText)view.findViewById(R.id.etDiscount);
        // The watchers are attached before the prefill setText calls, so prefilled price and
        // discount also pass through the formatter.
        setEditInvoice(etPrice);
        setEditInvoice(etDiscount);
        spnStatus=(Spinner)view.findViewById(R.id.spnStatus);
        // Position 0 means in stock and position 1 means out of stock; the prefill below and
        // assign both depend on this order.
        List<String> list=new ArrayList<>();
        list.add(getActivity().getString(R.string.in_stock));
        list.add(getActivity().getString(R.string.out_of_stock));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnStatus.setAdapter(adapter);
        // listener
        btnSubmit.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // data
        if(sub==null)
            sub=new PosProductPrice();
        else {
            etName.setText(sub.name);
            etPrice.setText(Utils.formatCurrency(sub.price));
            etDiscount.setText(Utils.formatCurrency(sub.discount));
            if(sub.status)
                spnStatus.setSelection(0);
            else
                spnStatus.setSelection(1);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                String error=valid();
                if(error==null) {
                    // With no callback the dialog still closes and the input is dropped.
                    if (mCallback != null) {
                        mCallback.submit(assign());
                    }
                    dismiss();
                }else {
                    Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivClose:
                dismiss();
                break;
        }
    }

    private PosProductPrice assign(){
        sub.name=etName.getText().toString().trim();
        // Non-numeric characters are stripped so that text shown in currency format can be parsed
        // back to a number.
        sub.price=Utils.tryParseDouble(StringUtils.removeNonNumeric(etPrice.getText().toString()));
        sub.discount=Utils.tryParseDouble(StringUtils.removeNonNumeric(etDiscount.getText().toString()));
        // Any position other than 0 or 1 leaves the existing status unchanged.
        if(spnStatus.getSelectedItemPosition()==0)
            sub.status=true;
        else if(spnStatus.getSelectedItemPosition()==1)
            sub.status=false;
        return sub;
    }

    /**
     * Returns null when the input is acceptable, otherwise the message for the first failing
     * check, tested in the order name, price, discount.
     */
    private String valid() {
        String error=null;
        if(etName.getText().toString().trim().isEmpty())
            error= getActivity().getString(R.string.require_product_type);
        else if( etPrice.getText().toString().trim().isEmpty())
            error= getActivity().getString(R.string.require_product_price);
        else {
            double price= Utils.tryParseDouble(StringUtils.removeNonNumeric(etPrice.getText().toString()));
            double discount= Utils.tryParseDouble(StringUtils.removeNonNumeric(etDiscount.getText().toString()));
            // The discount must be strictly below the price: price 50000 with discount 50000
            // fails, and 49000 passes; a price of 0 fails against a discount of 0.
            if(discount>=price){
                error= getActivity().getString(R.string.invalid_discount);
            }
        }
        return error;
    }

    protected void setEditInvoice(final EditText etCost) {
        etCost.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The -1 starting value means that a parse which throws leaves mCost unchanged.
                double cost = -1d;
                try {
                    cost = Utils.tryParseDouble(StringUtils.removeNonNumeric(s.toString()));
                } catch (Exception e) {
                }
                if (cost >= 0) {
                    mCost = Utils.formatCurrency (cost);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
                // Empty text is left as it is, so the user can clear the field.
                if (s.length() != 0) {
                    // The watcher is removed during its own setText so that the change does not
                    // trigger it again and recurse.
                    etCost.removeTextChangedListener(this);
                    etCost.setText(mCost);
                    // Puts the cursor at the end of the reformatted text.
                    etCost.setSelection(mCost.length());
                    etCost.addTextChangedListener(this);
                }
            }
        });
    }
}
