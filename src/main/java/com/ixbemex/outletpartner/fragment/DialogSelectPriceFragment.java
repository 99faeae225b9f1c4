/*
 * Shows a product's price variants as cards, each with a combined name, the effective price, a
 * struck-through original price when a discount applies, and a quantity. Tapping a card either
 * adds one unit or, when ask_price or scale is set, opens DialogInputChangePriceAndCountFragment
 * to enter a price and count. Every change is written into the PosProductPrice objects of the list
 * given to newInstance, and Done passes that same list to the callback. The window width is set to
 * the screen width minus 24dp in onStart and again on configuration changes.
 */
package com.ixbemex.outletpartner.fragment;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogPriceValueCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.ILayoutCallback;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.List;

public class DialogSelectPriceFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogSelectPriceFragment.class.getSimpleName();
    private IDialogPriceValueCallback mCallback;
    /**
     * The caller's list itself: quantity and new_price edits change its elements in place.
     */
    private List<PosProductPrice> productPrices;
    @Bind(R.id.btDone)
    Button btDone;
    @Bind(R.id.textView)
    TextView textView;
    String name;
    /**
     * When either ask_price or scale is true, a card tap opens the price-and-count input instead
     * of adding one unit.
     */
    boolean ask_price;
    boolean scale;
    public static DialogSelectPriceFragment newInstance(IDialogPriceValueCallback callback, List<PosProductPrice> productPrices, String name, boolean ask_price, boolean scale) {
        DialogSelectPriceFragment f = new DialogSelectPriceFragment();
        f.mCallback = callback;
        f.productPrices=productPrices;
        f.name=name;
        f.ask_price = ask_price;
        f.scale = scale;
        return f;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.layout_dialog_select_price, container, false);
        ButterKnife.bind(this, view);
        btDone.setOnClickListener(this);
        textView.setOnClickListener(this);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.linSubs);
        Utils.fillLinearLayout(getActivity(), layout, R.layout.item_product_pos_, productPrices, new ILayoutCallback<PosProductPrice>() {
            @Override
            public View getView(final PosProductPrice o, View view, boolean isFirst, boolean isLast) {
                TextView name = (TextView) view.findViewById(R.id.tvName);
                final TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                TextView tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
                final TextView tvCount = (TextView) view.findViewById(R.id.tvCount);
                CardView cvItem = (CardView) view.findViewById(R.id.cvItem);
                // For example, a product name "Coffee" and variant name "Large" give "Coffee
                // (Large)"; an empty variant name gives just "Coffee".
                String _name = DialogSelectPriceFragment.this.name + (o.name.equals("") ? "" : " (" + o.name + ")");

                // A new_price of 0 means no entered price, so the shown price comes from the
                // stored values. A nonzero discount is shown as the selling price, for example
                // price 30000 and discount 25000 show 25000 with 30000 struck through.
                if (o.new_price==0) {
                    if (o.discount != 0) {
                        tvOldPrice.setVisibility(View.VISIBLE);
                        tvOldPrice.setText(Utils.formatCurrency(o.price));
                        tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        tvOldPrice.setVisibility(View.GONE);
                    }
                    String _price = Utils.formatCurrency(o.discount > 0 ? o.discount : o.price);
                    tvPrice.setText(_price);
                } else {
                    String _price = Utils.formatCurrency(o.new_price);
                    tvPrice.setText(_price);
                    tvOldPrice.setVisibility(View.GONE);
                }
                name.setText(_name);
                tvCount.setText(o.qty + "x");
                cvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The loop goes on past the first match, so every entry whose id equals
                        // the tapped item's is handled.
                        for (final PosProductPrice price : productPrices){
                            if(price.id==o.id){
                                if(ask_price || scale){
                                    DialogInputChangePriceAndCountFragment dialogInputChangePriceAndCountFragment = DialogInputChangePriceAndCountFragment.newInstance(new IDialogStringValueCallback() {
                                        @Override
                                        public void positive(String text) {
                                            // The input arrives as "price;count", for example
                                            // "15000;2" gives price 15000 and count 2; a count
                                            // that cannot be parsed becomes 0.
                                            double newprice=Utils.tryParse(text.split(";")[0]);
                                            double count=Utils.tryParseDouble(text.split(";")[1], 0);
                                            price.new_price=newprice;
                                            price.qty=count;
                                            // new_price is stored even when it is 0 or less, but
                                            // the shown price only changes for a positive value.
                                            if(newprice>0)
                                                tvPrice.setText(Utils.formatCurrency(newprice));
                                            tvCount.setText(price.qty + "x");
                                        }
                                    });
                                    // Opens the input with the current quantity and the effective
                                    // price: new_price when positive, otherwise the base price.
                                    dialogInputChangePriceAndCountFragment.setData(price.qty,(price.new_price>0)?price.new_price:price.price, ask_price, scale);
                                    dialogInputChangePriceAndCountFragment.show(getFragmentManager(), "");
                                }else{
                                    price.qty=price.qty + 1;
                                    tvCount.setText(price.qty + "x");
                                }
                            }
                        }
                    }
                });
                return view;
            }
        });
        return view;
    }
    /**
     * Sets the dialog width to the screen width minus 24dp and keeps the current height; for
     * example a 1080px screen at density 3 loses 72px and gets 1008px.
     */
    private void changeDialogWidth() {
        if (getDialog() != null) {
            int width = getDialog().getWindow().getAttributes().width;
            int w,fullWidth;
            // Display.getSize is used from API 13 onward; older versions use getWidth instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                fullWidth = size.x;
            } else {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                fullWidth = display.getWidth();
            }
            int padding= (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24,
                    getResources().getDisplayMetrics()
            );
            w= fullWidth-padding;
            int h = getDialog().getWindow().getAttributes().height;
            getDialog().getWindow().setLayout(w, h);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeDialogWidth();
    }
    @Override
    public void onStart() {
        // The dialog window exists by onStart, so the width set here takes effect;
        // onConfigurationChanged applies it again after a rotation.
        super.onStart();
        changeDialogWidth();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btDone:
                if (mCallback != null) {
                    // Passes the same list, including any quantity and price changes made by
                    // tapping cards.
                    mCallback.positive(productPrices);
                }
                dismiss();
                break;
            case R.id.textView:
                // Closes without calling the callback, but edits already made to the list's
                // objects stay in place.
                dismiss();
                break;
        }
    }
}
